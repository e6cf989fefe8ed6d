// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S3EPacketTeams: a team created (action 0)
// with its prefix, suffix and members, removed (1), updated (2), or members added (3) or removed (4).
package net.minecraft.network.play.server;

import java.util.Collection;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S3EPacketTeams implements Packet<INetHandlerPlayClient> {
    private final String name;
    private final String prefix;
    private final String suffix;
    /**
     * Carries no display name, colour, name-tag visibility or friendly-fire flags, unlike
     * Minecraft's packet.
     */
    private final Collection<String> players;
    private final int action;

    public S3EPacketTeams(String name, String prefix, String suffix, Collection<String> players, int action) {
        this.name = name;
        this.prefix = prefix;
        this.suffix = suffix;
        this.players = players;
        this.action = action;
    }

    public String func_149312_c() {
        return name;
    }

    public String func_149311_e() {
        return prefix;
    }

    public String func_149309_f() {
        return suffix;
    }

    public Collection<String> func_149310_g() {
        return players;
    }

    public int func_149307_h() {
        return action;
    }
}
