package pit12.runtime.config;

/**
 * A HUD element's layout settings: its corner, its offsets from that corner in scaled pixels and
 * its scale. A group's HUD is shown or hidden with its parent.
 */
public final class HudConfig {
    private final ChoiceSetting anchor;
    private final IntegerSetting x;
    private final IntegerSetting y;
    private final DoubleSetting scale;
    private final BooleanSetting visible;
    private final HudConfig parent;

    HudConfig(ChoiceSetting anchor, IntegerSetting x, IntegerSetting y, DoubleSetting scale, BooleanSetting visible,
            HudConfig parent) {
        this.anchor = anchor;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.visible = visible;
        this.parent = parent;
    }

    /** Holds a HudAnchor ordinal; see {@link #corner()}. */
    public ChoiceSetting anchor() {
        return anchor;
    }

    public HudAnchor corner() {
        return HudAnchor.values()[anchor.get()];
    }

    public IntegerSetting x() {
        return x;
    }

    public IntegerSetting y() {
        return y;
    }

    public DoubleSetting scale() {
        return scale;
    }

    public boolean visible() {
        return visible != null ? visible.get() : parent.visible();
    }
}
