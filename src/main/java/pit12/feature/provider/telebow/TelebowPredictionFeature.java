package pit12.feature.provider.telebow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.feature.client.relation.api.PlayerAudience;
import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationListener;
import pit12.feature.client.relation.api.RelationLookup;
import pit12.feature.provider.telebow.api.TelebowPrediction;
import pit12.runtime.arrow.ArrowAccess;
import pit12.runtime.arrow.ArrowHit;
import pit12.runtime.arrow.ArrowListener;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;
import pit12.runtime.pit.PitContext;
import pit12.runtime.pit.PitSnapshot;
import pit12.runtime.pit.SpawnState;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.session.ClientSession;
import pit12.shared.entity.PlayerPositions;
import pit12.shared.lifecycle.DemandLifecycle;
import pit12.shared.lifecycle.DemandMask;
import pit12.shared.performance.HotPath;

/** Predicts Telebow cooldowns from sneaking shots, arrow landings and shooter teleports. */
public final class TelebowPredictionFeature extends DemandLifecycle implements TelebowPrediction,
  ArrowListener, ConfigChangeListener, RelationListener {
  /**
   * A hit from a tracked shooter cuts three seconds off that shooter's recorded cooldown and off
   * pending estimates fired no later than the hit.
   */
  private static final long HIT_COOLDOWN_REDUCTION_NANOS = 3_000_000_000L;

  private final Minecraft minecraft;
  private final ClientSession session;
  private final ConfigCatalog configs;
  private final TelebowPredictionConfig settings;
  private final RelationLookup relations;
  private final ArrowTracker arrows;
  private final PlayerEntityTracker players;
  private final PitContext pit;
  private final DemandMask requests = new DemandMask();

  /**
   * Iteration follows the order in which players first got a cooldown.
   */
  private final Map<UUID, Cooldown> cooldowns = new LinkedHashMap<>();
  /**
   * Keyed by arrow entity id until onArrowFinished or a reset.
   */
  private final Map<Integer, Shot> shots = new HashMap<>();
  /**
   * Pending sneaking shots awaiting a matching landing and teleport. Each one holds a non-null
   * estimate.
   */
  private final List<Shot> attempts = new ArrayList<>();
  /**
   * Union of all owners' groups, where zero means nothing is requested.
   */
  private int audience;
  /**
   * Client tick count, used for same-tick matching when the window is zero.
   */
  private long tick;
  /**
   * Incremented on every cooldown change so readers of cooldownRevision can spot stale data.
   */
  private long revision;

  public TelebowPredictionFeature(
    Minecraft minecraft,
    ClientSession session,
    ConfigCatalog configs,
    TelebowPredictionConfig settings,
    RelationLookup relations,
    ArrowTracker arrows,
    PlayerEntityTracker players,
    PitContext pit) {
    super(session::checkThread);
    this.minecraft = minecraft; this.session = session; this.configs = configs;
    this.settings = settings; this.relations = relations;
    this.arrows = arrows; this.players = players; this.pit = pit;
  }

  public IntegerSetting automaticMargin() {
    return settings.predictionMargin;
  }

  @Override
  public void setCooldownDemand(Object owner, int groups) {
    session.checkThread();
    int combined = requests.set(owner, groups);
    // Only a change in the combined mask matters. Zero releases the feature, and a first non-zero
    // demand retains it.
    if (combined == audience) return;
    audience = combined;
    if (combined == 0) releaseOwner(requests);
    else if (isActive()) refreshAudience();
    else retainOwner(requests);
  }

  @Override
  protected void activate() {
    players.retain(this); pit.retain(this); configs.addListener(this);
    relations.addListener(this); arrows.addListener(this); MinecraftForge.EVENT_BUS.register(this);
  }

  @Override
  protected void deactivate() {
    MinecraftForge.EVENT_BUS.unregister(this);
    arrows.removeListener(this); relations.removeListener(this); configs.removeListener(this);
    pit.release(this); players.release(this);
    requests.clear(); audience = 0; onArrowsReset();
  }

  @Override public void onConfigChanged(ConfigChangeSet changes) {
    // Switching detection mode drops all pending attempts. Turning corrections off drops only
    // correction attempts.
    if (changes.affects(settings.id(), settings.cooldownDetection.id())) attempts.clear();
    else if (changes.affects(settings.id(), settings.correctCooldown.id())
      && !settings.correctCooldown.get()) attempts.removeIf(shot -> shot.correction);
  }

  @Override public void onRelationsLoaded() {
    refreshAudience();
  }
  @Override public void onRelationChanged(UUID playerId, Relation before, Relation after) {
    refreshAudience();
  }

  private void refreshAudience() {
    // Groups are recomputed because relations may have changed. Entries outside the audience are
    // removed.
    cooldowns.values().removeIf(cooldown -> {
      cooldown.group = groupOf(cooldown.player);
      return !PlayerAudience.matches(audience, cooldown.group);
    });
    shots.values().removeIf(shot -> !interested(shot.shooter));
    attempts.removeIf(shot -> !interested(shot.shooter));
    revision++;
  }

  private boolean interested(EntityPlayer shooter) {
    EntityPlayer local = minecraft.field_71439_g; if (local == null) return false;
    // Audience value 15 requests every group, and bit 1 means the local player.
    if (audience == PlayerAudience.ALL) return true; if (shooter == local) return (audience & PlayerAudience.OWN) != 0;
    // every non-local group requested
    return (audience & PlayerAudience.REMOTE) == PlayerAudience.REMOTE
      || PlayerAudience.matches(audience, PlayerAudience.groupOf(
        shooter.func_110124_au(), local.func_110124_au(), relations));
  }

  private int groupOf(EntityPlayer player) {
    EntityPlayer local = minecraft.field_71439_g;
    return local == null ? 0 : PlayerAudience.groupOf(player.func_110124_au(), local.func_110124_au(), relations);
  }

  @Override public long cooldownUntil(UUID playerId) {
    session.checkThread();
    // Zero means no known cooldown.
    if (cooldowns.isEmpty()) return 0L;
    Cooldown cooldown = cooldowns.get(playerId);
    return cooldown != null && cooldown.player.func_70089_S() ? cooldown.until : 0L;
  }

  @Override public long cooldownRevision() {
    session.checkThread();
    return revision;
  }

  @Override public void visitCooldowns(int groups, CooldownVisitor visitor) {
    session.checkThread();
    if (groups == 0 || cooldowns.isEmpty()) return;
    long now = System.nanoTime();
    for (Cooldown cooldown : cooldowns.values()) {
      if (cooldown.until > now && cooldown.player.func_70089_S()
        && PlayerAudience.matches(groups, cooldown.group))
        visitor.accept(cooldown.player, cooldown.until, cooldown.group);
    }
  }

  @Override
  public boolean blocksArrow(UUID shooterId, int arrowId) {
    session.checkThread();
    if (cooldowns.isEmpty()) return false;
    Cooldown cooldown = cooldowns.get(shooterId);
    // The arrow that started the cooldown is never blocked by it.
    return cooldown != null && cooldown.arrowId != arrowId && System.nanoTime() < cooldown.until
      && refreshCooldown(cooldown, pit.current());
  }

  @Override public boolean onArrowSpawn(
    EntityArrow arrow, EntityPlayer shooter, ItemStack bow, boolean crouchNow, long crouchAt) {
    if (!interested(shooter)) return false;
    long now = System.nanoTime();
    UUID shooterId = shooter.func_110124_au();
    Cooldown cooldown = cooldowns.get(shooterId);
    PitSnapshot pit = this.pit.current();
    // An expired or invalidated cooldown is dropped first so it cannot hold back a new estimate.
    if (cooldown != null && (now >= cooldown.until || !refreshCooldown(cooldown, pit))) {
      cooldowns.remove(shooterId); revision += 1L; cooldown = null;
    }

    // A shot counts as sneaking if the shooter crouches now or crouched within the hit window. For
    // example, a margin of 150 gives 300 ms for the local player and 150 ms for others.
    boolean crouched = crouchNow || crouchAt != 0L
      && now - crouchAt <= hitWindowNanos(shooter == minecraft.field_71439_g);
    boolean trackedAttempt = false;
    // A non-sneaking shot is tracked only while its shooter has a cooldown or a pending attempt.
    if (cooldown == null && !crouched) {
      for (int i = 0, n = attempts.size(); i < n; i++) if (attempts.get(i).shooter.func_110124_au().equals(shooterId))
        { trackedAttempt = true; break; }
      if (!trackedAttempt) return false;
    }
    int level = PitEnchantmentReader.levelOf(bow, PitEnchantment.Telebow);
    // Telebow levels 1 to 3 give 90, 45 and 20 seconds. Any other level leaves the bow untracked.
    int seconds = level == 1 ? 90 : level == 2 ? 45 : level == 3 ? 20 : 0;
    if (seconds == 0) return false;

    Cooldown attempt = null;
    // While a cooldown is known, a new sneaking shot becomes an estimate only when corrections are
    // on.
    if (crouched && (cooldown == null || settings.correctCooldown.get())) {
      attempt = new Cooldown(
        shooter, arrow.func_145782_y(), now, now + seconds * 1_000_000_000L, pit);
      // Detection mode 0 records the cooldown at once instead of waiting for a teleport.
      if (cooldown == null && settings.cooldownDetection.get() == 0) {
        recordCooldown(shooterId, attempt);
        attempt = null;
      }
    }
    Shot shot = new Shot(shooter, now, attempt, cooldown != null);
    shots.put(arrow.func_145782_y(), shot);
    if (attempt != null) attempts.add(shot);
    return true;
  }

  @Override public long hitWindowNanos(boolean local) {
    // The margin setting is in milliseconds, and it is doubled for the local player.
    return settings.predictionMargin.get() * (local ? 2_000_000L : 1_000_000L);
  }

  @Override public void onArrowRemoved(EntityArrow arrow, boolean serverRemoved) {
    Shot shot = shots.get(arrow.func_145782_y()); if (shot == null) return;
    boolean settledGround = serverRemoved || ((ArrowAccess)arrow).pit12$isInGround();
    long now = System.nanoTime();
    if (shot.estimate != null && attempts.contains(shot)) {
      // An arrow removed without settling in the ground and without field_70128_L set is not a
      // landing, so its attempt ends here.
      if (!settledGround && !arrow.field_70128_L) { attempts.remove(shot); return; }
      shot.landedAt = now; shot.landedTick = tick;
      shot.landedPosition = new Vec3(arrow.field_70165_t, arrow.field_70163_u, arrow.field_70161_v);
      // Landing and teleport can arrive in either order, so the match is checked on both sides.
      if (matchesTeleport(shot)) { attempts.remove(shot); confirm(shot); }
    }
  }

  @Override public void onArrowHit(EntityPlayer target, List<ArrowHit> arrows, long now) {
    EntityPlayer shooter = null; long shotAt = Long.MAX_VALUE;
    for (int i = 0, n = arrows.size(); i < n; i++) {
      ArrowHit hit = arrows.get(i); Shot shot = shots.get(hit.arrow.func_145782_y());
      // The whole hit is ignored if any arrow is untracked, the target shot itself, or the arrows
      // come from different shooters.
      if (shot == null || target.func_110124_au().equals(shot.shooter.func_110124_au())
        || shooter != null && !shooter.func_110124_au().equals(shot.shooter.func_110124_au())) return;
      shooter = shot.shooter; shotAt = Math.min(shotAt, shot.firedAt);
    }
    Cooldown cooldown = cooldowns.get(shooter.func_110124_au());
    // Only arrows fired at or after the cooldown started may shorten it.
    if (cooldown != null && System.nanoTime() < cooldown.until && shotAt >= cooldown.startedAt
      && refreshCooldown(cooldown, pit.current())) {
      cooldown.until -= HIT_COOLDOWN_REDUCTION_NANOS; revision += 1L;
    }
    for (int i = 0, n = attempts.size(); i < n; i++) {
      Shot shot = attempts.get(i);
      if (shot.shooter.func_110124_au().equals(shooter.func_110124_au()) && shotAt >= shot.firedAt)
        shot.estimate.until -= HIT_COOLDOWN_REDUCTION_NANOS;
    }
  }

  @Override public void onArrowFinished(int arrowId) { shots.remove(arrowId); }

  @Override public void onShooterTeleport(
    EntityPlayer shooter, double x, double y, double z) {
    // Teleports shorter than 4 blocks (16 squared) are ignored.
    if (attempts.isEmpty() || PlayerPositions.serverDistanceSquared(
      shooter, minecraft.field_71439_g, x, y, z) < 16.0) return;
    long now = System.nanoTime(); Vec3 target = new Vec3(x, y, z); Shot latest = null;
    for (Iterator<Shot> it = attempts.iterator(); it.hasNext();) {
      Shot shot = it.next(); if (!shot.shooter.func_110124_au().equals(shooter.func_110124_au())) continue;
      shot.teleportedAt = now; shot.teleportedTick = tick; shot.teleportPosition = target;
      if (matchesTeleport(shot)) {
        // Of several matching attempts only the latest fired is confirmed, and every matching one
        // leaves the list.
        if (latest == null || shot.firedAt > latest.firedAt) latest = shot; it.remove();
      }
    }
    if (latest != null) confirm(latest);
  }

  private long teleportWindowNanos(boolean local) {
    // With a margin of 150 and an extra 100, the window is 250 ms for others and 400 ms for the
    // local player.
    return hitWindowNanos(local) + settings.teleportExtraMargin.get() * 1_000_000L;
  }

  @Override public boolean matchesTeleport(
    Vec3 landed, Vec3 teleported, long signedDifference, boolean sameClientTick, boolean local) {
    return TelebowTeleportMatch.matches(
      landed, teleported, signedDifference, sameClientTick, teleportWindowNanos(local));
  }
  private boolean matchesTeleport(Shot shot) {
    return shot.landedAt != 0L && shot.teleportedAt != 0L && matchesTeleport(
      shot.landedPosition, shot.teleportPosition, shot.landedAt - shot.teleportedAt,
      shot.landedTick == shot.teleportedTick, shot.shooter == minecraft.field_71439_g);
  }

  private void confirm(Shot shot) {
    if (System.nanoTime() >= shot.estimate.until || !refreshCooldown(shot.estimate, pit.current())) return;
    UUID id = shot.shooter.func_110124_au(); Cooldown current = cooldowns.get(id);
    // A cooldown that started after this shot is never replaced by it.
    if (current != null && current.startedAt > shot.firedAt) return;
    recordCooldown(id, shot.estimate);
    // With corrections on, later attempts by the same shooter are kept as corrections. All earlier
    // or equal attempts are discarded.
    for (Iterator<Shot> it = attempts.iterator(); it.hasNext();) {
      Shot attempt = it.next(); if (!attempt.shooter.func_110124_au().equals(id)) continue;
      if (attempt.firedAt > shot.firedAt && settings.correctCooldown.get())
        attempt.correction = true; else it.remove();
    }
  }

  private void recordCooldown(UUID playerId, Cooldown cooldown) {
    cooldown.group = groupOf(cooldown.player);
    cooldowns.put(playerId, cooldown); revision += 1L;
  }
  private boolean refreshCooldown(Cooldown cooldown, PitSnapshot pit) {
    if (cooldown.player.func_110143_aJ() <= 0f) return false;
    EntityPlayer current = players.loadedPlayer(cooldown.player.func_110124_au());
    // The freshest loaded entity for the player is preferred over the stored one.
    if (current == null) current = cooldown.player; if (!current.func_70089_S()) return false;
    boolean currentlyInSpawn = pit.spawnStateAt(current.field_70165_t, current.field_70163_u,
      current.field_70161_v) == SpawnState.IN_SPAWN;
    // Entering spawn ends a cooldown that began outside it. A cooldown that began inside spawn
    // survives there.
    if (currentlyInSpawn && !cooldown.inSpawn) return false;
    cooldown.player = current; cooldown.inSpawn = currentlyInSpawn; return true;
  }

  @SubscribeEvent @HotPath public void onTick(TickEvent.ClientTickEvent event) {
    if (event.phase != TickEvent.Phase.END) return;
    tick++;
    if (cooldowns.isEmpty() && attempts.isEmpty()) return;
    long now = System.nanoTime();
    PitSnapshot pit = this.pit.current();
    Iterator<Cooldown> cooldownIterator = cooldowns.values().iterator();
    while (cooldownIterator.hasNext()) {
      Cooldown cooldown = cooldownIterator.next();
      if (now >= cooldown.until || !refreshCooldown(cooldown, pit)) {
        cooldownIterator.remove();
        revision += 1L;
      }
    }

    int kept = 0;
    for (int i = 0, n = attempts.size(); i < n; i++) {
      Shot shot = attempts.get(i); boolean local = shot.shooter == minecraft.field_71439_g;
      long margin = teleportWindowNanos(local);
      // Landed attempts are dropped once the teleport window has passed. With a zero window they
      // survive only the tick they landed on.
      if (shot.landedAt != 0L && (margin == 0L ? shot.landedTick != tick : now - shot.landedAt > margin)) continue;
      // Surviving attempts are compacted in place and the tail is trimmed below.
      if (now < shot.estimate.until && refreshCooldown(shot.estimate, pit)) attempts.set(kept++, shot);
    }
    for (int i = attempts.size() - 1; i >= kept; i--) attempts.remove(i);
  }

  @Override public void onArrowsReset() { shots.clear(); attempts.clear(); cooldowns.clear(); revision += 1L; }

  private static final class Cooldown {
    EntityPlayer player; final int arrowId; final long startedAt; long until; int group;
    boolean inSpawn;
    Cooldown(EntityPlayer player, int arrowId, long startedAt, long until, PitSnapshot pit) {
      this.player = player; this.arrowId = arrowId; this.startedAt = startedAt; this.until = until;
      this.inSpawn = pit.spawnStateAt(player.field_70165_t, player.field_70163_u,
        player.field_70161_v) == SpawnState.IN_SPAWN;
    }
  }

  /**
   * The correction flag marks shots fired while a cooldown was already known.
   */
  private static final class Shot {
    final EntityPlayer shooter; final long firedAt; final Cooldown estimate;
    boolean correction; long landedAt, teleportedAt, landedTick, teleportedTick;
    Vec3 landedPosition, teleportPosition;
    Shot(EntityPlayer shooter, long firedAt, Cooldown estimate, boolean correction) {
      this.shooter = shooter; this.firedAt = firedAt; this.estimate = estimate; this.correction = correction;
    }
  }
}
