package pit12.runtime.config;

/** A setting as the web UI shows it: its kind and the category and section it was registered in. */
public final class ConfigOption<T> {
    public enum Kind {
        BOOLEAN,
        SLIDER,
        CHOICE,
        COLOR,
        KEYBIND,
        TEXT
    }

    /** A category or section inside a feature's options. */
    public static final class Group {
        private final String id;
        private final String displayName;

        Group(String id, String displayName) {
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

    private final Setting<T> setting;
    private final Kind kind;
    private final Group category;
    private final Group section;

    ConfigOption(Setting<T> setting, Kind kind, Group category, Group section) {
        this.setting = setting;
        this.kind = kind;
        this.category = category;
        this.section = section;
    }

    public Setting<T> setting() {
        return setting;
    }

    public Kind kind() {
        return kind;
    }

    /** Null outside any category. */
    public Group category() {
        return category;
    }

    /** Null outside any section. */
    public Group section() {
        return section;
    }
}
