// Stand-in for Minecraft 1.8.9's net.minecraft.client.gui.FontRenderer: the game's text renderer. Every character
// outside a formatting code is 6 pixels wide here; drawing draws nothing.
package net.minecraft.client.gui;

public class FontRenderer {
    /** Width of every glyph in the stand-in. */
    private static final int GLYPH_WIDTH = 6;
    public int field_78288_b = 9;
    public boolean unicodeFlag;

    /** getStringWidth. */
    public int func_78256_a(String text) {
        return text == null ? 0 : GLYPH_WIDTH * text.replaceAll("§.", "").length();
    }

    /** getUnicodeFlag. */
    public boolean func_82883_a() {
        return unicodeFlag;
    }

    /** drawString: nothing is drawn here; returns the end x. */
    public int func_78276_b(String text, int x, int y, int color) {
        return x + func_78256_a(text);
    }

    /** drawStringWithShadow: nothing is drawn here; returns the end x. */
    public int func_175063_a(String text, float x, float y, int color) {
        return (int) x + func_78256_a(text) + 1;
    }
}
