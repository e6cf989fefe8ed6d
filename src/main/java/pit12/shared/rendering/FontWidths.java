package pit12.shared.rendering;

import net.minecraft.client.gui.FontRenderer;

/** Text widths as the font renderer measures them. Callers cache the result. */
public final class FontWidths {
    private FontWidths() {
    }

    /** The width of the text in the font's pixels; null or empty text is 0 wide. */
    public static int measure(FontRenderer font, String text) {
        return text == null || text.isEmpty() ? 0 : font.func_78256_a(text);
    }
}
