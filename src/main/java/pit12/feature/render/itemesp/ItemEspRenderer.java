/*
 * Draws a colored box around each item target every frame. The loop picks one configured color for
 * the item it checks for and the gold color for all others. render() opens a frame on its own
 * BoxRenderer, passing the render manager's three coordinate fields. It then queues one box per
 * target that is not skipped and draws the whole batch with one call at the end. clear() empties
 * that renderer.
 */
package pit12.feature.render.itemesp;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;

import pit12.shared.performance.HotPath;
import pit12.shared.rendering.BoxRenderer;
import pit12.shared.rendering.TextureState;

final class ItemEspRenderer {
    private final ItemEspConfig config;
    private final BoxRenderer boxes;

    ItemEspRenderer(ItemEspConfig config, TextureState textures) {
        this.config = config;
        this.boxes = new BoxRenderer(textures);
    }

    @HotPath
    void render(Minecraft client, List<ItemEspFeature.Target> targets, float partialTicks) {
        // Returns before beginning a frame when this call yields null, so nothing is queued or
        // drawn.
        if (client.func_175606_aa() == null) return;

        // Both colors are read once per frame rather than per target, since this runs on the hot
        // path.
        int raffleColor = config.raffleColor();
        int goldColor = config.goldColor();

        RenderManager renderer = client.func_175598_ae();
        boxes.beginFrame(renderer.field_78730_l, renderer.field_78731_m, renderer.field_78728_n);
        int size = targets.size();
        for (int index = 0; index < size; index++) {
            ItemEspFeature.Target target = targets.get(index);
            EntityItem entity = target.entity;
            if (entity.field_70128_L) continue;

            // Compares by reference against the Items constant, so only that exact item gets the
            // raffle color.
            boolean raffle = target.item == Items.field_151057_cb;
            int color = raffle ? raffleColor : goldColor;
            // Skip fully transparent colors
            if (color >>> 24 == 0) continue;

            // Interpolate between last and current tick position
            double x = entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * partialTicks;
            // For example, a previous value of 10 and a current value of 11 with partialTicks 0.25
            // gives 10.25.
            double y = entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks;
            double z = entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * partialTicks;

            // With radius 0.25 the box spans 0.5 in x and z around the entity and rises 0.5 upward
            // from its y.
            double radius = 0.25D;
            boxes.add(x - radius, y, z - radius, x + radius, y + radius * 2.0D, z + radius, color,
                    raffle ? 1.0F : 0.8F,
                    0.0F);
        }
        // Draws every box added since beginFrame in one batch.
        boxes.render();
    }

    void clear() {
        boxes.clear();
    }

}
