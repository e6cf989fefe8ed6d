/*
 * Tests the Focus feature: the toggle and cycle keys sent through an InputBlocker, the opacity it
 * gives the bound PlayerOpacity, the team and relation modes, the hurt time it writes onto
 * non-targets at tick end, and the vertex alpha fade. The constructor builds a connected client
 * whose local player records chat lines. It registers the config, sets opacity 35 and the F and G
 * keys, and starts the feature. Each test stops the feature afterward. Opacity is read through the
 * PlayerOpacity the feature last bound, or is 1 when none is bound.
 */
package pit12.feature.render.focus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S38PacketPlayerListItem.Action;
import net.minecraft.network.play.server.S3EPacketTeams;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

import pit12.feature.client.relation.api.Relation;
import pit12.feature.client.relation.api.RelationEntry;
import pit12.feature.client.relation.api.RelationListener;
import pit12.feature.client.relation.api.RelationLookup;
import pit12.feature.client.relation.api.RelationReadiness;
import pit12.runtime.TestClient;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.input.InputBlocker;
import pit12.runtime.languages.Languages;
import pit12.runtime.player.PlayerNameCache;
import pit12.runtime.player.TabPresence;
import pit12.shared.entity.HurtTimeAccess;
import pit12.shared.rendering.PlayerOpacity;

/** Drives Focus as Pit12Mod joins it, through the calls its opacity and hurt-time mixins make. */
class FocusFeatureTest {
    private final TestClient client = new TestClient();
    private final FocusConfig config = new FocusConfig();
    private final InputBlocker input = new InputBlocker(client.minecraft);
    private final List<String> chat = new ArrayList<>();
    private final Relations relations = new Relations();
    private final TabPresence presence = new TabPresence(client.session);
    private final PlayerNameCache names = new PlayerNameCache(client.session, presence);
    /**
     * Set by the binder lambda given to the feature, and null again once the feature stops, as the
     * first test checks.
     */
    private PlayerOpacity bound;
    private final FocusFeature feature;

    /** A player with the hurt time the focus mixin gives it; records the override shown. */
    static final class Player extends EntityOtherPlayerMP implements HurtTimeAccess {
        /**
         * Holds the last override as time * 100 + resistant time, so 1222 means time 12 and
         * resistant time 22; 0 means nothing was written since the last reset.
         */
        int shown;
        Player(TestClient client, String name, Item... armour) {
            super(client.world, new GameProfile(UUID.randomUUID(), name));
            // Armour fills slots 1 and up, leaving slot 0 for the held item; a null entry leaves
            // that slot empty.
            for (int i = 0; i < armour.length; i++) setCurrentItemOrArmor(i + 1, armour[i] == null ? null : new ItemStack(armour[i]));
            // Added to the world's player list so it is among the players the world holds.
            client.world.field_73010_i.add(this);
        }
        @Override public int pit12$realHurtTime() { return 0; }
        @Override public void pit12$overrideHurtTime(int time, int resistantTime) { shown = time * 100 + resistantTime; }
    }

    /**
     * A fixed lookup whose readiness and id-to-relation map the tests change directly; ids not in
     * the map get Relation.NONE, and listeners are ignored.
     */
    static final class Relations implements RelationLookup {
        RelationReadiness readiness = RelationReadiness.READY;
        Map<UUID, Relation> relations = Map.of();
        @Override public RelationReadiness readiness() { return readiness; }
        @Override public Relation relationOf(UUID id) { return relations.getOrDefault(id, Relation.NONE); }
        @Override public List<RelationEntry> entries(Relation r) { return List.of(); }
        @Override public void addListener(RelationListener l) { }
        @Override public void removeListener(RelationListener l) { }
    }

    FocusFeatureTest() {
        client.connect(new NetHandlerPlayClient());
        EntityPlayerSP local = new EntityPlayerSP(client.world, new GameProfile(UUID.randomUUID(), "Local"), client.connection) {
            // Each chat line sent to the local player is kept as plain text, formatting codes
            // included, for the reply assertions.
            @Override public void func_145747_a(IChatComponent line) { chat.add(line.func_150260_c()); }
        };
        client.world.func_73028_b(1);
        client.world.func_73027_a(1, local);
        client.minecraft.connect(client.world, local, client.connection);
        client.session.refresh();
        client.minecraft.field_71415_G = true;
        ConfigCatalog configs = new ConfigCatalog(Runnable::run);
        configs.register(config);
        // 35 is the 0.35 fade the assertions expect, and 100 later gives full opacity.
        config.opacity.set(35);
        config.toggleKey.set(Keyboard.KEY_F);
        config.cycleKey.set(Keyboard.KEY_G);
        // The last argument stores the PlayerOpacity the feature binds into bound.
        feature = new FocusFeature(client.minecraft, configs, config, input, relations, names, new Languages(), o -> bound = o);
        feature.start();
    }

    @AfterEach
    void stop() {
        feature.stop();
    }

    /**
     * Until the feature binds a PlayerOpacity, every player reads full opacity.
     */
    private float opacity(EntityOtherPlayerMP player) {
        return bound == null ? 1.0F : bound.pit12$playerOpacity(player);
    }

    @Test
    void theToggleKeyFadesDiamondPlayersAndRepliesInChat() {
        Player diamond = new Player(client, "Dia", Items.field_151175_af, Items.field_151173_ae, Items.field_151163_ad, Items.field_151169_ag);
        Player chest = new Player(client, "Chest", null, null, Items.field_151163_ad);
        Player plain = new Player(client, "Plain");
        assertEquals(1.0F, opacity(diamond));
        // A press and then a release of F turns Focus on and sends one chat reply.
        input.offer(Keyboard.KEY_F, true, false);
        input.offer(Keyboard.KEY_F, false, false);
        assertEquals(List.of("§7Focus §aenabled§7: §bNon-Diamond§7"), chat);
        assertEquals(0.35F, opacity(diamond), 1e-6);
        assertEquals(0.35F, opacity(chest), 1e-6);
        // Plain has no armour and stays at full opacity, and the local player also keeps 1.0.
        assertEquals(1.0F, opacity(plain));
        assertEquals(1.0F, bound.pit12$playerOpacity(client.minecraft.field_71439_g));
        // AND asks for every checked piece; the golden helmet counts for the helmet.
        config.equipmentMatch.set(0);
        assertEquals(0.35F, opacity(diamond), 1e-6);
        assertEquals(1.0F, opacity(chest));
        // The cycle key moves on to TDM and says so; at full opacity nothing fades.
        input.offer(Keyboard.KEY_G, true, false);
        assertEquals("§7Focus mode: §7Non-Diamond§7 -> §bTDM§7", chat.get(1));
        config.mode.set(0);
        config.opacity.set(100);
        assertEquals(1.0F, opacity(diamond));
        // Stopping unbinds the opacity source, so bound is null again.
        feature.stop();
        assertEquals(null, bound);
    }

    @Test
    void teamModeFadesTeammatesAndRelationModeFadesAllButEnemies() {
        Player mate = new Player(client, "Mate");
        Player foe = new Player(client, "Foe");
        // Every world player, the local one included, is listed in tab before the team packets, so
        // team membership can be resolved by name.
        for (EntityPlayer player : client.world.field_73010_i) {
            client.connection.handlePlayerListItem(TestClient.tab(Action.ADD_PLAYER, player.func_110124_au(), player.func_70005_c_()));
        }
        // Local and Mate share team blue, and Foe is on red.
        client.connection.handleTeams(new S3EPacketTeams("blue", "§9", "", List.of("Local", "Mate"), 0));
        client.connection.handleTeams(new S3EPacketTeams("red", "§c", "", List.of("Foe"), 0));
        // Mode 1 fades the local player's teammates, so Mate fades and Foe does not.
        config.mode.set(1);
        config.setEnabled(true);
        assertEquals(0.35F, opacity(mate), 1e-6);
        assertEquals(1.0F, opacity(foe));

        // Mode 2 goes by relations: with Foe marked ENEMY, only Foe stays at full opacity.
        config.mode.set(2);
        relations.relations = Map.of(foe.func_110124_au(), Relation.ENEMY);
        assertEquals(0.35F, opacity(mate), 1e-6);
        assertEquals(1.0F, opacity(foe));
        // Until the relations are ready every player is a target.
        relations.readiness = RelationReadiness.LOADING;
        assertEquals(1.0F, opacity(mate));
    }

    @Test
    void hurtTimeShowsOnNonTargetsAtEachTickEndWhileSelected() {
        Player diamond = new Player(client, "Dia", null, null, Items.field_151163_ad);
        Player plain = new Player(client, "Plain");
        // With targetPriority on, the feature writes an override hurt time onto players it does
        // not target.
        config.targetPriority.set(true);
        config.setEnabled(true);
        // A START tick writes nothing; only the END tick does, giving 1222, that is time 12 and
        // resistant time 22.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        assertEquals(0, diamond.shown);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(1222, diamond.shown);
        // Plain, with no armour, is a target in the default mode and gets no override.
        assertEquals(0, plain.shown);
        // Still on at full opacity, off once disabled.
        config.opacity.set(100);
        // shown is reset before each END tick, so the assertion sees only what that tick wrote.
        diamond.shown = 0;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(1222, diamond.shown);
        config.setEnabled(false);
        diamond.shown = 0;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(0, diamond.shown);
    }

    @Test
    void tintedVerticesLoseAlphaByTheFadeOnly() {
        // Half opacity halves the alpha byte and keeps the RGB: 0xC8 is 200, halved to 100, which
        // is 0x64, while 0x332211 is unchanged.
        FocusRenderState.opacity = 0.5F;
        try {
            assertEquals(0x64332211, FocusRenderState.vertexColor(0xC8332211));
        } finally {
            // FocusRenderState.opacity is static, so it is restored in finally and later tests see
            // full opacity.
            FocusRenderState.opacity = 1.0F;
        }
    }
}
