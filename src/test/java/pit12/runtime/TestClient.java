/*
 * Builds a client for tests: one Minecraft and the ClientSession over it are made once at
 * construction, while connect() replaces the world, connection and local player, then refreshes
 * the session. Trackers built against minecraft and session before connect() therefore see each
 * new connection. player() adds another player to the current world under a chosen entity id, so
 * it needs connect() to have run first. tab() builds a player-list packet holding one profile, and
 * enchanted() builds an item whose tag nests one enchantment entry under
 * ExtraAttributes.CustomEnchants.
 */
package pit12.runtime;

import java.io.File;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.play.server.S38PacketPlayerListItem;

import pit12.runtime.session.ClientSession;

/** The stand-in client connected as the game would be, and its session; trackers made before connect() bind to it. */
public final class TestClient {
    public final Minecraft minecraft = new Minecraft(new File("."));
    public final ClientSession session = new ClientSession(minecraft);
    public WorldClient world;
    public NetHandlerPlayClient connection;
    public EntityPlayerSP local;

    /** A new world with the local player as entity 1, and the given connection; the session sees the change. */
    public void connect(NetHandlerPlayClient connection) {
        world = new WorldClient();
        this.connection = connection;
        // A fresh random UUID on every call, so each connect gives the local profile a new id.
        local = new EntityPlayerSP(world, new GameProfile(UUID.randomUUID(), "Local"), connection);
        world.func_73027_a(1, local);
        // Minecraft is pointed at the new world, player and connection before session.refresh(),
        // so the refresh runs only after the client holds the new state.
        minecraft.connect(world, local, connection);
        session.refresh();
    }

    public EntityOtherPlayerMP player(int entityId, String name) {
        EntityOtherPlayerMP player = new EntityOtherPlayerMP(world, new GameProfile(UUID.randomUUID(), name));
        world.func_73027_a(entityId, player);
        return player;
    }

    public static S38PacketPlayerListItem tab(S38PacketPlayerListItem.Action action, UUID id, String name) {
        S38PacketPlayerListItem packet = new S38PacketPlayerListItem(action);
        // Each call yields a packet with exactly one entry, carrying the given id and name.
        packet.func_179767_a().add(new S38PacketPlayerListItem.AddPlayerData(new GameProfile(id, name), null));
        return packet;
    }

    /** An item carrying one Pit enchantment, as ExtraAttributes.CustomEnchants holds it. */
    public static ItemStack enchanted(String item, String key, int level) {
        NBTTagCompound enchantment = new NBTTagCompound();
        enchantment.func_74778_a("Key", key);
        enchantment.func_74768_a("Level", level);
        NBTTagList enchantments = new NBTTagList();
        enchantments.func_74742_a(enchantment);
        NBTTagCompound attributes = new NBTTagCompound();
        attributes.func_74782_a("CustomEnchants", enchantments);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a("ExtraAttributes", attributes);
        // The tag is attached to a new stack of the named item; the level is stored as given, with
        // no range check.
        ItemStack stack = new ItemStack(Item.func_111206_d(item));
        stack.func_77982_d(tag);
        return stack;
    }
}
