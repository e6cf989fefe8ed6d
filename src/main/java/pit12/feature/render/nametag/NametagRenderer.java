/*
 * Draws a player's enchantment lines, the held-item and leggings text of a NametagText, as text
 * facing the viewer in world space above the player. The render method captures render state,
 * pushes the modelview, then orients and scales it toward the viewer. It batches the background
 * quads before drawing the text, and restores state and pops the matrix in a finally block even if
 * drawing fails. Text is drawn in a faint translucent pass and, when the player is not sneaking,
 * again fully opaque.
 */
package pit12.feature.render.nametag;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.ScoreObjective;

import org.lwjgl.opengl.GL11;

import pit12.shared.performance.HotPath;
import pit12.shared.rendering.RenderStateSnapshot;

final class NametagRenderer
{
    /**
     * World units per font pixel; NametagOverlayRenderer uses the same value to size its screen
     * tags.
     */
    static final float WORLD_SCALE = 0.02666667F;
    /**
     * Text units per step of upwardOffset; both renderers multiply by it to raise the enchantment
     * lines.
     */
    static final float OFFSET_SCALE = 0.37499997F;

    /**
     * Captured before and restored after each draw so the GL changes below do not leak out.
     */
    private final RenderStateSnapshot state = new RenderStateSnapshot();

    /**
     * Draws the player's enchantment lines above the name tag position in world space.
     */
    @HotPath
    void render(final Minecraft minecraft, final EntityPlayer player, final NametagText text,
            final double x, final double baseY, final double z, final double distanceSquared,
            final int upwardOffset)
    {
        final FontRenderer fontRenderer = minecraft.field_71466_p;
        final RenderManager renderManager = minecraft.func_175598_ae();
        final boolean sneaking = player.func_70093_af();
        // Same anchor as the overlay path. It is raised by one score gap (font height times 1.15,
        // in world units) when the player is not sneaking, is closer than 10 units, and the
        // objective exists.
        double y = baseY + player.field_70131_O + 0.5D - (sneaking ? 0.25D : 0.0D);
        if(!sneaking && distanceSquared < 100.0D)
        {
            final ScoreObjective objective = player.func_96123_co().func_96539_a(2);
            if(objective != null) y += fontRenderer.field_78288_b * 1.15F * WORLD_SCALE;
        }

        // With leggings present, the held-item line sits one font height plus 2 above them;
        // otherwise it takes row 0.
        final int heldItemY = text.leggings == null ? 0 : -fontRenderer.field_78288_b - 2;
        state.capture();
        GlStateManager.func_179094_E();
        try
        {
            // Moves to the anchor, then rotates opposite the render manager's yaw and by its
            // pitch, negated when that setting equals 2, so the text faces the viewer.
            GlStateManager.func_179137_b(x, y, z);
            GlStateManager.func_179114_b(-renderManager.field_78735_i, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179114_b(minecraft.field_71474_y.field_74320_O == 2
                    ? -renderManager.field_78732_j : renderManager.field_78732_j, 1.0F, 0.0F, 0.0F);
            // Negative x and y scales flip the font's y-down coordinates so text reads upright and
            // unmirrored.
            GlStateManager.func_179152_a(-WORLD_SCALE, -WORLD_SCALE, WORLD_SCALE);
            // Raises the lines in text units; after the negative y scale, a negative translation
            // moves them up.
            GlStateManager.func_179109_b(0.0F, -upwardOffset * OFFSET_SCALE, 0.0F);
            GlStateManager.func_179140_f();
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
            GlStateManager.func_179141_d();
            GlStateManager.func_179092_a(GL11.GL_GREATER, 0.1F);
            if(sneaking) GlStateManager.func_179126_j(); else GlStateManager.func_179097_i();
            GlStateManager.func_179132_a(false);
            GlStateManager.func_179090_x();
            final Tessellator tessellator = Tessellator.func_178181_a();
            final WorldRenderer vertices = tessellator.func_178180_c();
            vertices.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
            if(text.leggings != null) background(vertices, text.leggingsWidth, 0);
            if(text.heldItem != null) background(vertices, text.heldItemWidth, heldItemY);
            tessellator.func_78381_a();
            GlStateManager.func_179098_w();
            // The first pass uses white with alpha 0x20; a sneaking player gets only this faint
            // pass.
            drawText(fontRenderer, text, heldItemY, 0x20FFFFFF);
            if(!sneaking)
            {
                GlStateManager.func_179126_j();
                GlStateManager.func_179132_a(true);
                // The second pass is opaque white (-1 is 0xFFFFFFFF), drawn after the same call
                // the sneaking branch uses and func_179132_a(true).
                drawText(fontRenderer, text, heldItemY, -1);
            }
        }
        finally
        {
            // The nested try pops the matrix even if restoring state throws.
            try { state.restore(); } finally { GlStateManager.func_179121_F(); }
        }
    }

    private static void drawText(final FontRenderer fontRenderer, final NametagText text,
            final int heldItemY, final int color)
    {
        if(text.leggings != null)
            fontRenderer.func_78276_b(text.leggings, -text.leggingsWidth / 2, 0, color);
        if(text.heldItem != null)
            fontRenderer.func_78276_b(text.heldItem, -text.heldItemWidth / 2, heldItemY, color);
    }

    /**
     * Fixed-alpha quad from y - 1 to y + 8 around a centred line; Java division truncates toward
     * zero, so width 41 gives left -21 and right 21.
     */
    private static void background(final WorldRenderer vertices, final int width, final int y)
    {
        final int left = -width / 2 - 1;
        final int right = width / 2 + 1;
        vertices.func_181662_b(left, y - 1, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, 0.25F).func_181675_d();
        vertices.func_181662_b(left, y + 8, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, 0.25F).func_181675_d();
        vertices.func_181662_b(right, y + 8, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, 0.25F).func_181675_d();
        vertices.func_181662_b(right, y - 1, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, 0.25F).func_181675_d();
    }
}
