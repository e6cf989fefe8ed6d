/*
 * Holds the sidebar as a title and a list of lines, rebuilt wholly from the world's scoreboard
 * whenever the bound connection reports a scoreboard packet or the session changes. rebuild reads
 * the objective in the sidebar display slot and takes up to fifteen visible scores, highest first.
 * It then swaps in the new list, compares it with the old one position by position, and reports
 * each differing position. PitContext reads title() to decide whether the client is in the Pit.
 */
package pit12.runtime.scoreboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.Packet;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;

import pit12.runtime.session.ClientSession;
import pit12.shared.event.Listeners;

/**
 * The sidebar's title and lines, top line first, rebuilt from the world's scoreboard after each
 * scoreboard packet of the current connection and on each session change.
 */
public final class SidebarCache implements SidebarPacketObserver {
    /**
     * Display slot 1 is the scoreboard's sidebar slot.
     */
    private static final int SIDEBAR_SLOT = 1;
    /**
     * Hidden names starting with # do not use up this limit of fifteen lines.
     */
    private static final int MAX_LINES = 15;
    private final ClientSession session;
    private final Listeners<SidebarListener> listeners = new Listeners<>();
    private List<SidebarLine> lines = Collections.emptyList();
    private String title = "";
    private NetHandlerPlayClient bound;

    public SidebarCache(ClientSession session) {
        this.session = session;
        session.addListener(this::rebind);
    }

    public void addListener(SidebarListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SidebarListener listener) {
        listeners.remove(listener);
    }

    /** Empty when no sidebar is shown. */
    public List<SidebarLine> lines() {
        return lines;
    }

    /** The sidebar objective's formatted title, "" when none is shown. */
    public String title() {
        return title;
    }

    @Override
    public void onSidebarPacket(Packet<?> packet) {
        rebuild();
    }

    private void rebind() {
        if (bound instanceof SidebarPacketBinding) ((SidebarPacketBinding) bound).bindSidebarObserver(null);
        bound = session.connection();
        if (bound instanceof SidebarPacketBinding) ((SidebarPacketBinding) bound).bindSidebarObserver(this);
        rebuild();
    }

    private void rebuild() {
        WorldClient world = session.world();
        Scoreboard scoreboard = world == null ? null : world.func_96441_U();
        ScoreObjective objective = scoreboard == null ? null : scoreboard.func_96539_a(SIDEBAR_SLOT);
        List<SidebarLine> next = new ArrayList<>();
        if (objective != null) {
            // Sorted lowest first: the top line has the highest score. Names starting with # are hidden.
            List<Score> scores = new ArrayList<>(scoreboard.func_96534_i(objective));
            // Walking from the end puts the highest score first; for example, scores 3, 7 and 9
            // give lines for 9, 7 and 3.
            for (int i = scores.size() - 1; i >= 0 && next.size() < MAX_LINES; i--) {
                String name = scores.get(i).func_96653_e();
                if (name != null && !name.startsWith("#")) next.add(new SidebarLine(ScorePlayerTeam.func_96667_a(scoreboard.func_96509_i(name), name)));
            }
        }
        // The title and lines are replaced before any listener is told, so listeners read the new
        // state.
        title = objective == null ? "" : objective.func_96678_d();
        List<SidebarLine> previous = lines;
        lines = Collections.unmodifiableList(next);
        for (int i = 0, count = Math.max(previous.size(), next.size()); i < count; i++) {
            SidebarLine before = i < previous.size() ? previous.get(i) : null;
            SidebarLine after = i < next.size() ? next.get(i) : null;
            // A removed line has after null and is reported, since equals(null) is false; for
            // example, old A, B, C and new A, D report (B, D) and (C, null).
            if (before == null || !before.equals(after)) listeners.notify(listener -> listener.onLineChanged(before, after));
        }
    }
}
