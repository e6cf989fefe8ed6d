/*
 * Exposes members of the Shaders class as static accessor and invoker methods. @Pseudo lets the
 * mixin be declared even when that class is not present at build time. remap = false keeps each
 * name exactly as written. Every body throws AssertionError because Mixin replaces it with a
 * direct read or call on the target, so reaching a body means the mixin was not applied.
 */
package pit12.feature.render.focus.mixin;

import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "net.optifine.shaders.Shaders", remap = false)
public interface OptiFineShadersMixin {

    @Accessor(value = "isShadowPass", remap = false)
    static boolean pit12$isShadowPass() {
        throw new AssertionError();
    }

    @Invoker(value = "setBlockEntityId", remap = false)
    static void pit12$setBlockEntityId(TileEntity tile) {
        throw new AssertionError();
    }

    @Invoker(value = "nextEntity", remap = false)
    static void pit12$nextEntity(Entity entity) {
        throw new AssertionError();
    }

    @Invoker(value = "setEntityId", remap = false)
    static void pit12$setEntityId(Entity entity) {
        throw new AssertionError();
    }

    @Invoker(value = "endBlockEntities", remap = false)
    static void pit12$endBlockEntities() {
        throw new AssertionError();
    }
}
