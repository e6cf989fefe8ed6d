/*
 * Checks ConfigCatalog and its settings. The catalog's executor only queues tasks in clientThread,
 * so a test decides when client-thread work runs by draining that queue. One test feeds values in
 * the shapes the web UI decodes, Gson numbers and parsed keybinds. It expects wrong types or
 * rejected values to throw IllegalArgumentException and leave the stored value unchanged. The
 * other test shows that the enabled toggle is a setting but not an option, and that its change
 * reaches listeners only after the queued task runs.
 */
package pit12.runtime.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import org.junit.jupiter.api.Test;

import pit12.feature.combat.autoclicker.AutoClickerConfig;
import pit12.feature.render.ringhelper.RingHelperConfig;
import pit12.shared.input.Keybind;

class ConfigCatalogTest {
    private final Queue<Runnable> clientThread = new ArrayDeque<>();
    private final ConfigCatalog catalog = new ConfigCatalog(clientThread::add);
    private final AutoClickerConfig clicker = new AutoClickerConfig();

    ConfigCatalogTest() {
        catalog.register(clicker);
    }

    /** What WebUiApi does with a decoded value. */
    @SuppressWarnings("unchecked")
    private static void set(Setting<?> setting, Object value) {
        ((Setting<Object>) setting).set(value);
    }

    /**
     * Searches only the feature's options, not all its settings, and fails the test with the id as
     * message when none matches.
     */
    private static Setting<?> option(FeatureConfig feature, String id) {
        for (ConfigOption<?> option : feature.options()) {
            if (option.setting().id().equals(id)) {
                return option.setting();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    void setTakesWhatTheWebUiDecodesAndRefusesTheRestWithIllegalArgument() {
        RingHelperConfig ring = new RingHelperConfig();
        catalog.register(ring);
        set(clicker.leftCpsMax(), new JsonParser().parse("15").getAsNumber());
        set(option(ring, "color"), new JsonParser().parse("4294967295").getAsNumber());
        set(clicker.leftToggleKey(), Keybind.parse("f"));
        assertEquals(Integer.valueOf(15), clicker.leftCpsMax().get());
        assertEquals(-1, ring.color());
        assertEquals(Keybind.parse("F"), clicker.leftToggleKey().get());

        // Rejected values: a numeric string, 21 although 15 is accepted, 4294967311 (above 2^32 -
        // 1), a fraction, null and a boolean.
        for (Object wrong : new Object[] {"15", 21, 4_294_967_311L, 1.5D, null, true}) {
            assertThrows(IllegalArgumentException.class, () -> set(clicker.leftCpsMax(), wrong));
        }
        assertThrows(IllegalArgumentException.class, () -> set(clicker.cakeMode(), 2));
        assertThrows(IllegalArgumentException.class, () -> set(clicker.leftClick(), "true"));
        // None of the rejected sets changed the value, which stays at 15.
        assertEquals(Integer.valueOf(15), clicker.leftCpsMax().get());
    }

    @Test
    void theToggleIsASettingButNoOptionAndChangesArriveOnTheClientThread() {
        List<ConfigChangeSet> heard = new ArrayList<>();
        catalog.addListener(heard::add);
        assertTrue(clicker.settings().stream().anyMatch(setting -> setting.id().equals("enabled")));
        assertFalse(clicker.options().stream().anyMatch(option -> option.setting().id().equals("enabled")));

        // The change is queued, not delivered, so heard stays empty until remove().run() drains
        // the one queued task.
        clicker.setEnabled(true);
        assertTrue(heard.isEmpty());
        clientThread.remove().run();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).affects("autoclicker", "enabled"));
        assertTrue(clicker.enabled());
    }
}
