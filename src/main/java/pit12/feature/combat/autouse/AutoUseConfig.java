package pit12.feature.combat.autouse;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.IntegerSetting;
import pit12.runtime.languages.Languages;

public final class AutoUseConfig extends FeatureConfig {
    final IntegerSetting interval;
    final IntegerSetting switchDelay;
    final IntegerSetting returnDelay;
    final ItemSettings goldenHead;
    final ItemSettings soup;
    final ItemSettings ragePotato;
    final ItemSettings fracturedSoul;

    public AutoUseConfig() {
        super("autouse", Languages.source("Auto Use"), ConfigCategory.COMBAT,
                Languages.source("Automatically uses items when you are at low health."), true, false);
        section("general", Languages.source("General"));
        this.interval = integerSliderSetting("use_interval", Languages.source("Use interval (ticks)"),
                Languages.source("Minimum time between use attempts."), 20, 4, 100, 1);
        this.switchDelay = integerSliderSetting("switch_delay", Languages.source("Use delay (ticks)"),
                Languages.source("Waits this long to right click after switching to an item."), 1, 0, 20, 1);
        this.returnDelay = integerSliderSetting("return_delay", Languages.source("Switch back delay (ticks)"),
                Languages.source("Waits this long to switch back after use."), 1, 1, 20, 1);
        this.goldenHead = itemSettings("golden_head", Languages.source("Golden Head"));
        this.soup = itemSettings("soup", Languages.source("Soup"));
        this.ragePotato = itemSettings("rage_potato", Languages.source("Rage Potato"));
        this.fracturedSoul = itemSettings("fractured_soul", Languages.source("Fractured Soul"));
    }

    private ItemSettings itemSettings(String id, String name) {
        section(id, name);
        BooleanSetting enabled = booleanSetting(id + ".enabled", Languages.source("Enabled"),
                Languages.source("Uses this item automatically."), true);
        IntegerSetting health = integerSliderSetting(id + ".health_hp", Languages.source("Health (HP)"),
                Languages.source("Uses this item at or below this health."), 10, 1, 40, 1);
        return new ItemSettings(enabled, health);
    }

    static final class ItemSettings {
        final BooleanSetting enabled;
        final IntegerSetting health;

        ItemSettings(BooleanSetting enabled, IntegerSetting health) {
            this.enabled = enabled;
            this.health = health;
        }

        boolean ready(float playerHealth) {
            return this.enabled.get() && playerHealth <= this.health.get();
        }
    }
}
