package pit12.runtime.player;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayer;

import pit12.runtime.session.ClientSession;

/**
 * Finds the player entities loaded in the current world. A lookup scans the world's players, so it
 * needs no upkeep: retain and release only keep the owners' calls paired on the client thread.
 */
public final class PlayerEntityTracker {
    private final Minecraft minecraft;
    private final ClientSession session;

    public PlayerEntityTracker(Minecraft minecraft, ClientSession session) {
        this.minecraft = minecraft;
        this.session = session;
    }

    public void retain(Object owner) {
        session.checkThread();
    }

    public void release(Object owner) {
        session.checkThread();
    }

    /** The loaded entity with that id, the local player included; the latest loaded wins. Null if none. */
    public EntityPlayer loadedPlayer(UUID playerId) {
        WorldClient world = session.world();
        if (world == null) return null;
        EntityPlayer local = minecraft.field_71439_g;
        if (local != null && playerId.equals(local.func_110124_au())) return local;
        List<EntityPlayer> players = world.field_73010_i;
        for (int i = players.size() - 1; i >= 0; i--) {
            EntityPlayer player = players.get(i);
            if (playerId.equals(player.func_110124_au())) return player;
        }
        return null;
    }
}
