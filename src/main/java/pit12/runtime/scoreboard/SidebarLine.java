package pit12.runtime.scoreboard;

import net.minecraft.client.gui.FontRenderer;

/** One sidebar line: the team-formatted text of a score's owner. */
public final class SidebarLine {
    private final String text;

    SidebarLine(String text) {
        this.text = text;
    }

    /** The line as the sidebar shows it, with its formatting codes. */
    public String formattedText(FontRenderer font) {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SidebarLine && ((SidebarLine) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
