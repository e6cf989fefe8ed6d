// Stand-in for Minecraft 1.8.9's net.minecraft.client.resources.SimpleResource: a resource's image stream and
// its metadata stream, as plain state.
package net.minecraft.client.resources;

import java.io.InputStream;

public class SimpleResource implements IResource {
    private InputStream resourceInputStream;
    private InputStream mcmetaInputStream;

    @Override
    public InputStream func_110527_b() {
        return resourceInputStream;
    }
}
