package pit12.platform.mixin.feature.denick;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pit12.feature.client.denick.DenickNamesBinding;
import pit12.feature.client.denick.api.DenickNames;

/** Holds the denick names the game's tab list asks for while the nick marker is on. */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements DenickNamesBinding {
    @Unique private DenickNames pit12$denickNames;

    @Override
    public DenickNames pit12$denickNames() {
        return pit12$denickNames;
    }

    @Override
    public void pit12$bindDenickNames(DenickNames names) {
        pit12$denickNames = names;
    }
}
