/*
 * The fixed groups a FeatureConfig can sit under, each pairing an id with a display name passed
 * through Languages.source; a feature holds one of them, or null, and hands it out from
 * category().
 */
package pit12.runtime.config;

import pit12.runtime.languages.Languages;

/** The groups features are listed under in the web UI. */
public enum ConfigCategory {
    COMBAT("combat", Languages.source("Combat")),
    RENDER("render", Languages.source("Render")),
    MISC("misc", Languages.source("Misc")),
    PROVIDER("provider", Languages.source("Providers")),
    PATCH("patch", Languages.source("Patches"));

    private final String id;
    private final String displayName;

    ConfigCategory(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }
}
