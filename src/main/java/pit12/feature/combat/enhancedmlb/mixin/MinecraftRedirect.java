/*
 * Replaces the onStoppedUsingItem call inside Minecraft.runTick with a check that may drop the
 * call. The config set through pit12$bindEnhancedMlb lives in a mixin field on the Minecraft
 * instance. While that field is null or the config is disabled, every call goes straight on to the
 * controller.
 */
package pit12.feature.combat.enhancedmlb.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.combat.enhancedmlb.EnhancedMlbBinding;
import pit12.feature.combat.enhancedmlb.EnhancedMlbConfig;
import pit12.runtime.item.PitEnchantment;
import pit12.runtime.item.PitEnchantmentReader;

/** Blocks only an early MEGA item-use stop; all other releases stay vanilla. */
@Mixin(value = Minecraft.class, priority = -1)
public abstract class MinecraftRedirect implements EnhancedMlbBinding {

    @Unique private EnhancedMlbConfig pit12$enhancedMlbConfig;

    @Override
    public void pit12$bindEnhancedMlb(EnhancedMlbConfig config) {
        pit12$enhancedMlbConfig = config;
    }

    /**
     * require = 1 makes mixin application fail when runTick has no matching call, instead of
     * silently leaving the guard out.
     */
    @Redirect(
            method = "runTick",
            at =
                    @At(
                            value = "INVOKE",
                            target =
                                    "Lnet/minecraft/client/multiplayer/PlayerControllerMP;"
                                            + "onStoppedUsingItem(Lnet/minecraft/entity/player/EntityPlayer;)V"),
            require = 1)
    private void pit12$releaseBow(PlayerControllerMP controller, EntityPlayer player) {
        // Swallow a Mega Longbow release made before three ticks of use.
        if (pit12$enhancedMlbConfig != null
                && pit12$enhancedMlbConfig.enabled()
                && player.func_71057_bx() < 3) {
            // The stack must be the very object returned by func_70694_bm() and be an ItemBow
            // carrying Mega_Longbow; any other item, or a func_71057_bx() value of 3 or more,
            // falls through to the real call.
            ItemStack bow = player.func_71011_bu();
            if (bow != null
                    && bow == player.func_70694_bm()
                    && bow.func_77973_b() instanceof ItemBow
                    && PitEnchantmentReader.contains(bow, PitEnchantment.Mega_Longbow)) {
                // Returning here skips func_78766_c for this tick.
                return;
            }
        }
        controller.func_78766_c(player);
    }
}
