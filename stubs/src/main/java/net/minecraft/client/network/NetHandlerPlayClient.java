// Stand-in for Minecraft 1.8.9's net.minecraft.client.network.NetHandlerPlayClient: the connection to the game
// server. The stand-in server's lines arrive at its packet handler methods, where pit12's mixins see them.
package net.minecraft.client.network;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S04PacketEntityEquipment;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.network.play.server.S0BPacketAnimation;
import net.minecraft.network.play.server.S12PacketEntityVelocity;
import net.minecraft.network.play.server.S14PacketEntity;
import net.minecraft.network.play.server.S18PacketEntityTeleport;
import net.minecraft.network.play.server.S19PacketEntityStatus;
import net.minecraft.network.play.server.S27PacketExplosion;
import net.minecraft.network.play.server.S29PacketSoundEffect;
import net.minecraft.network.play.server.S38PacketPlayerListItem;
import net.minecraft.network.play.server.S3BPacketScoreboardObjective;
import net.minecraft.network.play.server.S3CPacketUpdateScore;
import net.minecraft.network.play.server.S3DPacketDisplayScoreboard;
import net.minecraft.network.play.server.S3EPacketTeams;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;

public class NetHandlerPlayClient {
    private final Map<UUID, NetworkPlayerInfo> playerInfoMap = new LinkedHashMap<>();
    private WorldClient field_147300_g;
    /**
     * Taken from the Minecraft singleton when the handler is made, whereas the game's constructor
     * is passed the client.
     */
    private Minecraft field_147299_f = Minecraft.func_71410_x();
    private final NetworkManager netManager = new NetworkManager();

    public NetworkManager func_147298_b() {
        return netManager;
    }

    public void func_147297_a(Packet<?> packet) {
        addToSendQueue(packet);
    }

    /** addToSendQueue by its MCP name, where a mixin hooks: hands the packet to the network manager. */
    public void addToSendQueue(Packet<?> packet) {
        netManager.func_179290_a(packet);
    }

    // The handlers below carry their MCP names, where mixins hook after (TAIL) the packet is applied; the
    // stand-in applies none but the position look.
    public void handleSoundEffect(S29PacketSoundEffect packet) {
    }

    public void handleEntityMovement(S14PacketEntity packet) {
    }

    public void handleEntityTeleport(S18PacketEntityTeleport packet) {
    }

    public void handleEntityVelocity(S12PacketEntityVelocity packet) {
    }

    /** Moves and turns the local player through setPositionAndRotation, where a mixin redirects. */
    public void handlePlayerPosLook(S08PacketPlayerPosLook packet) {
        EntityPlayer player = field_147299_f.field_71439_g;
        player.setPositionAndRotation(packet.x, packet.y, packet.z, packet.yaw, packet.pitch);
    }

    public void handleExplosion(S27PacketExplosion packet) {
    }

    public void handleAnimation(S0BPacketAnimation packet) {
    }

    /** Sets the world field, which a mixin reads here. */
    public void handleEntityStatus(S19PacketEntityStatus packet) {
        // The game also finds the entity by the packet's id and passes it the status, but here no
        // entity hears of it.
        world();
    }

    public Collection<NetworkPlayerInfo> func_175106_d() {
        return playerInfoMap.values();
    }

    public NetworkPlayerInfo func_175102_a(UUID id) {
        return playerInfoMap.get(id);
    }

    /** The client's world, which the game's join packet would have set. */
    private WorldClient world() {
        return field_147300_g = Minecraft.func_71410_x().field_71441_e;
    }

    public void handlePlayerListItem(S38PacketPlayerListItem packet) {
        for (S38PacketPlayerListItem.AddPlayerData entry : packet.func_179767_a()) {
            UUID id = entry.func_179962_a().getId();
            // Only removal, addition and display-name updates are applied, whereas the game also
            // applies game-mode and latency updates and keeps an added entry's game mode and
            // latency.
            if (packet.func_179768_b() == S38PacketPlayerListItem.Action.REMOVE_PLAYER) {
                playerInfoMap.remove(id);
            } else if (packet.func_179768_b() == S38PacketPlayerListItem.Action.ADD_PLAYER) {
                NetworkPlayerInfo info = new NetworkPlayerInfo(entry.func_179962_a());
                info.func_178859_a(entry.func_179961_d());
                playerInfoMap.put(id, info);
            } else if (packet.func_179768_b() == S38PacketPlayerListItem.Action.UPDATE_DISPLAY_NAME && playerInfoMap.containsKey(id)) {
                playerInfoMap.get(id).func_178859_a(entry.func_179961_d());
            }
        }
    }

    /** Sets the item through setCurrentItemOrArmor, where a mixin hooks, when the entity is loaded. */
    public void handleEntityEquipment(S04PacketEntityEquipment packet) {
        Entity entity = world().func_73045_a(packet.func_149389_d());
        if (entity != null) {
            entity.setCurrentItemOrArmor(packet.func_149388_e(), packet.func_149390_c());
        }
    }

    public void handleScoreboardObjective(S3BPacketScoreboardObjective packet) {
        Scoreboard scoreboard = world().func_96441_U();
        if (packet.func_149338_e() == 0) {
            scoreboard.func_96535_a(packet.func_149339_c()).func_96681_a(packet.func_149337_d());
        } else if (scoreboard.func_96518_b(packet.func_149339_c()) != null) {
            if (packet.func_149338_e() == 1) {
                scoreboard.func_96519_k(scoreboard.func_96518_b(packet.func_149339_c()));
            } else {
                scoreboard.func_96518_b(packet.func_149339_c()).func_96681_a(packet.func_149337_d());
            }
        }
    }

    public void handleUpdateScore(S3CPacketUpdateScore packet) {
        Scoreboard scoreboard = world().func_96441_U();
        ScoreObjective objective = scoreboard.func_96518_b(packet.func_149321_d());
        // A removal that names no objective also stops here, whereas the game then drops the
        // owner's scores on every objective.
        if (objective == null) {
            return;
        }
        if (packet.func_180751_d() == S3CPacketUpdateScore.Action.CHANGE) {
            scoreboard.func_96529_a(packet.func_149324_c(), objective).func_96647_c(packet.func_149323_e());
        } else {
            scoreboard.func_178822_d(packet.func_149324_c(), objective);
        }
    }

    public void handleDisplayScoreboard(S3DPacketDisplayScoreboard packet) {
        Scoreboard scoreboard = world().func_96441_U();
        scoreboard.func_96530_a(packet.func_149371_c(), scoreboard.func_96518_b(packet.func_149370_d()));
    }

    /** Goes through the scoreboard's team methods, where mixins hook; a change the scoreboard refuses throws. */
    public void handleTeams(S3EPacketTeams packet) {
        Scoreboard scoreboard = world().func_96441_U();
        int action = packet.func_149307_h();
        ScorePlayerTeam team = action == 0 ? scoreboard.createTeam(packet.func_149312_c()) : scoreboard.func_96508_e(packet.func_149312_c());
        if (action == 0 || action == 2) {
            // Only prefix and suffix are applied, whereas the game also sets the team's display
            // name, colour, friendly flags and name tag visibility.
            team.func_96666_b(packet.func_149311_e());
            team.func_96662_c(packet.func_149309_f());
        }
        if (action == 0 || action == 3) {
            for (String player : packet.func_149310_g()) {
                scoreboard.addPlayerToTeam(player, packet.func_149312_c());
            }
        } else if (action == 4) {
            for (String player : packet.func_149310_g()) {
                scoreboard.removePlayerFromTeam(player, team);
            }
        } else if (action == 1) {
            scoreboard.removeTeam(team);
        }
    }
}
