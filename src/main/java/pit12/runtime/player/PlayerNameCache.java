package pit12.runtime.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.IChatComponent;

import pit12.runtime.session.ClientSession;
import pit12.shared.lifecycle.DemandLifecycle;

/**
 * Players' tab names: the entry's own display name, or the profile name inside its team's prefix and
 * suffix. Unretained, each call reads them afresh; retained, they are kept until a team, the tab
 * entry or the session changes.
 */
public final class PlayerNameCache extends DemandLifecycle implements PlayerTeamObserver, TabPresenceListener {
    // The prestige part of a level bracket: "[§eXII§b-§e120]" becomes "[§e120]"
    private static final Pattern PRESTIGE_PREFIX = Pattern.compile("\\[(?:§.|[IVXLCDM])+-");
    private final ClientSession session;
    private final TabPresence presence;
    private final Map<UUID, Names> cache = new HashMap<>();
    private final Runnable sessionChanged = this::rebind;
    private Scoreboard bound;

    public PlayerNameCache(ClientSession session, TabPresence presence) {
        super(session::checkThread);
        this.session = session;
        this.presence = presence;
    }

    public void retain(Object owner) {
        retainOwner(owner);
    }

    public void release(Object owner) {
        releaseOwner(owner);
    }

    /** The full tab name, or null when the player has no tab entry. */
    public String displayName(UUID playerId) {
        Names names = names(playerId);
        return names == null ? null : names.display;
    }

    /** The tab name without the prestige in its level bracket, or null. */
    public String shortName(UUID playerId) {
        Names names = names(playerId);
        return names == null ? null : names.shortName;
    }

    /** The colour code index (0-15) the name is shown in, or -1 when unknown. */
    public int teamNameColor(UUID playerId) {
        Names names = names(playerId);
        return names == null ? -1 : names.color;
    }

    @Override
    protected void activate() {
        session.addListener(sessionChanged);
        presence.addListener(this);
        rebind();
    }

    @Override
    protected void deactivate() {
        session.removeListener(sessionChanged);
        presence.removeListener(this);
        unbind();
        cache.clear();
    }

    @Override
    public void onTeamChanged(ScorePlayerTeam team) {
        cache.clear();
    }

    @Override
    public void onTeamMemberChanged(String name) {
        cache.clear();
    }

    @Override
    public void onPlayerSeen(UUID playerId, String name, boolean joined) {
        cache.remove(playerId);
    }

    @Override
    public void onPlayerLeft(UUID playerId) {
        cache.remove(playerId);
    }

    private void rebind() {
        unbind();
        cache.clear();
        WorldClient world = session.world();
        if (world != null && world.func_96441_U() instanceof PlayerTeamBinding) {
            bound = world.func_96441_U();
            ((PlayerTeamBinding) bound).bindPlayerTeamObserver(this);
        }
    }

    private void unbind() {
        if (bound instanceof PlayerTeamBinding) ((PlayerTeamBinding) bound).bindPlayerTeamObserver(null);
        bound = null;
    }

    private Names names(UUID playerId) {
        Names names = cache.get(playerId);
        if (names != null) return names;
        NetHandlerPlayClient connection = session.connection();
        WorldClient world = session.world();
        NetworkPlayerInfo info = connection == null ? null : connection.func_175102_a(playerId);
        if (info == null || world == null) return null;
        String name = info.func_178845_a().getName();
        IChatComponent custom = info.func_178854_k();
        names = new Names(name, custom != null ? custom.func_150254_d()
                : ScorePlayerTeam.func_96667_a(world.func_96441_U().func_96509_i(name), name));
        if (isActive()) cache.put(playerId, names);
        return names;
    }

    private static final class Names {
        final String display;
        final String shortName;
        final int color;

        Names(String name, String display) {
            this.display = display;
            shortName = PRESTIGE_PREFIX.matcher(display).replaceFirst("[");
            // The last colour code before the name sets its colour; §r or none leaves it unknown.
            int end = display.indexOf(name);
            if (end < 0) end = display.length();
            int found = -1;
            for (int i = 0; i + 1 < end; i++) {
                if (display.charAt(i) != '§') continue;
                char code = Character.toLowerCase(display.charAt(++i));
                int digit = Character.digit(code, 16);
                if (digit >= 0) found = digit;
                else if (code == 'r') found = -1;
            }
            color = found;
        }
    }
}
