// Stand-in for Minecraft 1.8.9's net.minecraft.client.network.NetworkPlayerInfo: a tab list entry.
package net.minecraft.client.network;

import com.mojang.authlib.GameProfile;
import net.minecraft.util.IChatComponent;

/**
 * Keeps a tab list entry's profile and a display name, which stays null until set.
 */
public class NetworkPlayerInfo {
    private final GameProfile profile;
    private IChatComponent displayName;

    public NetworkPlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile func_178845_a() {
        return profile;
    }

    public IChatComponent func_178854_k() {
        return displayName;
    }

    public void func_178859_a(IChatComponent displayName) {
        this.displayName = displayName;
    }
}
