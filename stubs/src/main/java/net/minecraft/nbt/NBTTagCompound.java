// Stand-in for Minecraft 1.8.9's net.minecraft.nbt.NBTTagCompound: named tags; strings and numbers are held as
// plain values. Type codes: 3 int, 4 long, 8 string, 9 list, 10 compound, 99 any number.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public boolean func_150297_b(String key, int type) {
        Object value = tags.get(key);
        return type == 99 ? value instanceof Number : value != null && typeOf(value) == type;
    }

    public NBTTagCompound func_74775_l(String key) {
        Object value = tags.get(key);
        return value instanceof NBTTagCompound ? (NBTTagCompound) value : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int type) {
        Object value = tags.get(key);
        return value instanceof NBTTagList && ((NBTTagList) value).holds(type) ? (NBTTagList) value : new NBTTagList();
    }

    public String func_74779_i(String key) {
        Object value = tags.get(key);
        return value instanceof String ? (String) value : "";
    }

    public int func_74762_e(String key) {
        Object value = tags.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long func_74763_f(String key) {
        Object value = tags.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public void func_74782_a(String key, NBTBase tag) {
        tags.put(key, tag);
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, value);
    }

    public void func_74768_a(String key, int value) {
        tags.put(key, value);
    }

    public void func_74772_a(String key, long value) {
        tags.put(key, value);
    }

    static int typeOf(Object value) {
        return value instanceof Integer ? 3 : value instanceof Long ? 4 : value instanceof String ? 8
                : value instanceof NBTTagList ? 9 : value instanceof NBTTagCompound ? 10 : 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagCompound && ((NBTTagCompound) other).tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
