/*
 * Restores the player's look after a position-and-look update once that update is matched to the
 * player's own Telebow arrow landing, and owns the TelebowRelease policy for sneak on release.
 * Config changes pass through updateOptions, which adds or drops the arrow listener and keeps the
 * Forge bus registration and binding only while at least one option is on. beforePositionLook and
 * afterPositionLook bracket each update, and restoreLook runs after both a landing and a teleport,
 * so the two may arrive in either order.
 */
package pit12.feature.combat.enhancedtelebow;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.feature.provider.telebow.api.TelebowPrediction;
import pit12.runtime.arrow.ArrowAccess;
import pit12.runtime.arrow.ArrowListener;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;
import pit12.shared.lifecycle.ClientLifecycle;

/** Teleport-look memory and the small synchronous bow state machine. */
public final class EnhancedTelebowFeature
        implements ClientLifecycle, ConfigChangeListener, ArrowListener {

    private final Minecraft minecraft;
    private final ConfigCatalog configs;
    private final EnhancedTelebowConfig config;
    private final EnhancedTelebowBinding binding;
    private final ArrowTracker arrows;
    private final TelebowRelease release;
    private final TelebowPrediction prediction;

    /**
     * active tracks whether this object is registered on the bus and bound; keepAim tracks whether
     * it is an arrow listener.
     */
    private boolean active;
    private boolean keepAim;
    /**
     * Counts END phases of the client tick; copied into Landing and Teleport so matchesTeleport
     * can be told whether both fell in the same tick.
     */
    private long tick;
    private Landing landing;
    private Teleport teleport;

    public EnhancedTelebowFeature(
            Minecraft minecraft,
            ConfigCatalog configs,
            EnhancedTelebowConfig config,
            EnhancedTelebowBinding binding,
            ArrowTracker arrows,
            TelebowPrediction prediction) {
        this.minecraft = minecraft;
        this.configs = configs;
        this.config = config;
        this.binding = binding;
        this.arrows = arrows;
        this.prediction = prediction;
        release = new TelebowRelease(minecraft);
    }

    @Override
    public void start() {
        configs.addListener(this);
        updateOptions(config.enabled());
    }

    @Override
    public void stop() {
        configs.removeListener(this);
        updateOptions(false);
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        if (changes.affects(config.id(), "enabled")
                || changes.affects(config.id(), config.keepAim.id())
                || changes.affects(config.id(), config.sneakOnRelease.id())) {
            updateOptions(config.enabled());
        }
    }

    private void updateOptions(boolean enabled) {
        // Each option is derived from the live config and compared with the cached flag, so a call
        // with nothing changed leaves listeners untouched.
        boolean track = enabled && config.keepAim.get();
        if (track != keepAim) {
            keepAim = track;
            if (track) {
                arrows.addListener(this);
            } else {
                arrows.removeListener(this);
                // Dropping the listener also clears any half-matched landing or teleport so it
                // cannot restore a look later.
                onArrowsReset();
            }
        }
        boolean assist = enabled && config.sneakOnRelease.get();
        if (!assist) {
            release.reset();
        }

        // Registration follows either option being on; for example, turning keepAim off while
        // sneak on release stays on keeps the bus and binding in place.
        if (active == (track || assist)) {
            return;
        }
        active = track || assist;
        if (active) {
            MinecraftForge.EVENT_BUS.register(this);
            binding.pit12$bindEnhancedTelebow(this);
        } else {
            binding.pit12$bindEnhancedTelebow(null);
            MinecraftForge.EVENT_BUS.unregister(this);
        }
    }

    /** Returns the release policy, or null while sneak on release is off. */
    public TelebowRelease release() {
        return config.sneakOnRelease.get() ? release : null;
    }

    @Override
    public boolean onArrowSpawn(
            EntityArrow arrow,
            EntityPlayer shooter,
            ItemStack bow,
            boolean sneaking,
            long lastSneakingNanos) {
        // Returns true only for an arrow shot by the local player with a Telebow-enchanted bow,
        // either while sneaking or within prediction.hitWindowNanos(true) of lastSneakingNanos; a
        // value of 0 never qualifies.
        return shooter == minecraft.field_71439_g
                && (sneaking
                        || lastSneakingNanos != 0L
                                && System.nanoTime() - lastSneakingNanos
                                        <= prediction.hitWindowNanos(true))
                && PitEnchantmentReader.contains(bow, PitEnchantment.Telebow);
    }

    @Override
    public void onArrowRemoved(EntityArrow arrow, boolean serverRemoved) {
        EntityPlayerSP player = minecraft.field_71439_g;
        if (player == null || arrow.field_70250_c != player) {
            return;
        }
        // A removal the server did not report, with field_70128_L false and the arrow not in the
        // ground, is ignored.
        if (!serverRemoved
                && !arrow.field_70128_L
                && !((ArrowAccess) arrow).pit12$isInGround()) {
            return;
        }
        landing = new Landing(player, arrow.func_174791_d(), System.nanoTime(), tick);
        restoreLook();
    }

    public void beforePositionLook(EntityPlayerSP player) {
        // Snapshots position and look before the update, or clears any pending teleport when
        // keepAim is off.
        teleport = keepAim && player != null ? new Teleport(player) : null;
    }

    public void afterPositionLook() {
        Teleport current = teleport;
        if (current == null) {
            return;
        }
        EntityPlayerSP player = current.player;
        // An unchanged position means the update was not a teleport, so the snapshot is discarded.
        if (player.field_70165_t == current.x
                && player.field_70163_u == current.y
                && player.field_70161_v == current.z) {
            teleport = null;
            return;
        }
        // Keeps the look the server set so restoreLook can tell whether the player has turned
        // since.
        current.destination = player.func_174791_d();
        current.serverYaw = player.field_70177_z;
        current.serverPitch = player.field_70125_A;
        current.at = System.nanoTime();
        current.tick = tick;
        restoreLook();
    }

    private void restoreLook() {
        Teleport current = teleport;
        // Both records must exist, belong to the current player, and pass matchesTeleport; the
        // time difference is negative when the landing came first.
        if (landing == null
                || current == null
                || current.destination == null
                || landing.player != current.player
                || current.player != minecraft.field_71439_g
                || !prediction.matchesTeleport(
                        landing.position,
                        current.destination,
                        landing.at - current.at,
                        landing.tick == current.tick,
                        true)) {
            return;
        }
        // A matched pair is consumed even when the look is then left alone, so one landing
        // restores at most one teleport.
        onArrowsReset();
        EntityPlayerSP player = current.player;
        if (player.field_70177_z != current.serverYaw
                || player.field_70125_A != current.serverPitch) {
            return; // the look changed since the teleport; leave it.
        }
        ((TelebowPlayer) player).pit12$recordTeleportLook(current.serverYaw, current.serverPitch);
        player.field_70177_z = current.yaw;
        player.field_70125_A = current.pitch;
        player.field_70126_B = current.prevYaw;
        player.field_70127_C = current.prevPitch;
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so tick advances once per client tick.
        if (event.phase == TickEvent.Phase.END) {
            tick++;
            release.clearOutsideGameplay();
        }
    }

    @Override
    public void onArrowsReset() {
        landing = null;
        teleport = null;
    }

    private static final class Landing {
        final EntityPlayerSP player;
        final Vec3 position;
        final long at;
        final long tick;

        Landing(EntityPlayerSP player, Vec3 position, long at, long tick) {
            this.player = player;
            this.position = position;
            this.at = at;
            this.tick = tick;
        }
    }

    /**
     * Final fields are the pre-update snapshot; the mutable fields stay unset until
     * afterPositionLook sees the player move, and a null destination makes restoreLook wait.
     */
    private static final class Teleport {
        final EntityPlayerSP player;
        final double x;
        final double y;
        final double z;
        final float yaw;
        final float pitch;
        final float prevYaw;
        final float prevPitch;

        Vec3 destination;
        float serverYaw;
        float serverPitch;
        long at;
        long tick;

        Teleport(EntityPlayerSP player) {
            this.player = player;
            x = player.field_70165_t;
            y = player.field_70163_u;
            z = player.field_70161_v;
            yaw = player.field_70177_z;
            pitch = player.field_70125_A;
            prevYaw = player.field_70126_B;
            prevPitch = player.field_70127_C;
        }
    }
}
