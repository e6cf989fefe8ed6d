package pit12.feature.combat.autoclicker;

import org.lwjgl.input.Keyboard;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ChoiceSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.config.KeybindSetting;
import pit12.runtime.languages.Languages;

public final class AutoClickerConfig extends FeatureConfig {
	private final BooleanSetting leftClick, leftWeaponsOnly, leftHoldingOnly, rightClick, rightBlocksOnly;
	private final BooleanSetting rightHoldingOnly, cakeClick, cakeHoldingOnly;
	private final IntegerSetting leftCpsMin, leftCpsMax, rightCpsMin, rightCpsMax, cakeCpsMin, cakeCpsMax;
	private final KeybindSetting leftToggleKey, rightToggleKey;
	private final ChoiceSetting cakeMode;

	public AutoClickerConfig() {
		super("autoclicker", Languages.source("Auto Clicker"), ConfigCategory.COMBAT,
				Languages.source("Clicks the left and right mouse buttons automatically."), true, false);
		category("left", Languages.source("Left click"));
		leftClick = booleanSetting("left_click", Languages.source("Enabled"),
				Languages.source("Clicks the left mouse button automatically."), true);
		leftWeaponsOnly = booleanSetting("left_weapons_only", Languages.source("Weapons only"),
				Languages.source("Only clicks while holding a sword, axe, or shovel."), false);
		leftHoldingOnly = booleanSetting("left_holding_only", Languages.source("Hold to click"),
				Languages.source("Clicks only while the left mouse button is held."), true);
		leftCpsMin = integerSliderSetting("left_cps_min", Languages.source("Click rate min (CPS)"),
				Languages.source("The lowest target click rate."), 8, 1, 20, 1);
		leftCpsMax = integerSliderSetting("left_cps_max", Languages.source("Click rate max (CPS)"),
				Languages.source("The highest target click rate."), 12, 1, 20, 1);
		leftToggleKey = keybindSetting("left_toggle_key", Languages.source("Toggle key"),
				Languages.source("Toggles left click automation."), Keyboard.KEY_NONE);
		category("right", Languages.source("Right click"));
		rightClick = booleanSetting("right_click", Languages.source("Enabled"),
				Languages.source("Clicks the right mouse button automatically."), false);
		rightBlocksOnly = booleanSetting("right_blocks_only", Languages.source("Blocks only"),
				Languages.source("Only clicks while holding a placeable block."), false);
		rightHoldingOnly = booleanSetting("right_holding_only", Languages.source("Hold to click"),
				Languages.source("Clicks only while the right mouse button is held."), true);
		rightCpsMin = integerSliderSetting("right_cps_min", Languages.source("Click rate min (CPS)"),
				Languages.source("The lowest target click rate."), 8, 1, 20, 1);
		rightCpsMax = integerSliderSetting("right_cps_max", Languages.source("Click rate max (CPS)"),
				Languages.source("The highest target click rate."), 12, 1, 20, 1);
		rightToggleKey = keybindSetting("right_toggle_key", Languages.source("Toggle key"),
				Languages.source("Toggles right click automation."), Keyboard.KEY_NONE);
		category("cake", Languages.source("Cake"));
		cakeClick = booleanSetting("cake_click", Languages.source("Enabled"),
				Languages.source("Clicks cakes while looking at them."), false);
		cakeMode = choiceSetting("cake_click_mode", Languages.source("Click button"),
				Languages.source("Which button is used for cake."), 0,
				new ChoiceSetting.Choice(0, Languages.source("Left click")),
				new ChoiceSetting.Choice(1, Languages.source("Right click")));
		cakeHoldingOnly = booleanSetting("cake_click_holding_only", Languages.source("Hold to click"),
				Languages.source("Clicks only while the matching button is held."), true);
		cakeCpsMin = integerSliderSetting("cake_cps_min", Languages.source("Click rate min (CPS)"),
				Languages.source("The lowest target click rate."), 8, 1, 20, 1);
		cakeCpsMax = integerSliderSetting("cake_cps_max", Languages.source("Click rate max (CPS)"),
				Languages.source("The highest target click rate."), 12, 1, 20, 1);
	}

	public BooleanSetting leftClick() { return leftClick; }
	public BooleanSetting leftWeaponsOnly() { return leftWeaponsOnly; }
	public BooleanSetting leftHoldingOnly() { return leftHoldingOnly; }
	public IntegerSetting leftCpsMin() { return leftCpsMin; }
	public IntegerSetting leftCpsMax() { return leftCpsMax; }
	public KeybindSetting leftToggleKey() { return leftToggleKey; }
	public BooleanSetting rightClick() { return rightClick; }
	public BooleanSetting rightBlocksOnly() { return rightBlocksOnly; }
	public BooleanSetting rightHoldingOnly() { return rightHoldingOnly; }
	public IntegerSetting rightCpsMin() { return rightCpsMin; }
	public IntegerSetting rightCpsMax() { return rightCpsMax; }
	public KeybindSetting rightToggleKey() { return rightToggleKey; }
	public BooleanSetting cakeClick() { return cakeClick; }
	public ChoiceSetting cakeMode() { return cakeMode; }
	public BooleanSetting cakeHoldingOnly() { return cakeHoldingOnly; }
	public IntegerSetting cakeCpsMin() { return cakeCpsMin; }
	public IntegerSetting cakeCpsMax() { return cakeCpsMax; }
}
