package pit12.shared.rendering;

import net.minecraft.client.gui.FontRenderer;

/** Text widths in GUI pixels; callers cache them and measure again when the font changes. */
public final class FontWidths {
    private FontWidths() {
    }

    public static int measure(FontRenderer font, String text) {
        return font.func_78256_a(text);
    }
}
