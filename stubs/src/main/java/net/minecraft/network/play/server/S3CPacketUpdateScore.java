// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S3CPacketUpdateScore: a score set or removed.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S3CPacketUpdateScore implements Packet<INetHandlerPlayClient> {
    private final String owner;
    private final String objective;
    private final int value;
    private final Action action;

    /**
     * Built from raw values; Minecraft builds it from a Score or an owner name.
     */
    public S3CPacketUpdateScore(String owner, String objective, int value, Action action) {
        this.owner = owner;
        this.objective = objective;
        this.value = value;
        this.action = action;
    }

    public String func_149324_c() {
        return owner;
    }

    public String func_149321_d() {
        return objective;
    }

    public int func_149323_e() {
        return value;
    }

    public Action func_180751_d() {
        return action;
    }

    public enum Action {
        CHANGE, REMOVE
    }
}
