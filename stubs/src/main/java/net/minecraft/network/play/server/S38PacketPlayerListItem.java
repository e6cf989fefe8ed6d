// Stand-in for Minecraft 1.8.9's net.minecraft.network.play.server.S38PacketPlayerListItem: tab list entries
// added, changed or removed.
package net.minecraft.network.play.server;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.IChatComponent;

public class S38PacketPlayerListItem implements Packet<INetHandlerPlayClient> {
    private final Action action;
    /**
     * Starts empty and is filled through the getter; Minecraft's constructor fills it.
     */
    private final List<AddPlayerData> players = new ArrayList<>();

    public S38PacketPlayerListItem(Action action) {
        this.action = action;
    }

    public List<AddPlayerData> func_179767_a() {
        return players;
    }

    public Action func_179768_b() {
        return action;
    }

    public enum Action {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LATENCY, UPDATE_DISPLAY_NAME, REMOVE_PLAYER
    }

    /**
     * No latency or game mode, unlike Minecraft's entries.
     */
    public static class AddPlayerData {
        private final GameProfile profile;
        private final IChatComponent displayName;

        public AddPlayerData(GameProfile profile, IChatComponent displayName) {
            this.profile = profile;
            this.displayName = displayName;
        }

        public GameProfile func_179962_a() {
            return profile;
        }

        public IChatComponent func_179961_d() {
            return displayName;
        }
    }
}
