package pit12.runtime.pit;

import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.WorldClient;

import pit12.runtime.scoreboard.SidebarCache;
import pit12.runtime.session.ClientSession;
import pit12.shared.lifecycle.DemandLifecycle;
import pit12.shared.text.TextCodes;

/**
 * Whether the client is in the Pit: the sidebar's title names the Pit. The map is laid out around
 * the world's spawn point. While no owner retains it, current() reports not in the Pit.
 */
public final class PitContext extends DemandLifecycle {
    private static final Pattern PIT_TITLE = Pattern.compile("\\bPIT\\b");
    private final ClientSession session;
    private final SidebarCache sidebar;
    private PitSnapshot snapshot = PitSnapshot.NONE;
    private WorldClient world;
    private String title;
    private int spawnY;

    public PitContext(ClientSession session, SidebarCache sidebar) {
        super(session::checkThread);
        this.session = session;
        this.sidebar = sidebar;
    }

    public void retain(Object owner) {
        retainOwner(owner);
    }

    public void release(Object owner) {
        releaseOwner(owner);
    }

    /** Never null. Rebuilt only when the world, the sidebar title or the spawn point changed. */
    public PitSnapshot current() {
        if (!isActive()) return PitSnapshot.NONE;
        WorldClient currentWorld = session.world();
        String currentTitle = sidebar.title();
        int currentSpawnY = currentWorld == null ? 0 : currentWorld.func_175694_M().func_177956_o();
        if (currentWorld != world || !currentTitle.equals(title) || currentSpawnY != spawnY) {
            world = currentWorld;
            title = currentTitle;
            spawnY = currentSpawnY;
            snapshot = currentWorld != null && PIT_TITLE.matcher(TextCodes.strip(currentTitle).toUpperCase(Locale.ROOT)).find()
                    ? new PitSnapshot(PitState.IN_PIT, PitMap.withSpawnAt(currentSpawnY)) : PitSnapshot.NONE;
        }
        return snapshot;
    }

    @Override
    protected void activate() {
    }

    @Override
    protected void deactivate() {
        world = null;
        title = null;
        snapshot = PitSnapshot.NONE;
    }
}
