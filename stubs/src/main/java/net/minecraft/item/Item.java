// Stand-in for Minecraft 1.8.9's net.minecraft.item.Item: an item type, looked up by name.
package net.minecraft.item;

import java.util.HashMap;
import java.util.Map;

public class Item {
    private static final Map<String, Item> REGISTRY = new HashMap<>();

    /** The item registered under the name (with or without "minecraft:"); a bow is an ItemBow. */
    public static Item func_111206_d(String name) {
        String key = name.startsWith("minecraft:") ? name : "minecraft:" + name;
        return REGISTRY.computeIfAbsent(key, k -> k.equals("minecraft:bow") ? new ItemBow() : new Item());
    }
}
