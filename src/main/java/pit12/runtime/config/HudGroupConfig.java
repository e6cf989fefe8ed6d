package pit12.runtime.config;

/** One group of a HUD that can be split off into its own HUD element with its own layout. */
public final class HudGroupConfig {
    private final BooleanSetting independent;
    private final HudConfig hud;

    HudGroupConfig(BooleanSetting independent, HudConfig hud) {
        this.independent = independent;
        this.hud = hud;
    }

    public boolean independent() {
        return independent.get();
    }

    public HudConfig hud() {
        return hud;
    }
}
