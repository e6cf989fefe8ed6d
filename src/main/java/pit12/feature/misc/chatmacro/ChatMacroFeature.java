/*
 * Turns key presses into chat messages. The configured spawn key sends "/spawn", and any other
 * bound key sends its message from MacroBindings. While a sidebar line shows a fighting marker, a
 * spawn request waits instead and listens to sidebar changes until the marker is gone. When input
 * blocking is on, or input is already locked, the message is held in the pending fields and sent
 * from the end-of-tick handler once the lock allows it. start registers every listener and
 * handler, and stop removes the same ones.
 */
package pit12.feature.misc.chatmacro;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

import pit12.runtime.command.CommandRegistry;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.ConfigChangeListener;
import pit12.runtime.config.ConfigChangeSet;
import pit12.runtime.input.InputBlocker;
import pit12.runtime.input.InputHandler;
import pit12.runtime.languages.Languages;
import pit12.runtime.scoreboard.SidebarCache;
import pit12.runtime.scoreboard.SidebarLine;
import pit12.runtime.scoreboard.SidebarListener;
import pit12.runtime.session.ClientSession;
import pit12.shared.chat.ChatFeedback;
import pit12.shared.concurrent.ClientThread;
import pit12.shared.input.Keybind;
import pit12.shared.lifecycle.ClientLifecycle;
import pit12.shared.performance.HotPath;
import pit12.shared.rendering.FontWidths;

public final class ChatMacroFeature implements ClientLifecycle, InputHandler, SidebarListener, ConfigChangeListener {
	private final Minecraft minecraft;
	private final ConfigCatalog configs;
	private final ChatMacroConfig config;
	private final CommandRegistry commands;
	private final ClientSession session;
	private final SidebarCache sidebar;
	private final InputBlocker input;
	private final Languages language;
	private final MacroBindings bindings;
	/**
	 * Kept in fields so that stop can remove the very instances that start added.
	 */
	private final Runnable sessionListener = () -> cancel(false);
	private final Runnable languageListener = this::updateHint;

	/**
	 * Makes a second start call a no-op until stop clears this.
	 */
	private boolean started;
	private boolean waiting;
	/**
	 * The player and session revision at the moment waiting began. A change in either cancels the
	 * wait.
	 */
	private EntityPlayerSP waitingPlayer;
	private long waitingRevision;
	/**
	 * Cached hint text and its pixel width. A width of -1 forces a remeasure on the next render.
	 */
	private String spawnHint;
	private int hintWidth = -1;
	private FontRenderer hintFont;
	private boolean hintUnicode;

	/**
	 * A message held until input is free. armed false makes onTick skip one extra tick after the
	 * block is released.
	 */
	private String pending;
	private EntityPlayerSP pendingPlayer;
	private boolean pendingSpawn;
	private boolean armed;

	public ChatMacroFeature(
		Minecraft minecraft,
		ClientThread client,
		ConfigCatalog configs,
		ChatMacroConfig config,
		ClientSession session,
		SidebarCache sidebar,
		InputBlocker input,
		CommandRegistry commands,
		Languages language,
		Path path
	) {
		this.minecraft = minecraft;
		this.configs = configs;
		this.config = config;
		this.commands = commands;
		this.session = session;
		this.sidebar = sidebar;
		this.input = input;
		this.language = language;
		// Load and save errors are shown in chat only while a player exists. Otherwise they are
		// dropped.
		this.bindings = new MacroBindings(client, path, message -> {
			if (minecraft.field_71439_g != null) {
				ChatFeedback.reply(minecraft.field_71439_g, ChatFeedback.Tone.ERROR, language.translate(message));
			}
		});
		this.commands.register(new ChatMacroCommand(this.bindings, language).definition(), config, true);
	}

	@Override
	public void start() {
		session.checkThread();
		if (started) {
			return;
		}

		started = true;
		bindings.start();
		input.addHandler(this);
		configs.addListener(this);
		session.addListener(sessionListener);
		language.addListener(languageListener);
		MinecraftForge.EVENT_BUS.register(this);
		commands.setActive(config, true);
	}

	@Override
	public void stop() {
		session.checkThread();
		started = false;
		commands.setActive(config, false);
		cancel(false);
		input.removeHandler(this);
		configs.removeListener(this);
		session.removeListener(sessionListener);
		language.removeListener(languageListener);
		MinecraftForge.EVENT_BUS.unregister(this);
		bindings.stop();
	}

	@Override
	public boolean consumesKey(int key) {
		// An unset key never counts, and macro keys count only once bindings are loaded, because
		// message returns null before then.
		return key != Keyboard.KEY_NONE && (Keybind.matches(config.spawnKey.get(), key) || bindings.message(key) != null);
	}

	@Override
	public boolean key(int key, boolean pressed, boolean repeat) {
		// Returning false lets the press pass through when a screen is open, the window is
		// unfocused or no player or world exists.
		if (!pressed || !consumesKey(key) || minecraft.field_71462_r != null || !minecraft.field_71415_G
				|| minecraft.field_71439_g == null || minecraft.field_71441_e == null) {
			return false;
		}

		// Repeats and presses while a message is queued are swallowed, so holding a key cannot
		// send duplicates or overwrite the queued message.
		if (repeat || pending != null) {
			return true;
		}

		if (Keybind.matches(config.spawnKey.get(), key)) {
			// A second press of the spawn key while waiting cancels the wait and passes resume
			// true to unlock.
			if (waiting) {
				cancel(true);
			} else if (canSpawn()) {
				send("/spawn", true);
			} else {
				waitForSpawn();
			}
		} else {
			send(bindings.message(key), false);
		}
		return true;
	}

	/**
	 * With blocking on, the message is queued and input is locked by this feature. If input is
	 * only locked by someone else, it is queued with armed already true, so it goes out on the
	 * first tick that is not blocked.
	 */
	private void send(String message, boolean spawn) {
		boolean block = config.blockInputs.get();
		if (block || input.locked()) {
			pending = message;
			pendingPlayer = minecraft.field_71439_g;
			pendingSpawn = spawn;
			armed = !block;
			if (block) {
				input.lock(this);
			}
			return;
		}

		minecraft.field_71439_g.func_71165_d(message);
		if (spawn) {
			stopWaiting();
		}
	}

	@SubscribeEvent
	public void onTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		// && binds tighter than ||, so either check alone is enough. A new player object, as after
		// a respawn or world change, drops both the wait and the queued message.
		if (waiting && waitingPlayer != minecraft.field_71439_g
				|| pending != null && pendingPlayer != minecraft.field_71439_g) {
			cancel(false);
			return;
		}
		if (pending == null || input.blockedFor(this)) {
			return;
		}

		// Wait one more tick once the input block is released before sending.
		if (!armed) {
			armed = true;
			return;
		}
		// Fighting began between queuing and sending. The /spawn is dropped and the feature falls
		// back to waiting rather than sending it.
		if (pendingSpawn && !canSpawn()) {
			pending = null;
			pendingPlayer = null;
			pendingSpawn = false;
			input.unlock(this, true);
			if (!waiting) {
				waitForSpawn();
			}
			return;
		}

		// The finally block clears the queue and releases the lock even if sending throws.
		try {
			minecraft.field_71439_g.func_71165_d(pending);
		} finally {
			if (pendingSpawn) {
				stopWaiting();
			}
			pending = null;
			pendingPlayer = null;
			pendingSpawn = false;
			armed = false;
			input.unlock(this, true);
		}
		// onLineChanged skips while a message is pending, so a spawn that became possible
		// meanwhile is sent here.
		if (waiting && canSpawn()) {
			send("/spawn", true);
		}
	}

	@Override
	public void onLineChanged(SidebarLine previous, SidebarLine current) {
		// A session revision change during the wait cancels it. Otherwise any sidebar change
		// re-checks whether /spawn can go out.
		if (waiting && waitingRevision != session.revision()) {
			cancel(false);
		} else if (waiting && pending == null && canSpawn()) {
			send("/spawn", true);
		}
	}

	private void waitForSpawn() {
		waiting = true;
		waitingPlayer = minecraft.field_71439_g;
		waitingRevision = session.revision();
		// Registered only while waiting. stopWaiting removes it again.
		sidebar.addListener(this);
		updateHint();
	}

	/**
	 * True unless a formatted sidebar line contains the English or Chinese fighting marker, so an
	 * empty sidebar allows spawning.
	 */
	private boolean canSpawn() {
		List<SidebarLine> lines = sidebar.lines();
		for (int i = 0, size = lines.size(); i < size; i++) {
			SidebarLine line = lines.get(i);
			String text = line.formattedText(minecraft.field_71466_p);
			if (text.contains("Fighting") || text.contains("战斗中")) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onConfigChanged(ConfigChangeSet changes) {
		if (!changes.affects("chatmacro", "spawn_key")) {
			return;
		}

		// Unsetting the spawn key ends any wait. A queued /spawn is cancelled with resume true.
		// Any other key change only refreshes the key name in the hint.
		if (config.spawnKey.get() == Keyboard.KEY_NONE) {
			if (pendingSpawn) {
				cancel(true);
			} else {
				stopWaiting();
			}
		} else {
			updateHint();
		}
	}

	private void updateHint() {
		// The hint exists only while waiting, so it is rebuilt then and its width is reset for
		// remeasuring.
		if (waiting) {
			spawnHint = language.format("Spawning… Press [{0}] to cancel.", Keybind.name(config.spawnKey.get()));
			hintWidth = -1;
		}
	}

	private void stopWaiting() {
		// Removes the sidebar listener only if waitForSpawn added it.
		if (waiting) {
			sidebar.removeListener(this);
		}
		waiting = false;
		waitingPlayer = null;
	}

	private void cancel(boolean resume) {
		stopWaiting();
		pending = null;
		pendingPlayer = null;
		pendingSpawn = false;
		armed = false;
		input.unlock(this, resume);
	}

	/**
	 * The cached width is dropped so the next render measures the text again.
	 */
	@SubscribeEvent
	public void onTextureStitch(TextureStitchEvent.Post event) {
		hintWidth = -1;
	}

	@SubscribeEvent
	@HotPath
	public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
		if (!waiting || event.type != RenderGameOverlayEvent.ElementType.ALL || minecraft.field_71474_y.field_74319_N
				|| minecraft.field_71439_g == null) {
			return;
		}

		FontRenderer font = minecraft.field_71466_p;
		boolean unicode = font.func_82883_a();
		// The width is measured again when it is invalid or when the font or its unicode mode
		// changed.
		if (hintWidth < 0 || hintFont != font || hintUnicode != unicode) {
			hintWidth = FontWidths.measure(font, spawnHint);
			hintFont = font;
			hintUnicode = unicode;
		}

		GlStateManager.func_179094_E();
		try {
			// The origin sits at the screen centre, 35 pixels down, with 2x scale. A width of 120
			// draws from x -60 to 60, spanning 240 screen pixels centred. The finally block pairs
			// the GlStateManager calls before and after the try even if drawing throws.
			GlStateManager.func_179109_b(event.resolution.func_78326_a() / 2f, event.resolution.func_78328_b() / 2f + 35f, 0f);
			GlStateManager.func_179152_a(2f, 2f, 2f);
			font.func_175063_a(spawnHint, -hintWidth / 2f, 0f, 0xffffff);
		} finally {
			GlStateManager.func_179121_F();
		}
	}
}
