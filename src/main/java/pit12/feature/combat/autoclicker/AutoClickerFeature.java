package pit12.feature.combat.autoclicker;

import net.minecraft.block.Block;
import net.minecraft.block.BlockCake;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemAxe;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemSpade;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

import pit12.runtime.input.InputBlocker;
import pit12.shared.input.Keybind;
import pit12.shared.lifecycle.ClientLifecycle;

public final class AutoClickerFeature implements ClientLifecycle {
	private static final Logger LOGGER = LogManager.getLogger(AutoClickerFeature.class);

	private final Minecraft minecraft;
	private final AutoClickerConfig config;
	private final InputBlocker input;
	private final ClickSchedule leftClicks = new ClickSchedule();
	private final ClickSchedule rightClicks = new ClickSchedule();
	private final ClickSchedule cakeClicks = new ClickSchedule();
	private boolean wasLeftKeyDown, wasRightKeyDown, started;

	public AutoClickerFeature(Minecraft minecraft, AutoClickerConfig config, InputBlocker input) {
		this.minecraft = minecraft;
		this.config = config;
		this.input = input;
	}

	@Override
	public void start() {
		if (started) {
			return;
		}
		started = true;
		MinecraftForge.EVENT_BUS.register(this);
		resetState();
	}

	@Override
	public void stop() {
		started = false;
		MinecraftForge.EVENT_BUS.unregister(this);
		resetState();
	}

	@SubscribeEvent
	public void onRenderTick(TickEvent.RenderTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		if (!config.enabled() || !isValidGameState()) {
			resetState();
			return;
		}
		try {
			handleKeybindToggles();
			if (minecraft.field_71439_g.func_71039_bw()) {
				leftClicks.reset();
				rightClicks.reset();
				cakeClicks.reset();
				return;
			}
			long now = System.nanoTime();
			if (isLookingAtCake()) {
				leftClicks.reset();
				rightClicks.reset();
				clickCake(now);
			} else {
				cakeClicks.reset();
				clickRight(now);
				clickLeft(now);
			}
		} catch (RuntimeException exception) {
			LOGGER.error("Auto clicker failed", exception);
		}
	}

	private boolean isValidGameState() {
		return minecraft.field_71441_e != null && minecraft.field_71439_g != null && minecraft.field_71462_r == null
				&& minecraft.field_71415_G && Display.isActive() && !minecraft.func_147113_T()
				&& !input.locked() && minecraft.field_71439_g.func_70089_S()
				&& !minecraft.field_71439_g.func_175149_v();
	}

	private void handleKeybindToggles() {
		boolean leftDown = Keybind.held(config.leftToggleKey().get());
		if (leftDown && !wasLeftKeyDown) {
			boolean next = !config.leftClick().get();
			config.leftClick().set(next);
			LOGGER.info("Left click auto clicker: {}", next ? "ON" : "OFF");
		}
		wasLeftKeyDown = leftDown;
		boolean rightDown = Keybind.held(config.rightToggleKey().get());
		if (rightDown && !wasRightKeyDown) {
			boolean next = !config.rightClick().get();
			config.rightClick().set(next);
			LOGGER.info("Right click auto clicker: {}", next ? "ON" : "OFF");
		}
		wasRightKeyDown = rightDown;
	}

	private void clickCake(long now) {
		boolean left = config.cakeMode().get() == 0;
		if (!config.cakeClick().get() || (config.cakeHoldingOnly().get() && !Mouse.isButtonDown(left ? 0 : 1))) {
			cakeClicks.reset();
			return;
		}
		if (cakeClicks.ready(now, config.cakeCpsMin().get(), config.cakeCpsMax().get())) {
			pressKey(left ? minecraft.field_71474_y.field_74312_F : minecraft.field_71474_y.field_74313_G);
		}
	}

	private void clickRight(long now) {
		if (!config.rightClick().get() || (config.rightHoldingOnly().get() && !Mouse.isButtonDown(1))
				|| (config.rightBlocksOnly().get() && !isHoldingBlock())) {
			rightClicks.reset();
			return;
		}
		if (rightClicks.ready(now, config.rightCpsMin().get(), config.rightCpsMax().get())) {
			pressKey(minecraft.field_71474_y.field_74313_G);
		}
	}

	private void clickLeft(long now) {
		if (!config.leftClick().get() || (config.leftHoldingOnly().get() && !Mouse.isButtonDown(0))
				|| (config.leftWeaponsOnly().get() && !isHoldingWeapon())) {
			leftClicks.reset();
			return;
		}
		if (leftClicks.ready(now, config.leftCpsMin().get(), config.leftCpsMax().get())) {
			pressKey(minecraft.field_71474_y.field_74312_F);
		}
	}

	// Registers a single press of the binding's key code.
	private static void pressKey(KeyBinding binding) {
		KeyBinding.func_74507_a(binding.func_151463_i());
	}

	private boolean isLookingAtCake() {
		MovingObjectPosition hit = minecraft.field_71476_x;
		if (hit == null || hit.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) {
			return false;
		}
		BlockPos pos = hit.func_178782_a();
		return pos != null && minecraft.field_71441_e.func_180495_p(pos).func_177230_c() instanceof BlockCake;
	}

	private boolean isHoldingWeapon() {
		ItemStack held = minecraft.field_71439_g.func_70694_bm();
		if (held == null) {
			return false;
		}
		Item item = held.func_77973_b();
		return item instanceof ItemSword || item instanceof ItemAxe || item instanceof ItemSpade;
	}

	private boolean isHoldingBlock() {
		ItemStack held = minecraft.field_71439_g.func_70694_bm();
		if (held == null) {
			return false;
		}
		Item item = held.func_77973_b();
		if (item instanceof ItemBlock) {
			return true;
		}
		Block block = Block.func_149634_a(item);
		return block != null && block != Blocks.field_150350_a;
	}
	private void resetState() {
		leftClicks.reset();
		rightClicks.reset();
		cakeClicks.reset();
		wasLeftKeyDown = false;
		wasRightKeyDown = false;
	}

}
