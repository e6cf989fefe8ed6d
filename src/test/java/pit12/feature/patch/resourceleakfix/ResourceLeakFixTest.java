/*
 * Checks that a sprite scan through TextureMap.detectMinimumSpriteSize closes each sprite's
 * metadata stream in three cases. The stream is closed while the resource-leak fix is started and
 * enabled, left open while the fix is disabled, and closed again once the fix is stopped. A helper
 * plants a probe stream in a fresh SimpleResource by reflection and reports whether the scan
 * closed it.
 */
package pit12.feature.patch.resourceleakfix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.SimpleResource;

import org.junit.jupiter.api.Test;

import pit12.platform.forge.host.InHost;

/** OptiFine's read of a sprite's stream in detectMinimumSpriteSize, through the fix's redirect, its mixins applied. */
class ResourceLeakFixTest {
    private final TextureMap textureMap = new TextureMap();

    /** Reads a sprite's stream as OptiFine does: is its metadata stream closed after? */
    private boolean metadataClosed() throws Exception {
        // A null input stream reads -1 while open and throws IOException once closed, so one read
        // after the scan tells the two cases apart.
        InputStream metadata = InputStream.nullInputStream();
        SimpleResource sprite = new SimpleResource();
        // The private field is set directly so the resource holds exactly the probe stream the
        // scan should close.
        Field field = SimpleResource.class.getDeclaredField("mcmetaInputStream");
        field.setAccessible(true);
        field.set(sprite, metadata);
        textureMap.detectMinimumSpriteSize(List.of(sprite));
        try {
            metadata.read();
            return false;
        } catch (IOException closed) {
            return true;
        }
    }

    @Test
    void closesTheUnusedMetadataStreamWhileOn() throws Exception {
        // Returns before any check when InHost.forked() is true.
        if (InHost.forked()) return;
        ResourceLeakFixConfig config = new ResourceLeakFixConfig();
        // The cast needs TextureMap to implement ResourceLeakFixBinding, which it does only with
        // the mixins applied.
        ResourceLeakFixFeature feature = new ResourceLeakFixFeature(config, (ResourceLeakFixBinding) textureMap);
        feature.start();
        assertTrue(metadataClosed());
        config.setEnabled(false);
        assertFalse(metadataClosed());
        feature.stop();
        assertTrue(metadataClosed()); // unbound, the fix applies
    }
}
