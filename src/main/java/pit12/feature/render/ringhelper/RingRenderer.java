/*
 * Draws wireframe boxes for ring targets from one OpenGL display list, which is recompiled only
 * when the caller passes a new revision. Each frame sets the color from packed ARGB, translates by
 * the render manager's camera position so world coordinates line up, and replays the list. clear
 * frees the list, so the next render allocates and compiles again.
 */
package pit12.feature.render.ringhelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.BlockPos;

import org.lwjgl.opengl.GL11;

import pit12.shared.performance.HotPath;
import pit12.shared.rendering.TextureState;
import pit12.shared.rendering.WorldRenderState;

final class RingRenderer {
    private final WorldRenderState state;
    private int displayList;
    /**
     * -1 means nothing is compiled; clear restores it so any later revision forces a recompile.
     */
    private long compiledRevision = -1L;

    RingRenderer(TextureState textures) {
        state = new WorldRenderState(textures);
    }

    @HotPath
    void render(Minecraft minecraft, List<BlockPos> positions, int color, long revision) {
        if (minecraft.func_175606_aa() == null) return;
        if (displayList == 0) displayList = GLAllocation.func_74526_a(1);
        // Compiles only when the revision moved, so a steady ring costs just a list call per
        // frame.
        if (revision != compiledRevision) {
            GL11.glNewList(displayList, GL11.GL_COMPILE);
            try {
                draw(positions);
            } finally {
                GL11.glEndList();
            }
            compiledRevision = revision;
        }
        state.begin(4);
        GlStateManager.func_179094_E();
        try {
            GL11.glLineWidth(1.0F);
            // Unpacks ARGB into 0–1 floats: for 0xB0C2E7FF, red 0xC2 gives about 0.76, and alpha
            // 0xB0 (176) gives about 0.69.
            GlStateManager.func_179131_c((color >>> 16 & 0xFF) / 255f, (color >>> 8 & 0xFF) / 255f,
                    (color & 0xFF) / 255f, (color >>> 24) / 255f);
            RenderManager rm = minecraft.func_175598_ae();
            // The list holds absolute block coordinates, so subtracting the camera position places
            // them correctly relative to the viewer.
            GlStateManager.func_179137_b(-rm.field_78730_l, -rm.field_78731_m, -rm.field_78728_n);
            GlStateManager.func_179148_o(displayList);
        } finally {
            // Nested finally blocks make state.end run even if popping the matrix throws.
            try {
                GlStateManager.func_179121_F();
            } finally {
                state.end();
            }
        }
    }

    /**
     * Each target gets a one-block-wide box spanning two blocks from p.y + 1. There are three
     * horizontal squares at y0, y0 + 1 and y0 + 2, with four segments each, and four vertical
     * edges, making 32 vertices per target.
     */
    private static void draw(List<BlockPos> positions) {
        GL11.glBegin(GL11.GL_LINES);
        try {
            for (int i = 0, n = positions.size(); i < n; i++) {
                BlockPos p = positions.get(i);
                double x = p.func_177958_n(), y0 = p.func_177956_o() + 1, z = p.func_177952_p();
                double x1 = x + 1, y1 = y0 + 2, z1 = z + 1;
                for (int level = 0; level <= 2; level++) {
                    double y = y0 + level;
                    GL11.glVertex3d(x, y, z);
                    GL11.glVertex3d(x1, y, z);
                    GL11.glVertex3d(x1, y, z);
                    GL11.glVertex3d(x1, y, z1);
                    GL11.glVertex3d(x1, y, z1);
                    GL11.glVertex3d(x, y, z1);
                    GL11.glVertex3d(x, y, z1);
                    GL11.glVertex3d(x, y, z);
                }
                GL11.glVertex3d(x, y0, z);
                GL11.glVertex3d(x, y1, z);
                GL11.glVertex3d(x1, y0, z);
                GL11.glVertex3d(x1, y1, z);
                GL11.glVertex3d(x1, y0, z1);
                GL11.glVertex3d(x1, y1, z1);
                GL11.glVertex3d(x, y0, z1);
                GL11.glVertex3d(x, y1, z1);
            }
        } finally {
            GL11.glEnd();
        }
    }

    void clear() {
        if (displayList != 0) {
            GLAllocation.func_74523_b(displayList);
            displayList = 0;
        }
        compiledRevision = -1L;
    }
}
