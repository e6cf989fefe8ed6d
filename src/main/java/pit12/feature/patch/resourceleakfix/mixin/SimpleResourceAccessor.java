/*
 * Mixin accessor that exposes SimpleResource's mcmetaInputStream field, so TextureMapRedirect can
 * close that stream without reading it.
 */
package pit12.feature.patch.resourceleakfix.mixin;

import java.io.InputStream;

import net.minecraft.client.resources.SimpleResource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SimpleResource.class)
public interface SimpleResourceAccessor {
    @Accessor("mcmetaInputStream")
    InputStream pit12$metadataInputStream();
}
