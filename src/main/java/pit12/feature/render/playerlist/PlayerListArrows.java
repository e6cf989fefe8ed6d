/*
 * Draws rotated, tinted arrow quads for player-list rows in one batched, textured draw. begin
 * fixes a pixel-snapped column center and quad half-extents for one scale. The first add after a
 * flush enables blending, binds the arrow texture and opens a quad batch; every add then appends
 * four vertices. draw flushes the batch. Calls run begin, then any number of add, then draw, with
 * the drawing flag as the shared state that limits setup to once per batch.
 */
package pit12.feature.render.playerlist;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import edu.umd.cs.findbugs.annotations.SuppressMatchType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

final class PlayerListArrows {
	private static final ResourceLocation TEXTURE = new ResourceLocation("pit12", "textures/gui/playerlist/arrow.png");

	private final Minecraft minecraft;
	private final Tessellator tessellator = Tessellator.func_178181_a();
	private final WorldRenderer vertices = this.tessellator.func_178180_c();

	private boolean drawing;
	private float pixelScale;
	private int pixelSize;
	private double inverseScale;
	private double centerX;
	private double minimum;
	private double maximum;

	PlayerListArrows(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	@SuppressFBWarnings(value = "ICAST_IDIV_CAST_TO_DOUBLE", matchType = SuppressMatchType.EXACT)
	void begin(float pixelScale, int x, int size) {
		this.pixelScale = pixelScale;
		// Quad size in device pixels, never below 1, so a tiny scale still leaves a visible arrow;
		// size 9 at scale 1.5 gives round(13.5) = 14.
		this.pixelSize = Math.max(1, Math.round(size * pixelScale));
		this.inverseScale = 1.0D / pixelScale;
		// Snaps x to a whole device pixel, moves to the quad's middle, then converts back to GUI
		// units; x 10, scale 1.5 gives (15 + 7) / 1.5 ≈ 14.67.
		this.centerX = (Math.round(x * pixelScale) + (double) this.pixelSize / 2.0D) * this.inverseScale;
		// The integer halving is deliberate: for an odd pixelSize such as 9, minimum is -4 pixels
		// and maximum +5, so the quad still spans exactly pixelSize device pixels.
		this.minimum = -(double) (this.pixelSize / 2) * this.inverseScale;
		this.maximum = this.minimum + (double) this.pixelSize * this.inverseScale;
	}

	void add(int y, int color, double sine, double cosine) {
		// Setup runs only on the first add since the last draw, so a draw with no adds renders
		// nothing.
		if (!this.drawing) {
			GlStateManager.func_179098_w();
			GlStateManager.func_179147_l();
			GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
			this.minecraft.func_110434_K().func_110577_a(TEXTURE);
			this.vertices.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
			this.drawing = true;
		}
		// Row center uses the same pixel snapping as centerX, so every arrow in the column lines
		// up on whole device pixels.
		double centerY = (Math.round(y * this.pixelScale) + (double) this.pixelSize / 2.0D) * this.inverseScale;
		int red = color >>> 16 & 0xFF;
		int green = color >>> 8 & 0xFF;
		int blue = color & 0xFF;
		// The unsigned shift already leaves 0 to 255, so the alpha needs no mask.
		int alpha = color >>> 24;
		// Each corner (minimum/maximum pairs) is rotated about the center by x cos − y sin and x
		// sin + y cos, so sine and cosine must belong to one angle; texture coordinates follow the
		// same corner order.
		this.vertices.func_181662_b(this.centerX + this.minimum * cosine - this.maximum * sine, centerY + this.minimum * sine + this.maximum * cosine, 0.0D).func_181673_a(0.0D, 1.0D).func_181669_b(red, green, blue, alpha).func_181675_d();
		this.vertices.func_181662_b(this.centerX + this.maximum * cosine - this.maximum * sine, centerY + this.maximum * sine + this.maximum * cosine, 0.0D).func_181673_a(1.0D, 1.0D).func_181669_b(red, green, blue, alpha).func_181675_d();
		this.vertices.func_181662_b(this.centerX + this.maximum * cosine - this.minimum * sine, centerY + this.maximum * sine + this.minimum * cosine, 0.0D).func_181673_a(1.0D, 0.0D).func_181669_b(red, green, blue, alpha).func_181675_d();
		this.vertices.func_181662_b(this.centerX + this.minimum * cosine - this.minimum * sine, centerY + this.minimum * sine + this.minimum * cosine, 0.0D).func_181673_a(0.0D, 0.0D).func_181669_b(red, green, blue, alpha).func_181675_d();
	}

	void draw() {
		if (this.drawing) {
			try {
				this.tessellator.func_78381_a();
			} finally {
				this.drawing = false;
			}
		}
	}
}
