package pit12.feature.client.denick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandSender;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.server.S38PacketPlayerListItem.Action;
import net.minecraft.util.IChatComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.feature.client.denick.api.DenickNames;
import pit12.runtime.TestClient;
import pit12.runtime.command.CommandRegistry;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.languages.Languages;
import pit12.runtime.nick.NickTracker;
import pit12.runtime.pit.PitContext;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.player.PlayerEquipmentCache;
import pit12.runtime.player.PlayerNameCache;
import pit12.runtime.player.TabPresence;
import pit12.runtime.scoreboard.SidebarCache;
import pit12.shared.concurrent.ClientThread;
import pit12.standin.PitPalService;

class DenickRulesTest {
    @Test
    void onlyASingleOwnerWithTheRankThatCountsIsAMatch() {
        Map<String, String> owners = new LinkedHashMap<>();
        owners.put("a1", "§7[120] §b[MVP§c++§b] Steve");
        owners.put("b2", "[5] [VIP] Alex");
        DenickQuery query = new DenickQuery();
        assertTrue(query.selectOwner(owners, null, null));
        assertEquals("a1", query.owner);
        assertEquals("§7[120] §bSteve", query.displayName);
        owners.put("c3", "[60] [YOUTUBE] Tuber");
        assertFalse(new DenickQuery().selectOwner(owners, null, null));
    }

    @Test
    void lowNonceItemsAreLookedUpByTheirEnchantments() {
        ItemStack pants = TestClient.enchanted("leather_leggings", "combo_venom", 1);
        pants.func_77978_p().func_74775_l("ExtraAttributes").func_74768_a("Nonce", 7);
        pants.func_77978_p().func_74775_l("ExtraAttributes").func_74768_a("MaxLives", 3);
        assertEquals("combo_venom1,maxlives3,pants1,ungemmed1,plain1,order1", DenickItem.read(pants).query);
        ItemStack other = TestClient.enchanted("diamond_sword", "combo_venom", 1);
        other.func_77978_p().func_74775_l("ExtraAttributes").func_74768_a("Nonce", 7);
        other.func_77978_p().func_74775_l("ExtraAttributes").func_74768_a("MaxLives", 3);
        assertNull(DenickItem.read(other));
    }

    @Test
    void nickedPlayersListedWhenTheClientJoinsCanBeLookedUp(@TempDir Path dir) throws Exception {
        TestClient client = new TestClient();
        TabPresence presence = new TabPresence(client.session);
        CommandHandler commands = new CommandHandler();
        DenickFeature feature = denick(client, presence, commands, dir.resolve("denick.json"), new DenickNamesBinding() {
            public DenickNames pit12$denickNames() {
                return null;
            }

            public void pit12$bindDenickNames(DenickNames names) {
            }
        });
        client.connect(new NetHandlerPlayClient());
        feature.start();
        NetHandlerPlayClient joined = new NetHandlerPlayClient();
        joined.handlePlayerListItem(TestClient.tab(Action.ADD_PLAYER, new UUID(0x1000L, 0x8000000000000000L), "Nicky"));
        client.connect(joined);
        List<String> replies = new ArrayList<>();
        ICommandSender sender = new ICommandSender() {
            public String func_70005_c_() {
                return "Local";
            }

            public void func_145747_a(IChatComponent message) {
                replies.add(message.func_150260_c());
            }
        };
        for (int i = 0; i < 200 && (replies.isEmpty() || replies.get(replies.size() - 1).contains("loading")); i++) {
            Thread.sleep(10);
            client.minecraft.runTick();
            commands.func_71556_a(sender, "/denick Nicky");
        }
        feature.stop();
        assertTrue(replies.get(replies.size() - 1).contains("Querying"), replies.toString());
    }

    /** Denick as Pit12Mod builds it on the client's session and trackers, with its command in the handler. */
    static DenickFeature denick(TestClient client, TabPresence presence, CommandHandler commands, Path file, DenickNamesBinding binding) {
        ClientThread thread = new ClientThread(client.minecraft);
        ConfigCatalog configs = new ConfigCatalog(thread);
        DenickConfig config = new DenickConfig();
        configs.register(config);
        Languages languages = new Languages();
        return new DenickFeature(client.minecraft, thread, configs, config, client.session,
                new PitContext(client.session, new SidebarCache(client.session)), presence, new PlayerNameCache(client.session, presence),
                new NickTracker(presence), new PlayerEntityTracker(client.minecraft, client.session), new PlayerEquipmentCache(client.session),
                new CommandRegistry(commands, languages), languages, file, binding);
    }

    @Test
    void aCacheWithAnInvalidNameIsRefused(@TempDir Path dir) throws IOException {
        DenickStore store = new DenickStore(dir.resolve("denick.json"));
        store.write(Map.of("nicky", "069a79f444e94726a5befca90e38aaf5"));
        assertEquals(Map.of("nicky", "069a79f444e94726a5befca90e38aaf5"), store.load());
        Files.writeString(dir.resolve("denick.json"), "{\"not a name\": \"069a\"}");
        assertThrows(IOException.class, store::load);
    }

    @Test
    void anOwnerPitPalCannotNameIsAFailureNotAName(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("pitpal.json"), "{}");
        HttpServer pitPal = PitPalService.start(0, dir.resolve("pitpal.json"));
        System.setProperty("pit12.pitpal.url", "http://127.0.0.1:" + pitPal.getAddress().getPort());
        try {
            PitPalClient client = new PitPalClient();
            assertTrue(client.owners("nonce42", () -> false).isEmpty());
            IOException failure = assertThrows(IOException.class, () -> client.displayName("069a79f444e94726a5befca90e38aaf5", () -> false));
            assertTrue(failure.getMessage().contains("could not resolve"), failure.getMessage());
        } finally {
            System.clearProperty("pit12.pitpal.url");
            pitPal.stop(0);
        }
    }
}
