package pit12.platform.forge;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pit12.feature.client.denick.DenickConfig;
import pit12.feature.client.denick.DenickFeature;
import pit12.feature.client.denick.DenickNamesBinding;
import pit12.feature.client.prediction.PredictionMarginsFeature;
import pit12.feature.client.relation.RelationStore;
import pit12.feature.client.webui.WebUiConfig;
import pit12.feature.client.webui.WebUiPreferences;
import pit12.feature.client.webui.WebUiServer;
import pit12.feature.combat.autoclicker.AutoClickerConfig;
import pit12.feature.combat.autoclicker.AutoClickerFeature;
import pit12.feature.combat.autouse.AutoUseConfig;
import pit12.feature.combat.autouse.AutoUseFeature;
import pit12.feature.combat.enhancedmlb.EnhancedMlbBinding;
import pit12.feature.combat.enhancedmlb.EnhancedMlbConfig;
import pit12.feature.combat.enhancedmlb.EnhancedMlbFeature;
import pit12.feature.combat.enhancedtelebow.EnhancedTelebowBinding;
import pit12.feature.combat.enhancedtelebow.EnhancedTelebowConfig;
import pit12.feature.combat.enhancedtelebow.EnhancedTelebowFeature;
import pit12.feature.combat.nojumpdelay.NoJumpDelayBinding;
import pit12.feature.combat.nojumpdelay.NoJumpDelayConfig;
import pit12.feature.combat.nojumpdelay.NoJumpDelayFeature;
import pit12.feature.combat.sprint.AutoSprintBinding;
import pit12.feature.combat.sprint.AutoSprintConfig;
import pit12.feature.combat.sprint.AutoSprintFeature;
import pit12.feature.combat.swap.SwapBindingsStore;
import pit12.feature.misc.autodenick.AutoDenickConfig;
import pit12.feature.misc.autodenick.AutoDenickFeature;
import pit12.feature.misc.banalert.BanAlertConfig;
import pit12.feature.misc.banalert.BanAlertFeature;
import pit12.feature.misc.chatmacro.ChatMacroConfig;
import pit12.feature.patch.resourceleakfix.ResourceLeakFixBinding;
import pit12.feature.misc.chatmacro.ChatMacroFeature;
import pit12.feature.patch.resourceleakfix.ResourceLeakFixConfig;
import pit12.feature.patch.resourceleakfix.ResourceLeakFixFeature;
import pit12.feature.patch.scoreboardfix.ScoreboardFixBinding;
import pit12.feature.patch.scoreboardfix.ScoreboardFixConfig;
import pit12.feature.patch.scoreboardfix.ScoreboardFixFeature;
import pit12.feature.provider.telebow.TelebowPredictionConfig;
import pit12.feature.provider.telebow.TelebowPredictionFeature;
import pit12.feature.provider.timertracking.TimerTrackingConfig;
import pit12.feature.provider.timertracking.TimerTrackingFeature;
import pit12.feature.render.focus.FocusConfig;
import pit12.feature.render.focus.FocusFeature;
import pit12.feature.render.freecam.FreeCameraBinding;
import pit12.feature.render.freecam.FreeCameraConfig;
import pit12.feature.render.freecam.FreeCameraFeature;
import pit12.feature.render.ringhelper.RingHelperConfig;
import pit12.feature.render.ringhelper.RingHelperFeature;
import pit12.feature.render.telebowlanding.TelebowLandingConfig;
import pit12.feature.render.telebowlanding.TelebowLandingFeature;
import pit12.feature.render.timers.TimersConfig;
import pit12.feature.render.timers.TimersFeature;
import pit12.runtime.command.CommandRegistry;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.profile.ProfileStore;
import pit12.runtime.hud.HudRegistry;
import pit12.runtime.arrow.ArrowTracker;
import pit12.runtime.input.InputBlockBinding;
import pit12.runtime.input.InputBlocker;
import pit12.runtime.input.InputTicks;
import pit12.runtime.languages.Languages;
import pit12.runtime.nick.NickTracker;
import pit12.runtime.pit.PitContext;
import pit12.runtime.player.PlayerEntityTracker;
import pit12.runtime.player.PlayerEquipmentCache;
import pit12.runtime.player.PlayerNameCache;
import pit12.runtime.player.TabPresence;
import pit12.runtime.scoreboard.SidebarCache;
import pit12.runtime.session.ClientSession;
import pit12.shared.concurrent.ClientThread;
import pit12.shared.input.MinecraftActions;
import pit12.shared.lifecycle.ClientLifecycle;
import pit12.shared.rendering.PlayerOpacity;
import pit12.shared.rendering.TextureState;

/**
 * The mod's entry point and composition root: on FML init it creates the shared services, the runtime
 * trackers, the config catalogs and profiles and every feature, joins them, and starts them.
 * Nothing else creates them.
 */
@Mod(modid = Pit12Mod.MOD_ID, name = "pit12", version = "1.0", clientSideOnly = true)
public final class Pit12Mod {
    public static final String MOD_ID = "pit12";
    private static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        Minecraft minecraft = Minecraft.func_71410_x();
        Path folder = minecraft.field_71412_D.toPath().resolve("config").resolve(MOD_ID);
        ClientThread clientThread = new ClientThread(minecraft);
        Languages languages = new Languages();

        // The features' settings, kept in profiles, and the web UI's own settings.
        ConfigCatalog configs = new ConfigCatalog(clientThread);
        AutoClickerConfig autoClickerConfig = new AutoClickerConfig();
        AutoUseConfig autoUseConfig = new AutoUseConfig();
        AutoSprintConfig autoSprintConfig = new AutoSprintConfig();
        NoJumpDelayConfig noJumpDelayConfig = new NoJumpDelayConfig();
        EnhancedMlbConfig enhancedMlbConfig = new EnhancedMlbConfig();
        EnhancedTelebowConfig enhancedTelebowConfig = new EnhancedTelebowConfig();
        FocusConfig focusConfig = new FocusConfig();
        FreeCameraConfig freeCameraConfig = new FreeCameraConfig();
        RingHelperConfig ringHelperConfig = new RingHelperConfig();
        TelebowLandingConfig telebowLandingConfig = new TelebowLandingConfig();
        AutoDenickConfig autoDenickConfig = new AutoDenickConfig();
        BanAlertConfig banAlertConfig = new BanAlertConfig();
        ChatMacroConfig chatMacroConfig = new ChatMacroConfig();
        TelebowPredictionConfig telebowPredictionConfig = new TelebowPredictionConfig();
        TimerTrackingConfig timerTrackingConfig = new TimerTrackingConfig();
        DenickConfig denickConfig = new DenickConfig();
        ScoreboardFixConfig scoreboardFixConfig = new ScoreboardFixConfig();
        ResourceLeakFixConfig resourceLeakFixConfig = new ResourceLeakFixConfig();
        TimersConfig timersConfig = new TimersConfig();
        configs.register(autoClickerConfig, autoUseConfig, autoSprintConfig, noJumpDelayConfig, enhancedMlbConfig,
                enhancedTelebowConfig, focusConfig, freeCameraConfig, ringHelperConfig, telebowLandingConfig, timersConfig,
                autoDenickConfig, banAlertConfig, chatMacroConfig, telebowPredictionConfig, timerTrackingConfig,
                denickConfig, scoreboardFixConfig, resourceLeakFixConfig);
        ConfigCatalog settings = new ConfigCatalog(clientThread);
        WebUiConfig webUiConfig = new WebUiConfig();
        settings.register(webUiConfig);
        ProfileStore profiles = new ProfileStore(folder, configs);
        profiles.load();
        WebUiPreferences webUiPreferences = new WebUiPreferences(folder.resolve("webui.json"), webUiConfig);
        webUiPreferences.load();
        settings.addListener(webUiPreferences);
        languages.select(webUiConfig.language().get());
        settings.addListener(changes -> {
            if (changes.affects(webUiConfig.id(), webUiConfig.language().id())) {
                languages.select(webUiConfig.language().get());
            }
        });

        // The session and the trackers the features share; each binds itself to every new connection,
        // world and scoreboard, so they are created before any feature listens to the session.
        ClientSession session = new ClientSession(minecraft);
        TabPresence presence = new TabPresence(session);
        NickTracker nicks = new NickTracker(presence);
        SidebarCache sidebar = new SidebarCache(session);
        PitContext pit = new PitContext(session, sidebar);
        PlayerEntityTracker players = new PlayerEntityTracker(minecraft, session);
        PlayerNameCache names = new PlayerNameCache(session, presence);
        PlayerEquipmentCache equipment = new PlayerEquipmentCache(session);
        ArrowTracker arrows = new ArrowTracker(minecraft, session);
        MinecraftForge.EVENT_BUS.register(session);
        session.refresh();

        // Input: the blocker and the input phases hooked into the game's tick, and the chat commands.
        InputBlocker input = new InputBlocker(minecraft);
        InputTicks inputTicks = new InputTicks();
        ((InputBlockBinding) minecraft).pit12$bindInput(input, inputTicks);
        CommandRegistry commands = new CommandRegistry(ClientCommandHandler.instance, languages);

        // Friends and enemies, the swap bindings text and the web UI.
        RelationStore relations = new RelationStore(folder.resolve("relations.json"), clientThread);
        SwapBindingsStore swapBindings = new SwapBindingsStore(folder.resolve("swap-bindings.txt"));
        WebUiServer webUi = new WebUiServer(configs, settings, webUiConfig, profiles, relations, swapBindings, languages,
                webUiPreferences, clientThread);

        // The providers run while a consumer demands them; the prediction margins measure the round trip
        // and set their margins while the web UI's auto_prediction_margins is on.
        TelebowPredictionFeature telebowPrediction = new TelebowPredictionFeature(minecraft, session, configs,
                telebowPredictionConfig, relations, arrows, players, pit);
        TimerTrackingFeature timerTracking = new TimerTrackingFeature(minecraft, session, configs, timerTrackingConfig,
                relations, arrows, players, equipment, pit);
        PredictionMarginsFeature predictionMargins = new PredictionMarginsFeature(settings,
                webUiConfig.autoPredictionMargins(), session, timerTracking.automaticMargins(),
                telebowPrediction.automaticMargin());

        relations.start();
        webUi.start();

        // What the renderers share: the HUD elements shown and the texturing state.
        HudRegistry hudRegistry = new HudRegistry();
        TextureState textures = new TextureState();

        // Denick: /denick looks nicked players up through PitPal; auto denick switches its automatic lookups.
        DenickFeature denick = new DenickFeature(minecraft, clientThread, configs, denickConfig, session, pit, presence,
                names, nicks, players, equipment, commands, languages, folder.resolve("denick.json"),
                (DenickNamesBinding) minecraft);

        // The features, each bound to the game objects its mixins extend and registering its own listeners,
        // handlers and commands as it starts.
        ClientLifecycle[] features = {
                new AutoClickerFeature(minecraft, autoClickerConfig, input),
                new AutoUseFeature(minecraft, configs, autoUseConfig, session, input, inputTicks, (MinecraftActions) minecraft),
                new EnhancedMlbFeature(enhancedMlbConfig, (EnhancedMlbBinding) minecraft),
                new EnhancedTelebowFeature(minecraft, configs, enhancedTelebowConfig, (EnhancedTelebowBinding) minecraft, arrows,
                        telebowPrediction),
                new NoJumpDelayFeature(noJumpDelayConfig, (NoJumpDelayBinding) minecraft),
                new AutoSprintFeature(autoSprintConfig, (AutoSprintBinding) minecraft),
                new ScoreboardFixFeature(scoreboardFixConfig, (ScoreboardFixBinding) minecraft),
                new ResourceLeakFixFeature(resourceLeakFixConfig, (ResourceLeakFixBinding) minecraft.func_147117_R()),
                new FreeCameraFeature(minecraft, configs, freeCameraConfig, input, (FreeCameraBinding) minecraft),
                new FocusFeature(minecraft, configs, focusConfig, input, relations, names, languages,
                        (PlayerOpacity.Binding) minecraft),
                new ChatMacroFeature(minecraft, clientThread, configs, chatMacroConfig, session, sidebar, input, commands,
                        languages, folder.resolve("macros.json")),
                new BanAlertFeature(minecraft, configs, banAlertConfig, session, presence, languages),
                denick,
                new AutoDenickFeature(configs, autoDenickConfig, denick),
                new RingHelperFeature(minecraft, configs, ringHelperConfig, session, pit, textures),
                new TelebowLandingFeature(minecraft, configs, telebowLandingConfig, session, arrows, relations, textures,
                        telebowPrediction),
                new TimersFeature(minecraft, configs, timersConfig, session, names, hudRegistry, timerTracking,
                        telebowPrediction),
                predictionMargins,
        };
        for (ClientLifecycle feature : features) {
            feature.start();
        }

        LOGGER.info("pit12 started, files in {}", folder);
    }
}
