/*
 * Holds the world and connection that the other caches read, comparing them by identity with
 * Minecraft's live values on refresh. A change to either one replaces both fields, bumps the
 * revision and runs each listener; the caches that register their rebind here are driven this way.
 * Listeners run only after both fields are set, so they read the new pair.
 */
package pit12.runtime.session;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import pit12.shared.concurrent.ClientThread;
import pit12.shared.event.Listeners;

/**
 * The client's current world and server connection. They are read at the start of every client tick
 * and on refresh(); a change bumps the revision and then tells the listeners, on the client thread.
 */
public final class ClientSession {
    private final Minecraft minecraft;
    private final ClientThread clientThread;
    private final Listeners<Runnable> listeners = new Listeners<>();
    private WorldClient world;
    private NetHandlerPlayClient connection;
    /**
     * Counts session changes; it moves only when the world or connection object changed.
     */
    private long revision;

    public ClientSession(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.clientThread = new ClientThread(minecraft);
    }

    public void checkThread() {
        clientThread.check();
    }

    public WorldClient world() {
        return world;
    }

    public NetHandlerPlayClient connection() {
        return connection;
    }

    public long revision() {
        return revision;
    }

    public void refresh() {
        checkThread();
        WorldClient currentWorld = minecraft.field_71441_e;
        NetHandlerPlayClient currentConnection = minecraft.func_147114_u();
        // The check is by identity, so a new world object on the same connection still counts as a
        // change.
        if (currentWorld == world && currentConnection == connection) return;
        world = currentWorld;
        connection = currentConnection;
        revision++;
        listeners.notify(Runnable::run);
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        // Only the START phase refreshes, so there is one refresh per tick.
        if (event.phase == TickEvent.Phase.START) refresh();
    }
}
