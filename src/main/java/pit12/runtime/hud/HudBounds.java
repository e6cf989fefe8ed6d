package pit12.runtime.hud;

/** Where an element goes on the scaled screen: its top left corner and size in GUI pixels, and its scale. */
public final class HudBounds {
    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public final float scale;

    HudBounds(float x, float y, float width, float height, float scale) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }
}
