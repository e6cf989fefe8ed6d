// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S1CPacketEntityMetadata: changed values.
package net.minecraft.network.play.server;

import java.util.List;

import net.minecraft.entity.DataWatcher;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S1CPacketEntityMetadata implements Packet<INetHandlerPlayClient> {
    private final int entityId;
    private final List<DataWatcher.WatchableObject> changes;

    /**
     * Takes the list directly where Minecraft's constructor reads it from a DataWatcher.
     */
    public S1CPacketEntityMetadata(int entityId, List<DataWatcher.WatchableObject> changes) {
        this.entityId = entityId;
        this.changes = changes;
    }

    public List<DataWatcher.WatchableObject> func_149376_c() {
        return changes;
    }

    public int func_149375_d() {
        return entityId;
    }
}
