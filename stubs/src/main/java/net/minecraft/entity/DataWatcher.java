// Stand-in for Minecraft 1.8.9's net.minecraft.entity.DataWatcher: only its watched value type.
package net.minecraft.entity;

public class DataWatcher {
    /** One metadata value: its index and value. */
    public static class WatchableObject {
        private final int id;
        private final Object value;

        public WatchableObject(int id, Object value) {
            this.id = id;
            this.value = value;
        }

        public int func_75672_a() {
            return id;
        }

        public Object func_75669_b() {
            return value;
        }
    }
}
