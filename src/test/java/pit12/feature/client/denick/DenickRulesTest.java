package pit12.feature.client.denick;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.runtime.TestClient;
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
