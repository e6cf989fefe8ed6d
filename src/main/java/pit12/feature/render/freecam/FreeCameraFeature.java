/*
 * Runs the free camera. While the feature is started and enabled and a living player and world
 * exist, it swaps the view to a FreeCameraEntity placed at the player, then moves that entity with
 * the movement keys at the start of each client tick. updateCamera alone decides on or off; start,
 * config changes and every tick call it, and deactivate puts back the saved view and culling flag.
 * The toggle key flips the enabled setting, and the next updateCamera applies it. Mixins reach
 * this instance through FreeCameraBinding, which start sets and stop clears.
 */
package pit12.feature.render.freecam;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.input.InputBlocker;
import pit12.runtime.input.InputHandler;
import pit12.shared.input.Keybind;
import pit12.shared.lifecycle.ClientLifecycle;

public final class FreeCameraFeature implements ClientLifecycle, ConfigChangeListener, InputHandler {
    private final Minecraft minecraft;
    private final ConfigCatalog configs;
    private final FreeCameraConfig config;
    private final InputBlocker input;
    private final FreeCameraBinding binding;
    /**
     * Non-null exactly while the free camera is active, and isActive and the mixins test this.
     */
    private FreeCameraEntity camera;
    /**
     * The player the camera was built from. A different player object in field_71439_g makes
     * updateCamera rebuild the camera.
     */
    private EntityPlayerSP trackedPlayer;
    private Entity previousView;
    /**
     * The value of field_175612_E from before activation. Activation forces that field to false
     * and deactivate writes this back.
     */
    private boolean previousChunkCulling;
    private boolean started;

    public FreeCameraFeature(Minecraft minecraft, ConfigCatalog configs, FreeCameraConfig config,
                             InputBlocker input, FreeCameraBinding binding) {
        this.minecraft = minecraft;
        this.configs = configs;
        this.config = config;
        this.input = input;
        this.binding = binding;
    }

    @Override
    public void start() {
        // A repeated start returns here, so listeners, handlers and the event bus registration are
        // not added twice.
        if (started) return;
        started = true;
        configs.addListener(this);
        input.addHandler(this);
        MinecraftForge.EVENT_BUS.register(this);
        binding.pit12$bindFreeCamera(this);
        updateCamera();
    }

    @Override
    public void stop() {
        // Clearing started first means any updateCamera that still runs turns the camera off
        // instead of building one.
        started = false;
        configs.removeListener(this);
        input.removeHandler(this);
        MinecraftForge.EVENT_BUS.unregister(this);
        deactivate();
        binding.pit12$bindFreeCamera(null);
    }

    @Override
    public void onConfigChanged(ConfigChangeSet changes) {
        // Only the freecam enabled entry matters here, because speed and key are read fresh
        // wherever they are used.
        if (started && changes.affects("freecam", "enabled")) updateCamera();
    }

    @Override
    public boolean consumesKey(int key) {
        return Keybind.matches(config.toggleKey().get(), key);
    }

    @Override
    public boolean key(int key, boolean pressed, boolean repeat) {
        // Only a first press, not a repeat, counts, and only with no screen open in field_71462_r.
        // Returning true reports the key as handled.
        if (!pressed || repeat || minecraft.field_71462_r != null || !Keybind.matches(config.toggleKey().get(), key))
            return false;
        config.setEnabled(!config.enabled());
        return true;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase is handled, so activation, the position sync and the move each
        // happen once per tick.
        if (event.phase != TickEvent.Phase.START) return;
        updateCamera();
        // While func_147113_T is true, even the previous-position sync is skipped.
        if (camera == null || minecraft.func_147113_T()) return;

        camera.func_70071_h_();
        // The sync above has already run, so when a screen is open, field_71415_G is false or the
        // InputBlocker is locked, the camera holds still.
        if (minecraft.field_71462_r != null || !minecraft.field_71415_G || input.locked()) return;

        GameSettings settings = minecraft.field_71474_y;
        // Each axis is +1, -1 or 0 from two opposing bindings, and holding both cancels to 0.
        double forward = axis(settings.field_74351_w, settings.field_74368_y);
        double strafe = axis(settings.field_74370_x, settings.field_74366_z);
        double vertical = axis(settings.field_74314_A, settings.field_74311_E);
        if (forward == 0.0D && strafe == 0.0D && vertical == 0.0D) return;

        double speed = config.speed().get();
        // For example, a speed of 0.5 becomes 1.0 before the diagonal scaling below.
        if (settings.field_151444_V.func_151470_d()) speed *= 2.0D;
        double length = forward * forward + strafe * strafe + vertical * vertical;
        // With two axes held the squared length is 2, so a speed of 0.5 becomes about 0.354 per
        // axis and the step stays 0.5 long. With one axis held, length is 1 and nothing changes.
        if (length > 1.0D) speed /= Math.sqrt(length);

        // The input is rotated by yaw only, and pitch is ignored. At yaw 0, forward is +z and
        // strafe is +x. At yaw 90, forward becomes -x.
        double yaw = Math.toRadians(camera.field_70177_z);
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        camera.func_70091_d((strafe * cos - forward * sin) * speed, vertical * speed,
                (forward * cos + strafe * sin) * speed);
    }

    public boolean isActive() {
        return camera != null;
    }

    public EntityPlayerSP camera() {
        return camera;
    }

    private void updateCamera() {
        EntityPlayerSP player = minecraft.field_71439_g;
        // Any missing condition turns the camera off, including field_70128_L being set on the
        // player.
        if (!started || !config.enabled() || player == null || minecraft.field_71441_e == null || player.field_70128_L) {
            deactivate();
            return;
        }
        // A camera tied to another player object, or to a world other than field_71441_e, is
        // dropped so that a fresh one is built below from the current player.
        if (camera != null && (player != trackedPlayer || camera.field_70170_p != minecraft.field_71441_e)) {
            deactivate();
        }
        if (camera == null) {
            trackedPlayer = player;
            // The view and culling flag are captured before the camera replaces them, because
            // deactivate restores exactly these.
            previousView = minecraft.func_175606_aa();
            previousChunkCulling = minecraft.field_175612_E;
            camera = new FreeCameraEntity(minecraft, player);
            minecraft.field_175612_E = false;
            input.clearMovement(player);
            // field_71442_b may be null, in which case both calls are skipped, and func_78766_c
            // runs only when func_71039_bw is true.
            if (minecraft.field_71442_b != null) {
                minecraft.field_71442_b.func_78767_c();
                if (player.func_71039_bw()) minecraft.field_71442_b.func_78766_c(player);
            }
        }
        // This is checked every tick, so if other code installs another view, the camera takes it
        // back on the next tick.
        if (minecraft.func_175606_aa() != camera) minecraft.func_175607_a(camera);
    }

    private void deactivate() {
        // An inactive camera makes this a no-op, so stop and the failing checks in updateCamera
        // can call it repeatedly.
        if (camera == null) return;
        FreeCameraEntity current = camera;
        Entity view = previousView;
        // The current player is used instead when the saved view was the old tracked player, is
        // null, or belongs to a different world than field_71441_e.
        if (view == trackedPlayer || view == null || view.field_70170_p != minecraft.field_71441_e) {
            view = minecraft.field_71439_g;
        }
        // The fields are cleared before the view switch, so isActive already returns false from
        // here on.
        camera = null;
        trackedPlayer = null;
        previousView = null;
        minecraft.field_175612_E = previousChunkCulling;
        // The view is restored only if the camera still holds it, which leaves a view set by other
        // code in place.
        if (minecraft.func_175606_aa() == current) minecraft.func_175607_a(view);
        minecraft.field_71460_t.func_78473_a(1.0F);
    }

    /**
     * Returns 1, -1 or 0, and gives 0 when both or neither key is held.
     */
    private static double axis(KeyBinding positive, KeyBinding negative) {
        return (positive.func_151470_d() ? 1.0D : 0.0D) - (negative.func_151470_d() ? 1.0D : 0.0D);
    }
}
