// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S3DPacketDisplayScoreboard: the objective
// shown in a display slot (0 list, 1 sidebar, 2 below name, 3-18 team sidebars).
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;

public class S3DPacketDisplayScoreboard implements Packet<INetHandlerPlayClient> {
    private final int position;
    private final String objective;

    public S3DPacketDisplayScoreboard(int position, String objective) {
        this.position = position;
        this.objective = objective;
    }

    public int func_149371_c() {
        return position;
    }

    public String func_149370_d() {
        return objective;
    }
}
