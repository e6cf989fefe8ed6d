// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S3BPacketScoreboardObjective: an objective
// created (action 0), removed (1) or retitled (2).
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S3BPacketScoreboardObjective implements Packet<INetHandlerPlayClient> {
    private final String name;
    /**
     * Carries no render type, unlike Minecraft's packet.
     */
    private final String title;
    private final int action;

    public S3BPacketScoreboardObjective(String name, String title, int action) {
        this.name = name;
        this.title = title;
        this.action = action;
    }

    public String func_149339_c() {
        return name;
    }

    public String func_149337_d() {
        return title;
    }

    public int func_149338_e() {
        return action;
    }
}
