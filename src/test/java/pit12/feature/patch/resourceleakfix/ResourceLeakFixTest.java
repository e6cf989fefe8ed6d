package pit12.feature.patch.resourceleakfix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.SimpleResource;

import org.junit.jupiter.api.Test;

import pit12.feature.patch.resourceleakfix.mixin.SimpleResourceAccessor;
import pit12.feature.patch.resourceleakfix.mixin.TextureMapRedirect;

/** OptiFine's read of a sprite's stream in detectMinimumSpriteSize, through the redirect the mixin puts on it. */
class ResourceLeakFixTest {
    private final TextureMapRedirect textureMap = new TextureMapRedirect() { };
    private final ResourceLeakFixConfig config = new ResourceLeakFixConfig();

    /** Reads a sprite's stream as the redirect does: is its metadata stream closed after? */
    private boolean metadataClosed() throws Exception {
        InputStream metadata = InputStream.nullInputStream();
        class Resource extends SimpleResource implements SimpleResourceAccessor {
            @Override
            public InputStream pit12$metadataInputStream() {
                return metadata;
            }
        }
        Method read = TextureMapRedirect.class.getDeclaredMethod("pit12$closeUnusedMetadata", IResource.class);
        read.setAccessible(true);
        read.invoke(textureMap, new Resource());
        try {
            metadata.read();
            return false;
        } catch (IOException closed) {
            return true;
        }
    }

    @Test
    void closesTheUnusedMetadataStreamWhileOn() throws Exception {
        ResourceLeakFixFeature feature = new ResourceLeakFixFeature(config, textureMap);
        feature.start();
        assertTrue(metadataClosed());
        config.setEnabled(false);
        assertFalse(metadataClosed());
        feature.stop();
        assertTrue(metadataClosed()); // unbound, the fix applies
    }
}
