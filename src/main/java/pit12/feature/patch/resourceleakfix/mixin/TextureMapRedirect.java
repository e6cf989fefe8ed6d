/*
 * Closes the unused metadata stream of each resource opened in OptiFine's detectMinimumSpriteSize
 * on TextureMap. A redirect replaces that method's IResource.getInputStream call: it reads the
 * bound config, closes the metadata stream through SimpleResourceAccessor when allowed, then makes
 * the stream call itself and returns its result. The config is set only through
 * pit12$bindResourceLeakFixConfig, which ResourceLeakFixFeature calls on start and stop.
 */
package pit12.feature.patch.resourceleakfix.mixin;

import java.io.InputStream;

import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResource;

import org.apache.commons.io.IOUtils;
import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pit12.feature.patch.resourceleakfix.ResourceLeakFixBinding;
import pit12.feature.patch.resourceleakfix.ResourceLeakFixConfig;

@Mixin(value = TextureMap.class, priority = -1)
public abstract class TextureMapRedirect implements ResourceLeakFixBinding {
    @Unique
    private ResourceLeakFixConfig pit12$resourceLeakFixConfig;

    @Override
    public void pit12$bindResourceLeakFixConfig(ResourceLeakFixConfig config) {
        this.pit12$resourceLeakFixConfig = config;
    }

    // Only the image stream is read here, so the metadata stream is closed up front.
    @Redirect(
            method = "detectMinimumSpriteSize",
            remap = false,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/resources/IResource;getInputStream()Ljava/io/InputStream;", remap = true))
    @Dynamic("Added by OptiFine")
    private InputStream pit12$closeUnusedMetadata(IResource resource) {
        ResourceLeakFixConfig config = this.pit12$resourceLeakFixConfig;
        // A null config, before start or after stop, still counts as enabled; only a bound config
        // whose enabled() is false skips the close. Resources that are not SimpleResource
        // instances have no accessor, so nothing is closed for them.
        if ((config == null || config.enabled()) && resource instanceof SimpleResourceAccessor) {
            IOUtils.closeQuietly(((SimpleResourceAccessor) resource).pit12$metadataInputStream());
        }
        return resource.func_110527_b();
    }
}
