// Stand-in for Minecraft 1.8.9's net.minecraft.client.resources.IResource: a loaded resource's stream.
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {
    InputStream func_110527_b();

    /** getInputStream by its MCP name, where a mixin hooks. */
    default InputStream getInputStream() {
        return func_110527_b();
    }
}
