/*
 * Registers the ban alert feature's settings under the id "ban_alert" in the misc category, with
 * source-language title and description.
 */
package pit12.feature.misc.banalert;

import pit12.runtime.config.ConfigCategory;
import pit12.runtime.config.FeatureConfig;
import pit12.runtime.languages.Languages;

/** Persistent ban alert configuration. */
public final class BanAlertConfig extends FeatureConfig {

    public BanAlertConfig() {
        super("ban_alert", Languages.source("Ban Alerts"), ConfigCategory.MISC,
                Languages.source("Shows players who may have been banned."));
    }
}
