/*
 * Checks ProfileStore against a temporary folder. Start rebuilds the catalogs and the store as
 * startup does, registering the same eighteen feature configs and loading from the folder. A
 * second Start on the same folder therefore acts as a restart. Tests change settings, then create,
 * switch, reset, rename and delete profiles. They assert on snapshots, on the change sets heard by
 * catalog listeners, on setting values and on the file left on disk.
 */
package pit12.runtime.config.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pit12.feature.client.denick.DenickConfig;
import pit12.feature.client.webui.WebUiConfig;
import pit12.feature.combat.autoclicker.AutoClickerConfig;
import pit12.feature.combat.autouse.AutoUseConfig;
import pit12.feature.combat.enhancedmlb.EnhancedMlbConfig;
import pit12.feature.combat.enhancedtelebow.EnhancedTelebowConfig;
import pit12.feature.combat.nojumpdelay.NoJumpDelayConfig;
import pit12.feature.combat.sprint.AutoSprintConfig;
import pit12.feature.misc.autodenick.AutoDenickConfig;
import pit12.feature.misc.banalert.BanAlertConfig;
import pit12.feature.misc.chatmacro.ChatMacroConfig;
import pit12.feature.patch.resourceleakfix.ResourceLeakFixConfig;
import pit12.feature.patch.scoreboardfix.ScoreboardFixConfig;
import pit12.feature.provider.telebow.TelebowPredictionConfig;
import pit12.feature.provider.timertracking.TimerTrackingConfig;
import pit12.feature.render.focus.FocusConfig;
import pit12.feature.render.freecam.FreeCameraConfig;
import pit12.feature.render.ringhelper.RingHelperConfig;
import pit12.feature.render.telebowlanding.TelebowLandingConfig;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.config.profile.api.ProfileCreateSession;
import pit12.runtime.config.profile.api.ProfileMutationResult.Status;
import pit12.runtime.config.profile.api.ProfilesSnapshot;

class ProfileStoreTest {
    /** The catalogs and profiles as the start builds them; the direct executor is the client thread. */
    private static final class Start {
        /**
         * Runnable::run delivers changes at once on the calling thread, so listeners hear them
         * before the call returns.
         */
        final ConfigCatalog catalog = new ConfigCatalog(Runnable::run);
        /**
         * Holds WebUiConfig apart; only catalog is handed to ProfileStore, so only its features
         * are kept in profiles.
         */
        final ConfigCatalog settings = new ConfigCatalog(Runnable::run);
        final AutoClickerConfig clicker = new AutoClickerConfig();
        final ProfileStore profiles;

        Start(Path folder) {
            catalog.register(new NoJumpDelayConfig(), new AutoSprintConfig(), clicker, new AutoUseConfig(),
                    new EnhancedMlbConfig(), new EnhancedTelebowConfig(), new TelebowPredictionConfig(),
                    new TimerTrackingConfig(), new DenickConfig(), new AutoDenickConfig(), new BanAlertConfig(),
                    new ChatMacroConfig(), new FocusConfig(), new FreeCameraConfig(), new RingHelperConfig(),
                    new TelebowLandingConfig(), new ScoreboardFixConfig(), new ResourceLeakFixConfig());
            settings.register(new WebUiConfig());
            profiles = new ProfileStore(folder, catalog);
            // load() runs before any use; on an empty folder the store still reports an active
            // profile, which the tests treat as the standard one.
            profiles.load();
        }

        UUID create(String name) {
            ProfileCreateSession session = profiles.beginCreate().createSession();
            session.setName(name);
            assertTrue(session.commit().succeeded());
            // Takes the new profile as the last entry of the snapshot list, relying on creation
            // appending it there.
            return profiles.snapshot().profiles().get(profiles.snapshot().profiles().size() - 1).id();
        }
    }

    @Test
    void settingsAndTheActiveProfileComeBackAfterARestart(@TempDir Path folder) {
        Start first = new Start(folder);
        // The id of the only profile that exists before any is created.
        UUID standard = first.profiles.snapshot().activeProfileId();
        first.clicker.leftCpsMax().set(15);
        first.clicker.setEnabled(true);
        // Fights is created after leftCpsMax became 15 and the clicker was enabled; 18 is then set
        // while Fights is active.
        UUID fights = first.create("Fights");
        assertTrue(first.profiles.switchTo(fights).succeeded());
        first.clicker.leftCpsMax().set(18);

        // The first Start is never told to save, so the values read back here show that the store
        // writes its file as changes happen.
        Start second = new Start(folder);
        ProfilesSnapshot snapshot = second.profiles.snapshot();
        assertEquals(fights, snapshot.activeProfileId());
        assertEquals(ProfilesSnapshot.LoadState.LOADED, snapshot.loadState());
        assertFalse(snapshot.hasUnpersistedChanges());
        assertEquals(18, second.clicker.leftCpsMax().get());
        assertTrue(second.clicker.enabled());
        assertTrue(second.profiles.switchTo(standard).succeeded());
        // Switching back restores 15, so each profile keeps its own values: 18 stays with Fights.
        assertEquals(15, second.clicker.leftCpsMax().get());
    }

    @Test
    void switchingOrResettingIsOneChangeSet(@TempDir Path folder) {
        Start start = new Start(folder);
        // The active profile gets 15 and right click on. Copy is created from it, then resetActive
        // clears the active profile back to defaults, so switching to Copy changes both settings.
        start.clicker.leftCpsMax().set(15);
        start.clicker.rightClick().set(true);
        UUID copy = start.create("Copy");
        start.profiles.resetActive();
        List<ConfigChangeSet> heard = new ArrayList<>();
        // The listener is added after the first reset, so only the switch and the second reset are
        // counted.
        start.catalog.addListener(heard::add);

        assertTrue(start.profiles.switchTo(copy).succeeded());
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).affects("autoclicker", "left_cps_max"));
        assertTrue(heard.get(0).affects("autoclicker", "right_click"));
        start.profiles.resetActive();
        assertEquals(2, heard.size());
        // Resetting Copy is a second single change set and brings leftCpsMax back to 12.
        assertEquals(12, start.clicker.leftCpsMax().get());
    }

    @Test
    void theActiveProfileCannotBeDeletedAndNamesStayDistinct(@TempDir Path folder) {
        Start start = new Start(folder);
        UUID other = start.create("Other");
        // Deleting the active profile is refused with ACTIVE_PROFILE, while deleting Other at the
        // end succeeds.
        assertEquals(Status.ACTIVE_PROFILE, start.profiles.delete(start.profiles.snapshot().activeProfileId()).status());
        ProfileCreateSession session = start.profiles.beginCreate().createSession();
        // " other " collides with "Other", so names are compared after trimming and without case.
        // The session stays open after the failed commit, so the name can be changed and retried.
        session.setName(" other ");
        assertEquals(Status.DUPLICATE_NAME, session.commit().status());
        assertFalse(session.isClosed());
        // A name of only spaces is refused with INVALID_NAME.
        assertEquals(Status.INVALID_NAME, start.profiles.rename(other, "  ").status());
        assertTrue(start.profiles.delete(other).succeeded());
    }

    @Test
    void anUnreadableFileIsReportedAndNeverOverwritten(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("profiles.json");
        // A profiles value that is a number cannot be read as profiles, so the load fails with one
        // reported problem.
        Files.write(file, "{\"profiles\": 3}".getBytes());
        Start start = new Start(folder);
        // A change made after the failed load is counted as unpersisted, and the file still holds
        // exactly the bytes written before.
        start.clicker.leftCpsMax().set(15);

        ProfilesSnapshot snapshot = start.profiles.snapshot();
        assertEquals(ProfilesSnapshot.LoadState.FAILED, snapshot.loadState());
        assertEquals(1, snapshot.problems().size());
        assertTrue(snapshot.hasUnpersistedChanges());
        assertEquals("{\"profiles\": 3}", new String(Files.readAllBytes(file)));
    }
}
