/*
 * Exposes the arrow's private field_70254_i flag through ArrowAccess as pit12$isInGround.
 */
package pit12.platform.mixin.entity;

import net.minecraft.entity.projectile.EntityArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import pit12.runtime.arrow.ArrowAccess;

@Mixin(EntityArrow.class)
public abstract class EntityArrowMixin implements ArrowAccess {
    /**
     * Shadowed so the interface method reads the game's own field directly.
     */
    @Shadow private boolean field_70254_i;

    @Override
    public boolean pit12$isInGround() {
        return field_70254_i;
    }
}
