// Stand-in for the game server: the lines of standard input, in a small fixed form, that carry a packet from
// the server. Each is turned into the stand-in packet object and passed to the connection's handler method,
// so pit12's mixins see it as in the game. Words are separated by spaces:
//   tab add <name> [uuid]                     a tab list entry added (the uuid defaults to one made from the name)
//   tab remove <name>                         that tab list entry removed
//   sidebar objective <name> <title...>       a scoreboard objective created
//   sidebar display <slot> <objective>        the objective shown in a slot (1 is the sidebar)
//   sidebar score <objective> <value> <owner...>   an owner's score set
//   team <name> <prefix> <suffix> [members...]     a team created; "_" in the prefix or suffix is a space, "-" empty
//   team remove <name> [members...]           that team removed, or only those members from it
//   player <entityId> <name> <x> <y> <z>      another player's entity spawned, with the tab entry's uuid
//   equip <entityId> <slot> <item|none> [nbt json]  an entity's equipment slot (0 held, 1 boots ... 4 helmet) set
//   status <entityId> <code>                  an entity's status (2 is hurt)
//   animation <entityId> <type>               an entity's animation (0 is a swing)
//   sound <name> <x> <y> <z>                  a sound played at a place
//   position <x> <y> <z> <yaw> <pitch>        the local player moved and turned by the server
//   stats                                     the statistics reply, arriving on the channel
package net.minecraft.client.main;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityOtherPlayerMP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.play.server.S04PacketEntityEquipment;
import net.minecraft.network.play.server.S08PacketPlayerPosLook;
import net.minecraft.network.play.server.S0BPacketAnimation;
import net.minecraft.network.play.server.S19PacketEntityStatus;
import net.minecraft.network.play.server.S29PacketSoundEffect;
import net.minecraft.network.play.server.S37PacketStatistics;
import net.minecraft.network.play.server.S38PacketPlayerListItem;
import net.minecraft.network.play.server.S3BPacketScoreboardObjective;
import net.minecraft.network.play.server.S3CPacketUpdateScore;
import net.minecraft.network.play.server.S3DPacketDisplayScoreboard;
import net.minecraft.network.play.server.S3EPacketTeams;

public final class ServerLines {
    private ServerLines() {
    }

    /** Handles one line; false when the line is no packet (it is then chat from the server). */
    public static boolean handle(String line, Minecraft minecraft) {
        String[] words = line.trim().split(" +");
        NetHandlerPlayClient connection = minecraft.func_147114_u();
        if (connection != null && line.trim().equals("stats")) {
            connection.func_147298_b().receive(new S37PacketStatistics());
            return true;
        }
        if (connection == null || words.length < 3) {
            return false;
        }
        String command = words[0] + " " + words[1];
        if (command.equals("tab add") && words.length <= 4) {
            UUID id = words.length == 4 ? UUID.fromString(words[3]) : idOf(words[2]);
            tab(connection, S38PacketPlayerListItem.Action.ADD_PLAYER, new GameProfile(id, words[2]));
        } else if (command.equals("tab remove") && words.length == 3) {
            tab(connection, S38PacketPlayerListItem.Action.REMOVE_PLAYER, new GameProfile(tabId(connection, words[2]), null));
        } else if (command.equals("sidebar objective") && words.length >= 4) {
            connection.handleScoreboardObjective(new S3BPacketScoreboardObjective(words[2], rest(words, 3), 0));
        } else if (command.equals("sidebar display") && words.length == 4) {
            connection.handleDisplayScoreboard(new S3DPacketDisplayScoreboard(Integer.parseInt(words[2]), words[3]));
        } else if (command.equals("sidebar score") && words.length >= 5) {
            connection.handleUpdateScore(new S3CPacketUpdateScore(rest(words, 4), words[2], Integer.parseInt(words[3]), S3CPacketUpdateScore.Action.CHANGE));
        } else if (command.equals("team remove")) {
            connection.handleTeams(new S3EPacketTeams(words[2], "", "", Arrays.asList(words).subList(3, words.length), words.length == 3 ? 1 : 4));
        } else if (words[0].equals("team") && words.length >= 4) {
            connection.handleTeams(new S3EPacketTeams(words[1], affix(words[2]), affix(words[3]), Arrays.asList(words).subList(4, words.length), 0));
        } else if (words[0].equals("player") && words.length == 6) {
            EntityOtherPlayerMP player = new EntityOtherPlayerMP(minecraft.field_71441_e, new GameProfile(tabId(connection, words[2]), words[2]));
            player.func_70080_a(Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), 0.0F, 0.0F);
            minecraft.field_71441_e.func_73027_a(Integer.parseInt(words[1]), player);
        } else if (words[0].equals("equip") && words.length >= 4) {
            ItemStack stack = words[3].equals("none") ? null : new ItemStack(Item.func_111206_d(words[3]));
            if (stack != null && words.length > 4) {
                stack.func_77982_d(compound(new JsonParser().parse(rest(words, 4)).getAsJsonObject()));
            }
            connection.handleEntityEquipment(new S04PacketEntityEquipment(Integer.parseInt(words[1]), Integer.parseInt(words[2]), stack));
        } else if (words[0].equals("status") && words.length == 3) {
            connection.handleEntityStatus(new S19PacketEntityStatus(Integer.parseInt(words[1]), Byte.parseByte(words[2])));
        } else if (words[0].equals("animation") && words.length == 3) {
            connection.handleAnimation(new S0BPacketAnimation(Integer.parseInt(words[1]), Integer.parseInt(words[2])));
        } else if (words[0].equals("position") && words.length == 6) {
            connection.handlePlayerPosLook(new S08PacketPlayerPosLook(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Float.parseFloat(words[4]), Float.parseFloat(words[5])));
        } else if (words[0].equals("sound") && words.length == 5) {
            connection.handleSoundEffect(new S29PacketSoundEffect(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
        } else {
            return false;
        }
        return true;
    }

    private static void tab(NetHandlerPlayClient connection, S38PacketPlayerListItem.Action action, GameProfile profile) {
        S38PacketPlayerListItem packet = new S38PacketPlayerListItem(action);
        packet.func_179767_a().add(new S38PacketPlayerListItem.AddPlayerData(profile, null));
        connection.handlePlayerListItem(packet);
    }

    private static UUID idOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The id of the tab entry with that name, else the one made from the name. */
    private static UUID tabId(NetHandlerPlayClient connection, String name) {
        for (NetworkPlayerInfo info : connection.func_175106_d()) {
            if (name.equals(info.func_178845_a().getName())) {
                return info.func_178845_a().getId();
            }
        }
        return idOf(name);
    }

    private static String rest(String[] words, int from) {
        return String.join(" ", Arrays.asList(words).subList(from, words.length));
    }

    private static String affix(String word) {
        return word.equals("-") ? "" : word.replace('_', ' ');
    }

    /** JSON objects become compounds, arrays lists, whole numbers ints (longs when larger), the rest strings. */
    private static NBTTagCompound compound(JsonObject json) {
        NBTTagCompound tag = new NBTTagCompound();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                tag.func_74782_a(entry.getKey(), compound(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                NBTTagList list = new NBTTagList();
                for (JsonElement element : value.getAsJsonArray()) {
                    list.func_74742_a(compound(element.getAsJsonObject()));
                }
                tag.func_74782_a(entry.getKey(), list);
            } else if (value.getAsJsonPrimitive().isNumber()) {
                long number = value.getAsLong();
                if (number == (int) number) {
                    tag.func_74768_a(entry.getKey(), (int) number);
                } else {
                    tag.func_74772_a(entry.getKey(), number);
                }
            } else {
                tag.func_74778_a(entry.getKey(), value.getAsString());
            }
        }
        return tag;
    }
}
