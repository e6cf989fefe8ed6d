// Stand-in for Forge's net.minecraftforge.client.event.TextureStitchEvent: posted when the texture atlas is rebuilt.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class TextureStitchEvent extends Event {
    /** Posted after the atlas was stitched. */
    public static class Post extends TextureStitchEvent {
    }
}
