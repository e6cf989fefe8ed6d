package pit12.runtime.scoreboard;

public interface SidebarListener {
    /** A line at one position changed; previous is null for a new line, current for a removed one. */
    void onLineChanged(SidebarLine previous, SidebarLine current);
}
