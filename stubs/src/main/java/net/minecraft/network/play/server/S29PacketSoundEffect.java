// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S29PacketSoundEffect: a sound's name and place.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S29PacketSoundEffect implements Packet<INetHandlerPlayClient> {
    private final String name;
    /**
     * Coordinates are kept exactly, while Minecraft stores them in eighths of a block.
     */
    private final double x;
    private final double y;
    private final double z;

    public S29PacketSoundEffect(String name, double x, double y, double z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String func_149212_c() {
        return name;
    }

    public double func_149207_d() {
        return x;
    }

    public double func_149211_e() {
        return y;
    }

    public double func_149210_f() {
        return z;
    }
}
