package pit12.feature.combat.autouse;

import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import pit12.shared.input.MinecraftActions;

final class AutoUseController {
    private final AutoUseConfig config;
    private final MinecraftActions actions;
    private int cooldown, slotDelay, previousSlot = -1, selectedSlot;
    private Item pendingItem;
    private boolean manualInputThisTick;

    AutoUseController(AutoUseConfig config, MinecraftActions actions) {
        this.config = config;
        this.actions = actions;
    }

    void tick() {
        if (this.cooldown > 0) this.cooldown--;
        if (this.slotDelay > 0) this.slotDelay--;
        this.manualInputThisTick = false;
    }

    void manualClick() {
        this.manualInputThisTick = true;
    }

    void manualSlotChange() {
        this.manualInputThisTick = true;
        cancelClick();
        this.previousSlot = -1;
    }

    void cancelClick() {
        if (this.pendingItem == null) return;
        this.slotDelay = 0;
        this.pendingItem = null;
    }

    void tryUse(InventoryPlayer inventory, float playerHealth) {
        if (this.cooldown > 0 || this.manualInputThisTick) return;
        if (this.previousSlot >= 0) {
            if (this.pendingItem != null && this.slotDelay == 0) useSelectedItem(inventory, playerHealth);
            return;
        }

        boolean useGoldenHead = this.config.goldenHead.ready(playerHealth);
        boolean useSoup = this.config.soup.ready(playerHealth);
        boolean useRagePotato = this.config.ragePotato.ready(playerHealth);
        boolean useFracturedSoul = this.config.fracturedSoul.ready(playerHealth);
        if (!useGoldenHead && !useSoup && !useRagePotato && !useFracturedSoul) return;

        int initialSlot = inventory.field_70461_c;
        if (matches(inventory.func_70448_g(), useGoldenHead, useSoup, useRagePotato, useFracturedSoul)) {
            click();
            return;
        }

        int hotbarSize = InventoryPlayer.func_70451_h();
        for (int slot = 0; slot < hotbarSize; slot++) {
            ItemStack stack = inventory.func_70301_a(slot);
            if (slot == initialSlot || !matches(stack, useGoldenHead, useSoup, useRagePotato, useFracturedSoul)) continue;

            this.previousSlot = initialSlot;
            this.selectedSlot = slot;
            inventory.field_70461_c = slot;
            this.slotDelay = this.config.switchDelay.get();
            if (this.slotDelay == 0) click();
            else this.pendingItem = stack.func_77973_b();
            return;
        }
    }

    private void useSelectedItem(InventoryPlayer inventory, float playerHealth) {
        if (inventory.field_70461_c != this.selectedSlot) {
            manualSlotChange();
            return;
        }
        ItemStack stack = inventory.func_70448_g();
        if (!matches(stack, this.config.goldenHead.ready(playerHealth), this.config.soup.ready(playerHealth), this.config.ragePotato.ready(playerHealth), this.config.fracturedSoul.ready(playerHealth)) || stack.func_77973_b() != this.pendingItem) {
            cancelClick();
            return;
        }
        click();
    }

    private void click() {
        recordClick();
        this.actions.pit12$rightClick();
    }

    private void recordClick() {
        this.pendingItem = null;
        this.cooldown = this.config.interval.get();
        if (this.previousSlot >= 0) this.slotDelay = this.config.returnDelay.get();
    }

    void beforeActions(InventoryPlayer inventory, boolean usingItem) {
        if (this.previousSlot < 0) return;
        if (inventory.field_70461_c != this.selectedSlot) {
            manualSlotChange();
            return;
        }
        if (this.pendingItem != null) {
            if (this.manualInputThisTick) recordClick();
            return;
        }
        if (this.slotDelay != 0 || usingItem) return;
        inventory.field_70461_c = this.previousSlot;
        this.previousSlot = -1;
    }

    void stop(InventoryPlayer inventory, boolean usingItem) {
        cancelClick();
        this.slotDelay = 0;
        beforeActions(inventory, usingItem);
    }

    void reset() {
        this.cooldown = 0;
        this.slotDelay = 0;
        this.previousSlot = -1;
        this.pendingItem = null;
        this.manualInputThisTick = false;
    }

    private static boolean matches(ItemStack stack, boolean goldenHead, boolean soup, boolean ragePotato, boolean fracturedSoul) {
        if (stack == null || stack.field_77994_a <= 0) return false;
        Item item = stack.func_77973_b();
        return goldenHead && item == Items.field_151144_bL
                || soup && (item == Items.field_179560_bq || item == Items.field_151009_A)
                || ragePotato && item == Items.field_151168_bH
                || fracturedSoul && item == Items.field_151064_bs;
    }
}
