// Stand-in for Minecraft 1.8.9's net.minecraft.client.Minecraft: only the members pit12 uses, as plain state.
// The stand-in Main creates it connected (world, local player, connection) and drives its ticks.
package net.minecraft.client;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Queue;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.Entity;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Minecraft {
    private static Minecraft instance;

    public EntityPlayerSP field_71439_g;
    public WorldClient field_71441_e;
    public final File field_71412_D;
    public GameSettings field_71474_y = new GameSettings();
    public PlayerControllerMP field_71442_b;
    /** The open screen, null in game. */
    public GuiScreen field_71462_r;
    /** inGameHasFocus: the stand-in opens no window; the game has the mouse and keyboard once takeFocus() gave them. */
    public boolean field_71415_G;
    /** What the crosshair is on, null for nothing. */
    public MovingObjectPosition field_71476_x;
    public boolean field_175612_E = true;
    public final EntityRenderer field_71460_t = new EntityRenderer(this);
    private Entity renderViewEntity;
    public FontRenderer field_71466_p = new FontRenderer();
    /** displayWidth and displayHeight: the window's size in pixels. */
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public GuiIngame field_71456_v = new GuiIngame();
    private final RenderManager renderManager = new RenderManager();
    /**
     * Key events {key code, 1 pressed or 0 released} for runTick's key loop: they stand in for LWJGL's
     * keyboard queue, which needs a display.
     */
    public final Queue<int[]> keyEvents = new ArrayDeque<>();
    private NetHandlerPlayClient netHandler;
    private final Thread clientThread;
    private final Queue<Runnable> scheduledTasks = new ArrayDeque<>();
    private volatile boolean running = true;

    public Minecraft(File gameDir) {
        instance = this;
        field_71412_D = gameDir;
        clientThread = Thread.currentThread();
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    private final TextureMap textureMap = new TextureMap();

    public TextureMap func_147117_R() {
        return textureMap;
    }

    public RenderManager func_175598_ae() {
        return renderManager;
    }

    public NetHandlerPlayClient func_147114_u() {
        return netHandler;
    }

    /** Connects the stand-in client: a world, the local player in it and the server connection. */
    public void connect(WorldClient world, EntityPlayerSP player, NetHandlerPlayClient connection) {
        field_71441_e = world;
        field_71439_g = player;
        netHandler = connection;
        field_71442_b = new PlayerControllerMP(this);
        renderViewEntity = player;
    }

    /**
     * The game window takes the focus, as a player clicking into it: inGameHasFocus, and LWJGL's mouse and
     * keyboard count as created (they refuse to be polled before), with no button or key held.
     */
    public void takeFocus() {
        field_71415_G = true;
        try {
            for (Class<?> device : new Class<?>[] {Mouse.class, Keyboard.class}) {
                Field created = device.getDeclaredField("created");
                created.setAccessible(true);
                created.setBoolean(null, true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Entity func_175606_aa() {
        return renderViewEntity;
    }

    public void func_175607_a(Entity entity) {
        renderViewEntity = entity;
    }

    /** isGamePaused: a connected client doesn't pause. */
    public boolean func_147113_T() {
        return false;
    }

    public boolean func_152345_ab() {
        return Thread.currentThread() == clientThread;
    }

    public ListenableFuture<Object> func_152344_a(Runnable task) {
        ListenableFutureTask<Object> future = ListenableFutureTask.create(task, null);
        synchronized (scheduledTasks) {
            scheduledTasks.add(future);
        }
        return future;
    }

    public boolean isRunning() {
        return running;
    }

    public void func_71400_g() {
        running = false;
    }

    /** One client tick: the scheduled tasks, then Forge's client tick events around the game's tick. */
    public void runTick() {
        while (true) {
            Runnable task;
            synchronized (scheduledTasks) {
                task = scheduledTasks.poll();
            }
            if (task == null) {
                break;
            }
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (int[] event = keyEvents.poll(); event != null; event = keyEvents.poll()) {
            // A mouse button's event goes to Forge first, which may cancel it.
            if (event[0] < 0 && MinecraftForge.EVENT_BUS.post(new MouseEvent(event[0] + 100, event[1] != 0, 0))) {
                continue;
            }
            KeyBinding.setKeyBindState(event[0], event[1] != 0);
            if (event[1] != 0) {
                KeyBinding.onTick(event[0]);
            }
        }
        // Where the game acts on the attack and use keys (an item in use is let go of once the use key is
        // up), right-clicks for a held use key with no item in use, then clicks a block for a held attack key.
        if (field_71439_g != null && field_71439_g.isUsingItem() && !field_71474_y.field_74313_G.isKeyDown()) {
            field_71442_b.onStoppedUsingItem(field_71439_g);
        }
        if (field_71474_y.field_74313_G.isKeyDown() && field_71439_g != null && !field_71439_g.func_71039_bw()) {
            rightClickMouse();
        }
        sendClickBlockToController(false);
        // The world's tick updates the local player.
        if (field_71439_g != null) {
            field_71439_g.onUpdate();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void sendClickBlockToController(boolean leftClick) {
    }

    /** rightClickMouse by its SRG name, which a mixin shadows: the same right click. */
    private void func_147121_ag() {
        rightClickMouse();
    }

    /**
     * rightClickMouse by its MCP name, where a mixin hooks: the use of the held item. A bow is drawn (its use is
     * the client's); other uses go to the server, which the stand-in server doesn't take.
     */
    private void rightClickMouse() {
        ItemStack held = field_71439_g.func_70694_bm();
        if (held != null && held.func_77973_b() instanceof ItemBow) {
            field_71439_g.itemInUse = held;
            field_71439_g.itemInUseTicks = 0;
        }
    }
}
