/*
 * Declares the settings for the nick lookup feature. The base config gets an id, a title, a
 * category and a description. The feature adds one switch, on by default, that controls the Tab
 * nick marker.
 */
package pit12.feature.client.denick;

import pit12.runtime.config.BooleanSetting;
import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

public final class DenickConfig extends FeatureConfig {

    final BooleanSetting nickMarker = booleanSetting(
            "nick_marker"
            , Languages.source("Show nick marker")
            , Languages.source("Adds N to nicked players' names in Tab.")
            , true);

    public DenickConfig() {
        super("denick", "Denick", ConfigCategory.PROVIDER, Languages.source("Looks up nicked players' real names."), false);
    }

}
