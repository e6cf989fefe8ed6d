// Stand-in for Forge's net.minecraftforge.client.event.RenderGameOverlayEvent: posted around the HUD's drawing.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {
    public enum ElementType { ALL }

    public final ScaledResolution resolution;
    public final ElementType type;

    public RenderGameOverlayEvent(ScaledResolution resolution, ElementType type) {
        this.resolution = resolution;
        this.type = type;
    }

    /** Posted after an element was drawn. */
    public static class Post extends RenderGameOverlayEvent {
        public Post(ScaledResolution resolution, ElementType type) {
            super(resolution, type);
        }
    }
}
