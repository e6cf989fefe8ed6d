/*
 * Collects deferred entity draws during a frame, then renders them together, farthest first, under
 * one FocusRenderState at a single opacity. begin publishes this instance through the static
 * current field, and add records each entity with its position, yaw, partial ticks and the
 * lightmap coordinates in effect at that moment. draw sorts the batch, renders it, restores the
 * lightmap and always clears.
 */
package pit12.feature.render.focus;

import java.util.Arrays;
import java.util.function.Consumer;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

public final class FocusRenderPass {
    /**
     * Written by FocusFeature.updateSettings.
     */
    public static boolean enabled;
    public static FocusRenderPass current;

    /**
     * Draw objects are reused across frames; slots at count and above hold stale data.
     */
    private Draw[] draws = new Draw[0];
    private int count;
    private float opacity;
    private FocusRenderState state;
    private FocusRenderState shadowState;

    public void begin() {
        current = this;
    }

    public void add(
            RenderManager manager,
            Entity entity,
            double x,
            double y,
            double z,
            float yaw,
            float partialTicks,
            float opacity) {
        if (this.count == this.draws.length) {
            // Capacity goes 16, 32, 64 and so on, and only new slots get fresh Draw objects.
            int capacity = Math.max(16, this.count * 2);
            this.draws = Arrays.copyOf(this.draws, capacity);
            for (int index = this.count; index < capacity; index++) {
                this.draws[index] = new Draw();
            }
        }
        Draw draw = this.draws[this.count++];
        draw.manager = manager;
        draw.entity = entity;
        draw.x = x;
        draw.y = y;
        draw.z = z;
        // Squared distance is enough here because it is only used for ordering.
        draw.distance = x * x + y * y + z * z;
        draw.yaw = yaw;
        draw.partialTicks = partialTicks;
        // Lightmap coordinates are captured now because lastBrightness will have changed by the
        // time the batch is drawn.
        draw.lightX = OpenGlHelper.lastBrightnessX;
        draw.lightY = OpenGlHelper.lastBrightnessY;
        // The last add sets the opacity for the whole batch.
        this.opacity = opacity;
    }

    public void draw(Consumer<Entity> prepareEntity, boolean shadow) {
        // current is dropped before rendering, so the batch is no longer published while it is
        // consumed.
        current = null;
        if (this.count == 0) {
            return;
        }
        // Heap sort by distance so the draws can be rendered farthest first.
        for (int root = this.count / 2 - 1; root >= 0; root--) {
            siftDown(root, this.count);
        }
        for (int end = this.count - 1; end > 0; end--) {
            Draw first = this.draws[0];
            this.draws[0] = this.draws[end];
            this.draws[end] = first;
            siftDown(0, end);
        }
        // Shadow and normal passes each get their own lazily created state, which is then kept and
        // reused.
        FocusRenderState renderState = shadow ? this.shadowState : this.state;
        if (renderState == null) {
            renderState = new FocusRenderState();
            if (shadow) {
                this.shadowState = renderState;
            } else {
                this.state = renderState;
            }
        }
        // Each draw sets its own lightmap, so the incoming coordinates are saved to restore
        // afterwards.
        float previousLightX = OpenGlHelper.lastBrightnessX;
        float previousLightY = OpenGlHelper.lastBrightnessY;
        renderState.begin(this.opacity);
        try {
            for (int index = this.count - 1; index >= 0; index--) {
                Draw draw = this.draws[index];
                OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, draw.lightX, draw.lightY);
                GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
                if (prepareEntity != null) {
                    prepareEntity.accept(draw.entity);
                }
                draw.manager.func_147939_a(draw.entity, draw.x, draw.y, draw.z, draw.yaw, draw.partialTicks, true);
            }
        } finally {
            // Nested finally blocks make clear run even if restoring the lightmap or ending the
            // state throws.
            try {
                OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, previousLightX, previousLightY);
                renderState.end();
            } finally {
                clear();
            }
        }
    }

    /**
     * Nulls the entity and manager references so the batch does not hold them between frames.
     */
    public void clear() {
        current = null;
        for (int index = 0; index < this.count; index++) {
            this.draws[index].entity = null;
            this.draws[index].manager = null;
        }
        this.count = 0;
    }

    /**
     * Moves the root value down a max-heap, shifting the larger child up until the value is at
     * least as large as both children.
     */
    private void siftDown(int root, int size) {
        Draw value = this.draws[root];
        for (int child = root * 2 + 1; child < size; child = root * 2 + 1) {
            if (child + 1 < size && this.draws[child + 1].distance > this.draws[child].distance) {
                child++;
            }
            if (value.distance >= this.draws[child].distance) {
                break;
            }
            this.draws[root] = this.draws[child];
            root = child;
        }
        this.draws[root] = value;
    }

    private static final class Draw {
        RenderManager manager;
        Entity entity;
        double x;
        double y;
        double z;
        double distance;
        float yaw;
        float partialTicks;
        float lightX;
        float lightY;
    }
}
