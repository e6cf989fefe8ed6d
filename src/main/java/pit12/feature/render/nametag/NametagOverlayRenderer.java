/*
 * Draws player nametags as a flat screen overlay rather than in world space. The render method
 * works in two phases. First it filters the world's players by opacity, range, renderer visibility
 * and a clip-space test. For each player that passes, it refreshes the cached NametagText in the
 * caller's map, projects the anchor point to canvas coordinates, and collects tags that overlap
 * the screen into the reused visible list. Then, under a pushed orthographic projection, it
 * batches every background quad into one draw before drawing any text, so text lands over its
 * backgrounds, and a finally block pops the matrices, ends the render state and empties the list.
 */
package pit12.feature.render.nametag;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import edu.umd.cs.findbugs.annotations.SuppressMatchType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.Scoreboard;

import org.lwjgl.opengl.GL11;

import pit12.shared.performance.HotPath;
import pit12.shared.rendering.PlayerOpacity;
import pit12.shared.rendering.TextureState;
import pit12.shared.rendering.WorldRenderState;

/**
 * Instances keep a reused list and a cached clipping helper between calls, so calls on one
 * instance must not overlap.
 */
final class NametagOverlayRenderer
{
    private final TextureState textures;
    private final WorldRenderState state;
    /**
     * Scratch list filled by the projection phase and read by the drawing phase; the finally block
     * clears it so no entry survives into the next frame.
     */
    private final List<NametagText> visible = new ArrayList<>();
    /**
     * Fetched on the first render that has a camera and kept for later calls.
     */
    private ClippingHelper clipping;

    NametagOverlayRenderer(final TextureState textures)
    {
        this.textures = textures;
        // Wraps the same TextureState that the text phase enables, and brackets the overlay
        // drawing with begin and end.
        this.state = new WorldRenderState(textures);
    }

    /**
     * Projects each visible player's nametag to screen space, then draws all of them in one
     * orthographic pass.
     */
    @HotPath
    @SuppressFBWarnings(value = "ICAST_IDIV_CAST_TO_DOUBLE", matchType = SuppressMatchType.EXACT)
    void render(final Minecraft minecraft, final WorldClient world,
            final Map<UUID, NametagText> texts, final Function<EntityPlayer, String> suffix,
            final int upwardOffset, final float scale, final float partialTicks)
    {
        final Entity camera = minecraft.func_175606_aa();
        // Without a camera entity nothing is projected and no GL state is touched.
        if(camera == null) return;
        if(clipping == null) clipping = ClippingHelperImpl.func_78558_a();
        // Read as a 4x4 column-major matrix: elements 3, 7, 11 and 15 give the clip-space w,
        // elements 2, 6, 10 and 14 the depth, and the rest x and y.
        final float[] matrix = clipping.field_78554_d;
        final ScaledResolution resolution = new ScaledResolution(minecraft);
        // The canvas is in scaled-resolution units divided by scale, so a scale of 2 on a 960-wide
        // scaled screen gives a 480-unit-wide canvas.
        final double width = resolution.func_78327_c() / scale;
        final double height = resolution.func_78324_d() / scale;
        // Canvas size of one font pixel at w = 1: WORLD_SCALE world units times element 5 of the
        // second clipping array, turned into canvas units by half the height; dividing by a
        // player's w later gives the size at that depth.
        final double vanillaScale = NametagRenderer.WORLD_SCALE * Math.abs(clipping.field_178625_b[5]) * height * 0.5D;
        final FontRenderer font = minecraft.field_71466_p;
        final RenderManager manager = minecraft.func_175598_ae();
        // Vertical step between the two stacked enchantment lines.
        final float lineHeight = font.field_78288_b + 2;
        // Gap between the name line and the score line, in unscaled font units.
        final float scoreOffset = font.field_78288_b * 1.15F;
        final float offset = upwardOffset * NametagRenderer.OFFSET_SCALE;
        final Scoreboard scoreboard = world.func_96441_U();
        final ScoreObjective objective = scoreboard.func_96539_a(2);
        // A ClassCastException is thrown if the running instance does not implement
        // PlayerOpacity.
        final PlayerOpacity playerOpacity = (PlayerOpacity) minecraft;

        for(int index = 0; index < world.field_73010_i.size(); ++index)
        {
            final EntityPlayer player = world.field_73010_i.get(index);
            // Skips players flagged by the first field, the local player, the camera entity, and
            // players for which the check against the local player is true.
            if(player.field_70128_L || player == minecraft.field_71439_g || player == camera
                    || player.func_98034_c(minecraft.field_71439_g)) continue;
            final float opacity = playerOpacity.pit12$playerOpacity(player);
            // Fully transparent players are dropped before any projection work.
            if(opacity == 0.0F) continue;
            final boolean sneaking = player.func_70093_af();
            final double distanceSquared = player.func_70068_e(camera);
            final float range = sneaking ? RendererLivingEntity.NAME_TAG_RANGE_SNEAK
                    : RendererLivingEntity.NAME_TAG_RANGE;
            // Squared distances are compared, so a range of 32 requires distanceSquared under
            // 1024.
            if(distanceSquared >= range * range) continue;

            final Render<?> renderer = manager.func_78713_a(player);
            final LunarNametagSource lunarSource = renderer instanceof LunarNametagSource ? (LunarNametagSource) renderer : null;
            // Renderers that supply their own name bypass the visibility check; every other
            // renderer must implement NametagVisibility or the cast throws ClassCastException.
            if(lunarSource == null && !((NametagVisibility) renderer).pit12$canRenderName(player)) continue;

            // Position is interpolated between the previous and current tick by partialTicks and
            // made relative to the render manager's view origin.
            final double x = player.field_70142_S + (player.field_70165_t - player.field_70142_S)
                    * partialTicks - manager.field_78730_l;
            final double playerY = player.field_70137_T + (player.field_70163_u - player.field_70137_T)
                    * partialTicks - manager.field_78731_m;
            // The anchor sits 0.5 above the player's height, lowered by 0.25 while sneaking, which
            // is the same height NametagRenderer uses.
            final double y = playerY + player.field_70131_O + 0.5D - (sneaking ? 0.25D : 0.0D);
            final double z = player.field_70136_U + (player.field_70161_v - player.field_70136_U)
                    * partialTicks - manager.field_78728_n;
            final double w = matrix[3] * x + matrix[7] * y + matrix[11] * z + matrix[15];
            final double depth = matrix[2] * x + matrix[6] * y + matrix[10] * z + matrix[14];
            // w <= 0 means the point is at or behind the eye plane; depth outside [-w, w] lies
            // beyond the near or far plane in OpenGL clip space.
            if(w <= 0 || depth < -w || depth > w) continue;

            final UUID playerId = player.func_110124_au();
            // Entries are created lazily in the caller's map with no enchantment lines and reused
            // on later frames, so their cached widths carry over.
            NametagText text = texts.get(playerId);
            if(text == null)
            {
                text = new NametagText(null, null, font);
                texts.put(playerId, text);
            }
            if(lunarSource != null)
            {
                if(text.lunarName == null) text.lunarName = new LunarNametagSource.Name();
                // The source receives the feet-level y and the cached Name object; a null result
                // hides this player's tag for the frame.
                final String name = lunarSource.pit12$playerNametag(player, x, playerY, z, text.lunarName);
                if(name == null) continue;
                text.setName(name, font);
            }
            else
            {
                text.updateName(player, suffix == null ? "" : suffix.apply(player), font);
                // The score line appears only when the player is not sneaking and is closer than
                // 10 units (distanceSquared below 100); passing null clears it.
                text.updateScore(player, scoreboard, !sneaking && distanceSquared < 100.0D
                        ? objective : null, font);
            }
            // Tags never shrink below scale 1: with vanillaScale 60 and w 20 the scale is 3, while
            // at w 120 it clamps to 1.
            text.scale = (float) Math.max(1.0D, vanillaScale / w);
            text.opacity = opacity;
            // Normalized x in [-1, 1] maps to 0..width; for example, normalized 0.5 on a 480-wide
            // canvas gives 1.5 * 240 = 360.
            text.x = (float) ((1.0D + (matrix[0] * x + matrix[4] * y + matrix[8] * z + matrix[12])
                    / w) * width * 0.5D);
            // y is flipped because canvas y grows downward, and the whole tag is lifted by one
            // scaled score gap when a score line exists so the score sits below the name.
            text.y = (float) ((1.0D - (matrix[1] * x + matrix[5] * y + matrix[9] * z + matrix[13])
                    / w) * height * 0.5D) - (text.score == null ? 0.0F : scoreOffset * text.scale);
            // The widest of the four lines, halved with integer truncation plus one unit of
            // padding, then scaled, bounds the horizontal extent.
            final float halfWidth = (Math.max(Math.max(text.nameWidth, text.scoreWidth),
                    Math.max(text.heldItemWidth, text.leggingsWidth)) / 2 + 1) * text.scale;
            float top = text.y;
            // Enchantment lines rise above the name by offset, plus one more lineHeight when both
            // are present, which raises the top bound.
            if(text.heldItem != null || text.leggings != null)
                top -= (offset + (text.heldItem != null && text.leggings != null ? lineHeight : 0.0F))
                        * text.scale;
            final float bottom = text.y + ((text.score == null ? 0.0F : scoreOffset) + font.field_78288_b)
                    * text.scale;
            // Keeps only tags whose bounds overlap the canvas; subtracting one scaled unit from
            // top matches the background's top edge.
            if(text.x + halfWidth >= 0.0F && text.x - halfWidth <= width && bottom >= 0.0F
                    && top - text.scale <= height) visible.add(text);
        }
        // Returning here leaves projection, modelview and render state untouched when nothing is
        // visible.
        if(visible.isEmpty()) return;

        state.begin(1);
        // Both matrices are pushed and replaced so one unit equals one canvas unit with y pointing
        // down; the finally block pops them in reverse.
        GlStateManager.func_179128_n(GL11.GL_PROJECTION);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        GlStateManager.func_179130_a(0.0D, width, height, 0.0D, -1.0D, 1.0D);
        GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
        GlStateManager.func_179094_E();
        GlStateManager.func_179096_D();
        try
        {
            GlStateManager.func_179129_p();
            GlStateManager.func_179141_d();
            // With GL_GREATER and a reference of 0, only fully transparent fragments are
            // discarded.
            GlStateManager.func_179092_a(GL11.GL_GREATER, 0.0F);
            final Tessellator tessellator = Tessellator.func_178181_a();
            final WorldRenderer vertices = tessellator.func_178180_c();
            // The backgrounds are flushed before textures are enabled, so the text lands on top
            // of them.
            vertices.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
            for(int index = 0; index < visible.size(); ++index)
            {
                final NametagText text = visible.get(index);
                // Background alpha is a quarter of the player's opacity.
                final float alpha = 0.25F * text.opacity;
                background(vertices, text.x, text.y, text.nameWidth, text.scale, alpha);
                if(text.score != null)
                    background(vertices, text.x, text.y + scoreOffset * text.scale,
                            text.scoreWidth, text.scale, alpha);
                if(text.leggings != null)
                    background(vertices, text.x, text.y - offset * text.scale,
                            text.leggingsWidth, text.scale, alpha);
                if(text.heldItem != null)
                    background(vertices, text.x, text.y - (offset + (text.leggings == null ? 0.0F
                            : lineHeight)) * text.scale, text.heldItemWidth, text.scale, alpha);
            }
            // Draws every background in one call before any text.
            tessellator.func_78381_a();
            textures.setEnabled(true);
            for(int index = 0; index < visible.size(); ++index)
            {
                final NametagText text = visible.get(index);
                // Lines whose rounded alpha is below 4 are skipped; an opacity of 0.01 gives 3.
                final int alpha = Math.round(255.0F * text.opacity);
                if(alpha < 4) continue;
                // ARGB white with the computed alpha in the top byte.
                final int color = (alpha << 24) | 0xFFFFFF;
                float x = text.x;
                float y = text.y;
                final boolean enlarged = text.scale > 1.0F;
                // Above scale 1 the modelview is translated to the anchor and scaled, so text is
                // placed around the origin; at scale 1 (the minimum) it is drawn at x, y without a
                // push.
                if(enlarged)
                {
                    GlStateManager.func_179094_E();
                    GlStateManager.func_179109_b(x, y, 0.0F);
                    GlStateManager.func_179152_a(text.scale, text.scale, 1.0F);
                    x = 0.0F;
                    y = 0.0F;
                }
                try
                {
                    font.func_175065_a(text.name, x - text.nameWidth / 2, y, color, false);
                    if(text.score != null)
                        font.func_175065_a(text.score, x - text.scoreWidth / 2,
                                y + scoreOffset, color, false);
                    if(text.leggings != null)
                        font.func_175065_a(text.leggings, x - text.leggingsWidth / 2,
                                y - offset, color, false);
                    if(text.heldItem != null)
                        font.func_175065_a(text.heldItem, x - text.heldItemWidth / 2,
                                y - offset - (text.leggings == null ? 0.0F : lineHeight), color, false);
                }
                finally
                {
                    // Pops only the matrix pushed for this tag, even if drawing throws.
                    if(enlarged) GlStateManager.func_179121_F();
                }
            }
        }
        finally
        {
            // Cleared in the finally block so stale entries never reach the next frame, even when
            // drawing throws.
            visible.clear();
            // The current mode is modelview here, so this pops the modelview pushed above; then
            // projection is selected and popped, and modelview is selected again.
            GlStateManager.func_179121_F();
            GlStateManager.func_179128_n(GL11.GL_PROJECTION);
            GlStateManager.func_179121_F();
            GlStateManager.func_179128_n(GL11.GL_MODELVIEW);
            state.end();
        }
    }

    /**
     * Emits one black quad behind a centred line, from one scaled unit above y to eight scaled
     * units below it, with half-width (width/2 + 1) * scale; width 40 at scale 2 spans x - 42 to x
     * + 42 and y - 2 to y + 16.
     */
    private static void background(final WorldRenderer vertices, final float x, final float y,
            final int width, final float scale, final float alpha)
    {
        final float halfWidth = (width / 2 + 1) * scale;
        final float left = x - halfWidth;
        final float right = x + halfWidth;
        final float top = y - scale;
        final float bottom = y + 8.0F * scale;

        vertices.func_181662_b(left, top, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, alpha).func_181675_d();
        vertices.func_181662_b(left, bottom, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, alpha).func_181675_d();
        vertices.func_181662_b(right, bottom, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, alpha).func_181675_d();
        vertices.func_181662_b(right, top, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, alpha).func_181675_d();
    }
}
