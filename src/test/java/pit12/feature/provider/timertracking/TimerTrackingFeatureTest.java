/*
 * Tests the timer tracking feature for pin hits, venom hits and jump boost. These are driven
 * through the arrow tracker, through a venom tracker the feature binds to the connection, or
 * through client ticks and sounds. The constructor builds the feature, a world, a local player and
 * a connection, then connects them and refreshes the session, so each test starts with a live
 * local player. setDemand with a TimerKind selection enables those timers. The timers helper lists
 * each running timer as its kind, the player's name and the whole seconds left.
 */
package pit12.feature.provider.timertracking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.event.entity.PlaySoundAtEntityEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.feature.client.relation.RelationStore;
import pit12.feature.provider.timertracking.api.TimerKind;
import pit12.runtime.TestClient;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.pit.PitContext;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.player.PlayerEquipmentCache;
import pit12.runtime.scoreboard.SidebarCache;
import pit12.shared.entity.HurtTimeAccess;

/** Drives the timers through the arrow tracker's observer calls and the packet calls TimerPacketsMixin makes. */
class TimerTrackingFeatureTest {
    private final TestClient client = new TestClient();
    private final ArrowTracker arrows = new ArrowTracker(client.minecraft, client.session);
    private final TimerTrackingConfig config = new TimerTrackingConfig();
    /**
     * connection.venom is read only after setDemand, once the feature has bound its tracker
     * through VenomPacketBinding.
     */
    private final Connection connection = new Connection();
    private final TimerTrackingFeature feature;
    private final EntityPlayerSP local;

    /** The connection as the mixin makes it, holding the venom tracker bound to it. */
    static final class Connection extends NetHandlerPlayClient implements VenomPacketBinding {
        VenomTracker venom;
        @Override public void bindVenomTracker(VenomTracker tracker) { venom = tracker; }
    }

    /** The local player with the hurt time the focus mixin gives every living entity. */
    static final class Local extends EntityPlayerSP implements HurtTimeAccess {
        Local(WorldClient world, NetHandlerPlayClient connection) { super(world, new GameProfile(UUID.randomUUID(), "Local"), connection); }
        @Override public int pit12$realHurtTime() { return 0; }
        @Override public void pit12$overrideHurtTime(int time, int resistantTime) { }
    }

    TimerTrackingFeatureTest(@TempDir Path dir) {
        feature = new TimerTrackingFeature(client.minecraft, client.session, new ConfigCatalog(Runnable::run), config,
                new RelationStore(dir.resolve("relations.json"), Runnable::run), arrows, new PlayerEntityTracker(client.minecraft, client.session),
                new PlayerEquipmentCache(client.session), new PitContext(client.session, new SidebarCache(client.session)));
        // A fresh WorldClient is set on the client first, so the local player can be built on it
        // and added under id 1 before the connect.
        client.world = new WorldClient();
        local = new Local(client.world, connection);
        client.world.func_73027_a(1, local);
        client.minecraft.connect(client.world, local, connection);
        // The refresh comes after the connect, when the world, player and connection are all in
        // place.
        client.session.refresh();
    }

    /**
     * now is read once, so every row's seconds are measured from the same instant; Math.round
     * turns, for example, 4.98 s into the 5 the rows expect.
     */
    private List<String> timers(int selection) {
        List<String> rows = new ArrayList<>();
        long now = System.nanoTime();
        feature.visit(selection, (kind, player, until, group) -> rows.add(kind + " " + player.func_70005_c_() + " " + Math.round((until - now) / 1e9)));
        return rows;
    }

    /**
     * Places the player at (x, 64, z) and sets three fields to the same coordinates scaled by 32
     * and cast to int; for example, x 3 gives 96.
     */
    private EntityOtherPlayerMP player(int id, String name, double x, double z) {
        EntityOtherPlayerMP player = client.player(id, name);
        player.func_70080_a(x, 64, z, 0, 0);
        player.field_70118_ct = (int) (x * 32); player.field_70117_cu = 64 * 32; player.field_70116_cv = (int) (z * 32);
        return player;
    }

    /**
     * The flag is set before the spawn is reported, and the removal follows at once, so the arrow
     * is already finished when a hurt comes.
     */
    private void shoot(int id, EntityPlayer shooter, boolean critical) {
        EntityArrow arrow = new EntityArrow(client.world);
        arrow.field_70250_c = shooter;
        arrow.func_70243_d(critical);
        client.world.func_73027_a(id, arrow);
        arrows.onArrowSpawn(id);
        arrows.onEntityRemoved(id);
    }

    /**
     * One END-phase tick through the feature's own handler, which is where the held-item and
     * height changes below are picked up.
     */
    private void tick() {
        feature.onTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @Test
    void aCriticalPinHitStartsTheLevelsTimerAndDisagreeingArrowsStartNone() throws InterruptedException {
        // The same selection value is given to setDemand and to visit, so only the pin timers are
        // enabled and listed.
        int pin = TimerKind.PIN.select(15);
        config.pinHitWindow.set(25);
        feature.setDemand(this, pin);
        EntityOtherPlayerMP shooter = player(5, "Shooter", 0, 0);
        EntityOtherPlayerMP target = player(6, "Target", 0, 5);
        // The shooter's bow carries pin_down level 2, and the critical hit from it gives Target a
        // 5 s timer.
        shooter.setCurrentItemOrArmor(0, TestClient.enchanted("bow", "pin_down", 2));
        shoot(20, shooter, true);
        arrows.onPlayerHurt(target);
        assertEquals(List.of("PIN Target 5"), timers(pin));

        // Once those arrows are done, a plain (0 s) and a critical (5 s) arrow in one hit start no timer.
        Thread.sleep(60);
        arrows.onTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        EntityOtherPlayerMP other = player(7, "Other", 3, 0);
        shoot(21, shooter, false);
        shoot(22, shooter, true);
        // Arrows 21 and 22 land on one hurt but imply 0 s and 5 s, so no timer starts and Other
        // gets no row.
        arrows.onPlayerHurt(other);
        assertEquals(List.of("PIN Target 5"), timers(pin));

        // With the demand at 0, the list empties even though Target's pin had time left.
        feature.setDemand(this, 0);
        assertEquals(List.of(), timers(pin));
    }

    @Test
    void theThirdVenomHitOnATargetTimesWearerAndTargetAndTwoPossibleAttackersCountNone() {
        // The two selections are joined with |, so one demand and one visit cover both venom
        // timers.
        int venom = TimerKind.VENOM_WEARER.select(15) | TimerKind.VENOM_TARGET.select(15);
        EntityOtherPlayerMP wearer = player(5, "Wearer", 0, 0);
        // Second stands 0.5 from Wearer in the same venom leggings, so its swings can also be
        // taken for the target's attacker.
        EntityOtherPlayerMP second = player(6, "Second", 0.5, 0);
        EntityOtherPlayerMP target = player(7, "Target", 0, 3);
        wearer.setCurrentItemOrArmor(2, TestClient.enchanted("golden_leggings", "combo_venom", 1));
        second.setCurrentItemOrArmor(2, TestClient.enchanted("golden_leggings", "combo_venom", 1));
        feature.setDemand(this, venom);
        VenomTracker tracker = connection.venom;
        tracker.rotation(wearer, (byte) 0, (byte) 0);
        // Two swing-then-hurt pairs count two hits by Wearer on Target.
        for (int i = 0; i < 2; i++) {
            tracker.swing(wearer);
            tracker.hurt(target);
        }
        // Both wearers swing before the third hurt, so either could have landed it; it counts for
        // nobody and no timer starts.
        tracker.swing(wearer);
        tracker.swing(second);
        tracker.hurt(target);
        assertEquals(List.of(), timers(venom));
        // Turned a quarter away, the second wearer's swing misses, so the hurt is the first wearer's third hit.
        tracker.rotation(second, (byte) 64, (byte) 0);
        tracker.swing(second);
        tracker.hurt(target);
        // The third hit that counts starts a 24 s timer on Wearer and a 12 s timer on Target,
        // listed in that order.
        assertEquals(List.of("VENOM_WEARER Wearer 24", "VENOM_TARGET Target 12"), timers(venom));
    }

    @Test
    void aDrinkHeardBeforeTheBottleStartsJumpBoostAndALowJumpClearsIt() {
        int jump = TimerKind.JUMP_BOOST.select(1);
        // With the sound required, a potion giving way to another item between ticks starts a
        // timer only if random.drink was heard for the local player in between.
        config.jumpBoostSoundRequired.set(true);
        config.jumpBoostGrace.set(0);
        feature.setDemand(this, jump);
        // The drink runs twice, first silent and then with the sound; the list is still empty
        // after the silent run, so the 30 s row comes only from the heard drink.
        for (boolean heard : new boolean[] {false, true}) {
            local.setCurrentItemOrArmor(0, jumpBoostPotion());
            tick();
            if (heard) feature.onSound(new PlaySoundAtEntityEvent(local, "random.drink"));
            // The held potion is replaced between two ticks, which is the change the feature
            // watches for.
            local.setCurrentItemOrArmor(0, new ItemStack(Items.field_151069_bo));
            tick();
            assertEquals(heard ? List.of("JUMP_BOOST Local 30") : List.of(), timers(jump), "drinking sound heard: " + heard);
        }

        // A tick on the ground, a tick one block up and a tick half a block lower trace a jump
        // that peaks 1 block above the take-off.
        local.field_70122_E = true;
        tick();
        local.field_70122_E = false;
        local.field_70163_u += 1;
        tick();
        local.field_70163_u -= 0.5;
        tick();
        assertEquals(List.of(), timers(jump), "a 1 block jump is too low for Jump Boost IV");
    }

    /** A Jump Boost IV potion: effect id 8, amplifier 3. */
    private static ItemStack jumpBoostPotion() {
        NBTTagCompound effect = new NBTTagCompound();
        effect.func_74768_a("Id", 8);
        effect.func_74768_a("Amplifier", 3);
        NBTTagList effects = new NBTTagList();
        effects.func_74742_a(effect);
        ItemStack potion = new ItemStack(Items.field_151068_bn);
        // The stack gets a new tag first, because the effect list is stored inside that tag.
        potion.func_77982_d(new NBTTagCompound());
        potion.func_77978_p().func_74782_a("CustomPotionEffects", effects);
        return potion;
    }
}
