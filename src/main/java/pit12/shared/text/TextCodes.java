package pit12.shared.text;

import java.util.regex.Pattern;

/** Minecraft's section-sign formatting codes. */
public final class TextCodes {
    private static final Pattern CODE = Pattern.compile("(?i)\u00A7[0-9A-FK-OR]");

    private TextCodes() {
    }

    /** The text without colour and style codes, e.g. "§e§lPin" gives "Pin". */
    public static String strip(String text) {
        return CODE.matcher(text).replaceAll("");
    }
}
