package pit12.runtime.player;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.item.ItemStack;

import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;

/** One player's equipment by slot (0 held, 1 boots, 2 leggings, 3 chestplate, 4 helmet), unchanging. */
public final class PlayerEquipmentSnapshot {
    static final PlayerEquipmentSnapshot EMPTY = new PlayerEquipmentSnapshot(new ItemStack[5], 0);
    private final ItemStack[] stacks;
    private final int known;
    private final Set<PitEnchantment> leggings;

    private PlayerEquipmentSnapshot(ItemStack[] stacks, int known) {
        this.stacks = stacks;
        this.known = known;
        Set<PitEnchantment> found = EnumSet.noneOf(PitEnchantment.class);
        for (PitEnchantment enchantment : PitEnchantment.values()) {
            if (PitEnchantmentReader.contains(stacks[2], enchantment)) found.add(enchantment);
        }
        leggings = Collections.unmodifiableSet(found);
    }

    /** Null when the slot is empty or was not seen. */
    public ItemStack copyEquipment(int slot) {
        return stacks[slot] == null ? null : stacks[slot].func_77946_l();
    }

    public Set<PitEnchantment> leggingsEnchantments() {
        return leggings;
    }

    /** True when the slot was seen and holds an item equal to the stack (both empty counts). */
    boolean holds(int slot, ItemStack stack) {
        return (known & PlayerEquipmentCache.slotsFor(slot)) != 0 && ItemStack.func_77989_b(stacks[slot], stack);
    }

    PlayerEquipmentSnapshot with(int slot, ItemStack stack) {
        ItemStack[] next = stacks.clone();
        next[slot] = stack == null ? null : stack.func_77946_l();
        return new PlayerEquipmentSnapshot(next, known | PlayerEquipmentCache.slotsFor(slot));
    }
}
