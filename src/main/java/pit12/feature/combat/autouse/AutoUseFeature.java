package pit12.feature.combat.autouse;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.input.InputBlocker;
import pit12.runtime.input.InputTicks;
import pit12.runtime.session.ClientSession;
import pit12.shared.input.MinecraftActions;
import pit12.shared.lifecycle.ClientLifecycle;

public final class AutoUseFeature implements ClientLifecycle, ConfigChangeListener, InputTicks.Listener {
    private final Minecraft minecraft;
    private final ConfigCatalog configs;
    private final AutoUseConfig config;
    private final ClientSession session;
    private final InputBlocker input;
    private final InputTicks inputTicks;
    private final AutoUseController controller;
    private EntityPlayerSP player;
    private long sessionRevision;
    private boolean started;
    private boolean active;

    public AutoUseFeature(Minecraft minecraft, ConfigCatalog configs, AutoUseConfig config, ClientSession session, InputBlocker input, InputTicks inputTicks, MinecraftActions actions) {
        this.minecraft = minecraft;
        this.configs = configs;
        this.config = config;
        this.session = session;
        this.input = input;
        this.inputTicks = inputTicks;
        this.controller = new AutoUseController(config, actions);
    }

    @Override
    public void start() {
        this.session.checkThread();
        if (this.started) return;
        this.started = true;
        this.configs.addListener(this);
        updateActivation();
    }

    @Override
    public void stop() {
        this.session.checkThread();
        if (!this.started) return;
        this.started = false;
        this.configs.removeListener(this);
        updateActivation();
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        if (changes.affects(this.config.id(), "enabled")) updateActivation();
    }

    private void updateActivation() {
        boolean shouldRun = this.started && this.config.enabled();
        if (this.active == shouldRun) return;
        this.active = shouldRun;
        if (shouldRun) {
            this.inputTicks.addListener(this);
            MinecraftForge.EVENT_BUS.register(this);
            return;
        }
        MinecraftForge.EVENT_BUS.unregister(this);
        this.inputTicks.removeListener(this);
        if (this.player == this.minecraft.field_71439_g && this.player != null && this.player.func_70089_S() && this.sessionRevision == this.session.revision() && !this.input.locked()) {
            this.controller.stop(this.player.field_71071_by, this.player.func_71039_bw());
        }
        this.player = null;
        this.controller.reset();
    }

    @Override
    public void onInputTick(InputTicks.Phase phase) {
        if (!this.active) return;
        if (phase == InputTicks.Phase.START) {
            EntityPlayerSP currentPlayer = this.minecraft.field_71439_g;
            long currentSession = this.session.revision();
            if (this.player != currentPlayer || this.sessionRevision != currentSession || currentPlayer != null && !currentPlayer.func_70089_S()) {
                this.controller.reset();
                this.player = currentPlayer;
                this.sessionRevision = currentSession;
            }
            this.controller.tick();
            return;
        }
        if (phase != InputTicks.Phase.BEFORE_ACTIONS && phase != InputTicks.Phase.AFTER_INPUT) return;
        if (this.player == null || this.player != this.minecraft.field_71439_g || this.minecraft.field_71441_e == null || this.minecraft.field_71462_r != null || !this.minecraft.field_71415_G || this.input.locked() || !this.player.func_70089_S() || this.player.func_175149_v()) {
            this.controller.cancelClick();
            return;
        }
        if (phase == InputTicks.Phase.BEFORE_ACTIONS) {
            this.controller.beforeActions(this.player.field_71071_by, this.player.func_71039_bw());
            return;
        }
        if (this.player.func_71039_bw()) {
            this.controller.cancelClick();
            return;
        }
        GameSettings settings = this.minecraft.field_71474_y;
        if (Mouse.isButtonDown(0) || Mouse.isButtonDown(1) || InputBlocker.held(settings.field_74312_F.func_151463_i()) || InputBlocker.held(settings.field_74313_G.func_151463_i())) return;
        this.controller.tryUse(this.player.field_71071_by, this.player.func_110143_aJ());
    }

    @SubscribeEvent(receiveCanceled = true)
    public void onMouseInput(MouseEvent event) {
        if (this.minecraft.field_71462_r != null) return;
        if (event.dwheel != 0) this.controller.manualSlotChange();
        if (event.buttonstate) onPress(event.button - 100, event.button == 0 || event.button == 1);
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (this.minecraft.field_71462_r != null || !Keyboard.getEventKeyState()) return;
        onPress(Keyboard.getEventKey(), false);
    }

    private void onPress(int key, boolean mouse) {
        GameSettings settings = this.minecraft.field_71474_y;
        for (KeyBinding hotbar : settings.field_151456_ac) if (hotbar.func_151463_i() == key) {
            this.controller.manualSlotChange();
            return;
        }
        if (mouse || key == settings.field_74312_F.func_151463_i() || key == settings.field_74313_G.func_151463_i()) this.controller.manualClick();
    }
}
