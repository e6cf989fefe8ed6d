package pit12.runtime.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pit12.runtime.languages.Languages;

/**
 * A feature's settings. Subclasses create them with the builders below, from field initialisers
 * or the constructor; each lands in the category and section last started. A toggleable feature
 * also has the setting "enabled", which is in settings() but not in options().
 */
public abstract class FeatureConfig {
    /** Whether hudConfig starts a new category or a new section for the HUD's settings. */
    protected enum HudGroup {
        CATEGORY,
        SECTION
    }

    private final String id;
    private final String displayName;
    private final ConfigCategory category;
    private final String description;
    private final boolean toggleable;
    private final List<Setting<?>> settings = new ArrayList<>();
    private final List<ConfigOption<?>> options = new ArrayList<>();
    private final BooleanSetting enabled;
    private ConfigOption.Group currentCategory;
    private ConfigOption.Group currentSection;
    volatile ConfigCatalog catalog;

    /** A toggleable feature, on by default. */
    protected FeatureConfig(String id, String displayName, ConfigCategory category, String description) {
        this(id, displayName, category, description, true);
    }

    protected FeatureConfig(String id, String displayName, ConfigCategory category, String description,
            boolean toggleable) {
        this(id, displayName, category, description, toggleable, true);
    }

    protected FeatureConfig(String id, String displayName, ConfigCategory category, String description,
            boolean toggleable, boolean enabledByDefault) {
        this.id = id;
        this.displayName = displayName;
        this.category = category;
        this.description = description;
        this.toggleable = toggleable;
        this.enabled = toggleable ? add(new BooleanSetting("enabled", Languages.source("Enabled"), description,
                enabledByDefault), null) : null;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    /** Null for configs outside the feature list. */
    public ConfigCategory category() {
        return category;
    }

    public String description() {
        return description;
    }

    public boolean toggleable() {
        return toggleable;
    }

    /** Always true for a feature that is not toggleable. */
    public boolean enabled() {
        return enabled == null || enabled.get();
    }

    public void setEnabled(boolean value) {
        if (enabled == null) {
            throw new IllegalStateException(id + " cannot be turned off");
        }
        enabled.set(value);
    }

    /** The settings the web UI lists, in registration order. */
    public List<ConfigOption<?>> options() {
        return Collections.unmodifiableList(options);
    }

    /** Every setting, the "enabled" toggle included. */
    public List<Setting<?>> settings() {
        return Collections.unmodifiableList(settings);
    }

    void changed(String settingId) {
        ConfigCatalog owner = catalog;
        if (owner != null) {
            owner.changed(new ConfigChangeSet(Map.of(id, Set.of(settingId))));
        }
    }

    /** Starts a category; the settings after it belong to no section until section is called. */
    protected void category(String id, String displayName) {
        currentCategory = new ConfigOption.Group(id, displayName);
        currentSection = null;
    }

    protected void section(String id, String displayName) {
        currentSection = new ConfigOption.Group(id, displayName);
    }

    protected BooleanSetting booleanSetting(String id, String name, String description, boolean defaultValue) {
        return add(new BooleanSetting(id, name, description, defaultValue), ConfigOption.Kind.BOOLEAN);
    }

    protected IntegerSetting integerSliderSetting(String id, String name, String description, int defaultValue,
            int minimum, int maximum, int step) {
        return add(new IntegerSetting(id, name, description, defaultValue, minimum, maximum, step),
                ConfigOption.Kind.SLIDER);
    }

    protected DoubleSetting doubleSliderSetting(String id, String name, String description, double defaultValue,
            double minimum, double maximum, double step) {
        return add(new DoubleSetting(id, name, description, defaultValue, minimum, maximum, step),
                ConfigOption.Kind.SLIDER);
    }

    /** The default is a choice's value. */
    protected ChoiceSetting choiceSetting(String id, String name, String description, int defaultValue,
            ChoiceSetting.Choice... choices) {
        return add(new ChoiceSetting(id, name, description, defaultValue, choices), ConfigOption.Kind.CHOICE);
    }

    protected ColorSetting colorPickerSetting(String id, String name, String description, int defaultArgb) {
        return add(new ColorSetting(id, name, description, defaultArgb), ConfigOption.Kind.COLOR);
    }

    protected KeybindSetting keybindSetting(String id, String name, String description, int defaultKey) {
        return add(new KeybindSetting(id, name, description, defaultKey), ConfigOption.Kind.KEYBIND);
    }

    protected StringSetting textSetting(String id, String name, String description, String defaultValue) {
        return add(new StringSetting(id, name, description, defaultValue), ConfigOption.Kind.TEXT);
    }

    /**
     * A HUD's layout settings, ids starting with keyPrefix, in a new category or section named
     * groupName; visible is whether the HUD shows by default.
     */
    protected HudConfig hudConfig(String keyPrefix, HudAnchor anchor, int x, int y, boolean visible, HudGroup group,
            String groupName) {
        if (group == HudGroup.CATEGORY) {
            category(keyPrefix, groupName);
        } else {
            section(keyPrefix, groupName);
        }
        BooleanSetting shown = booleanSetting(keyPrefix + ".visible", Languages.source("Visible"),
                Languages.source("Shows this HUD."), visible);
        return hud(keyPrefix, anchor, x, y, 1.0D, shown, null);
    }

    /**
     * A group of the parent HUD in its own section: the toggle keyPrefix.groupId.independent and a
     * layout placed offset pixels below the parent's default position.
     */
    protected HudGroupConfig hudGroupConfig(String keyPrefix, String groupId, String groupName, HudConfig parent,
            int offset) {
        section(groupId, groupName);
        String prefix = keyPrefix + "." + groupId;
        BooleanSetting independent = booleanSetting(prefix + ".independent", Languages.source("Separate HUD"),
                Languages.source("Shows this group in its own HUD."), false);
        return new HudGroupConfig(independent, hud(prefix, HudAnchor.values()[parent.anchor().defaultValue()],
                parent.x().defaultValue(), parent.y().defaultValue() + offset, parent.scale().defaultValue(), null,
                parent));
    }

    private HudConfig hud(String prefix, HudAnchor anchor, int x, int y, double scale, BooleanSetting visible,
            HudConfig parent) {
        HudAnchor[] corners = HudAnchor.values();
        ChoiceSetting.Choice[] choices = new ChoiceSetting.Choice[corners.length];
        for (HudAnchor corner : corners) {
            choices[corner.ordinal()] = new ChoiceSetting.Choice(corner.ordinal(), corner.displayName());
        }
        return new HudConfig(
                choiceSetting(prefix + ".anchor", Languages.source("Anchor"),
                        Languages.source("The screen corner the position is measured from."), anchor.ordinal(), choices),
                integerSliderSetting(prefix + ".x", Languages.source("Horizontal offset"),
                        Languages.source("Distance from the anchor's side, in scaled pixels."), x, 0, 2000, 1),
                integerSliderSetting(prefix + ".y", Languages.source("Vertical offset"),
                        Languages.source("Distance from the anchor's top or bottom, in scaled pixels."), y, 0, 2000, 1),
                doubleSliderSetting(prefix + ".scale", Languages.source("Scale"), Languages.source("Size of the HUD."),
                        scale, 0.5D, 3.0D, 0.1D),
                visible, parent);
    }

    private <T, S extends Setting<T>> S add(S setting, ConfigOption.Kind kind) {
        setting.feature = this;
        settings.add(setting);
        if (kind != null) {
            options.add(new ConfigOption<T>(setting, kind, currentCategory, currentSection));
        }
        return setting;
    }
}
