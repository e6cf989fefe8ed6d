package pit12.runtime.languages;

import java.util.Locale;
import java.util.Map;

import pit12.shared.event.Listeners;

/**
 * The mod's texts are written in English in the code, marked with source(). A locale's table maps
 * those source texts to translations; a text missing from it stays in English. English is the
 * only locale shipped. Codes are lower case ("en_us") and looked up in any case.
 */
public final class Languages {
    private static final String ENGLISH = "en_us";
    private static final Map<String, String> NAMES = Map.of(ENGLISH, "English");
    private static final Map<String, String> NAME_SOURCES = Map.of(ENGLISH, source("English"));
    private static final Map<String, Map<String, String>> TABLES = Map.of(ENGLISH, Map.of());

    private final Listeners<Runnable> listeners = new Listeners<>();
    private volatile String locale = ENGLISH;

    /** Marks a source text to translate; returns it unchanged. */
    public static String source(String text) {
        return text;
    }

    /** A problem's source text, or null when there is none. */
    public static String sourceText(Object problem) {
        return problem == null ? null : problem.toString();
    }

    public String locale() {
        return locale;
    }

    /** Makes the locale current and tells the listeners; an unknown code falls back to English. */
    public void select(String code) {
        String next = code != null && TABLES.containsKey(code.toLowerCase(Locale.ROOT))
                ? code.toLowerCase(Locale.ROOT) : ENGLISH;
        if (!next.equals(locale)) {
            locale = next;
            listeners.notify(Runnable::run);
        }
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /** Locale codes and each language's own name, in display order. */
    public Map<String, String> names() {
        return NAMES;
    }

    /** The language's own name; an unknown code throws IllegalArgumentException. */
    public String name(String code) {
        return NAMES.get(known(code));
    }

    /** The language's English name, for the web UI to translate. */
    public String displayNameSource(String code) {
        return NAME_SOURCES.get(known(code));
    }

    public String translate(String source) {
        return text(locale, source);
    }

    /** The source text translated, with {0}, {1}, ... replaced by the arguments. */
    public String format(String source, Object... arguments) {
        String text = translate(source);
        for (int index = 0; index < arguments.length; index++) {
            text = text.replace("{" + index + "}", String.valueOf(arguments[index]));
        }
        return text;
    }

    public String text(String code, String source) {
        return TABLES.get(known(code)).getOrDefault(source, source);
    }

    /** The locale's translations by source text. */
    public Map<String, String> texts(String code) {
        return TABLES.get(known(code));
    }

    private static String known(String code) {
        String key = code == null ? null : code.toLowerCase(Locale.ROOT);
        if (key == null || !TABLES.containsKey(key)) {
            throw new IllegalArgumentException("Unknown language: " + code);
        }
        return key;
    }
}
