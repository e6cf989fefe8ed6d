/*
 * Declares the web interface's settings: the text language (en_us by default), whether the
 * browser's language is suggested (on by default), and whether prediction margins are set from the
 * ping on joining a server (off by default).
 */
package pit12.feature.client.webui;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.config.Setting;
import pit12.runtime.config.StringSetting;
import pit12.runtime.languages.Languages;

/** The web UI's own settings, held in the second catalog, outside the feature list and the profiles. */
public final class WebUiConfig extends FeatureConfig {
    private final StringSetting language = textSetting("language", Languages.source("Language"),
            Languages.source("Language of the mod's texts."), "en_us");
    private final BooleanSetting languageHint = booleanSetting("language_hint", Languages.source("Language hint"),
            Languages.source("Suggests your browser's language when the mod has it."), true);
    private final BooleanSetting autoPredictionMargins = booleanSetting("auto_prediction_margins",
            Languages.source("Automatic prediction margins"),
            Languages.source("Sets the prediction margins from your ping when you join a server."), false);

    public WebUiConfig() {
        super("webui", Languages.source("Settings"), null, Languages.source("Settings of this interface."), false);
    }

    /**
     * Returned as the general Setting type, not as the StringSetting field.
     */
    public Setting<String> language() {
        return language;
    }

    public BooleanSetting languageHint() {
        return languageHint;
    }

    public BooleanSetting autoPredictionMargins() {
        return autoPredictionMargins;
    }
}
