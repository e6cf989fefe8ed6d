/*
 * Draws each tracked arrow path every frame as colored lines. A path that ends in an impact also
 * gets a fading two-layer beam and an optional name label above its landing point. render culls
 * each path against the camera frustum using bounds cached per revision, gathers the survivors
 * into a reused list, and draws in three passes: beams in one textured quad batch, then each
 * path's display list, then labels. Each path's GL data lives in a Mesh keyed by the path object
 * and is rebuilt only when the path's revision changes. remove and clear free the display lists,
 * which otherwise stay allocated.
 */
package pit12.feature.render.telebowlanding;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.util.AxisAlignedBB;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

import pit12.shared.performance.HotPath;
import pit12.shared.rendering.FontWidths;
import pit12.shared.rendering.TextureState;
import pit12.shared.rendering.WorldRenderState;

final class TelebowRenderer {
  /**
   * 24 cosine and sine pairs around the unit circle, used for the beam's cylinder walls.
   */
  private static final double[] CIRCLE = new double[48];

  static {
    for (var index = 0; index < CIRCLE.length; index += 2) {
      // index counts doubles, so the pair at index 2k gets angle 2π·2k/48, which is k·15 degrees.
      var angle = Math.PI * 2D * index / CIRCLE.length;
      CIRCLE[index] = Math.cos(angle);
      CIRCLE[index + 1] = Math.sin(angle);
    }
  }

  private final Minecraft minecraft;
  private final TelebowLandingConfig config;
  private final TextureState textures;
  private final WorldRenderState state;
  /**
   * Identity keys give one Mesh per path object.
   */
  private final Map<TelebowPath, Mesh> meshes = new IdentityHashMap<>();
  /**
   * Reused every frame and emptied in the finally block, so no mesh carries over into the next
   * frame.
   */
  private final List<Mesh> visible = new ArrayList<>();
  private ClippingHelper clipping;
  private Frustum frustum;
  /**
   * 0 until bindFadeTexture first creates the texture.
   */
  private int fadeTexture;

  TelebowRenderer(Minecraft minecraft, TelebowLandingConfig config, TextureState textures) {
    this.minecraft = minecraft;
    this.config = config;
    this.textures = textures;
    state = new WorldRenderState(textures);
  }

  /**
   * Fixes every visible path's culling, alpha and label scale first, then issues the GL calls only
   * if something is visible.
   */
  @HotPath
  void render(Collection<TelebowPath> paths, long now) {
    if (minecraft.func_175606_aa() == null) {
      return;
    }
    // The config times are multiplied by a million to match the units of now; a value of 1500
    // becomes 1_500_000_000.
    var hold = config.holdTime.get().intValue() * 1_000_000L;
    var fade = config.fadeTime.get().intValue() * 1_000_000L;
    var names = config.showNames.get().booleanValue();
    var font = minecraft.field_71466_p;
    var camera = minecraft.func_175598_ae();
    if (frustum == null) {
      clipping = ClippingHelperImpl.func_78558_a();
      frustum = new Frustum(clipping);
    }
    frustum.func_78547_a(camera.field_78730_l, camera.field_78731_m, camera.field_78728_n);
    // Four screen pixels expressed in world units per unit of distance, using entries 0 and 5 of
    // the clipping array, each scaled by a window-size field, and taking the smaller axis.
    var pixelMargin = 4D / Math.min(
        Math.abs(clipping.field_178625_b[0]) * minecraft.field_71443_c,
        Math.abs(clipping.field_178625_b[5]) * minecraft.field_71440_d);
    var unicode = font.func_82883_a();
    var drawBeams = false;
    for (var path : paths) {
      var trajectory = path.trajectory;
      var alpha = (path.color >>> 24) / 255F * path.opacity(now, hold, fade);
      // && binds tighter than ||, so a path is skipped when it is invisible or is a lone point
      // with no impact.
      if (alpha <= 0F || trajectory.count < 2 && !trajectory.hasImpact) {
        continue;
      }
      var mesh = meshes.computeIfAbsent(path, Mesh::new);
      if (mesh.boundsRevision != path.revision) {
        updateBounds(mesh);
        mesh.boundsRevision = path.revision;
      }
      var bounds = mesh.bounds;
      // The box's farthest extent from the camera on each axis is summed into a distance bound and
      // scaled by pixelMargin, at least one block, so lines near the box edge are not culled while
      // still on screen.
      var margin = Math.max(
          1D,
          (Math.max(Math.abs(bounds.field_72340_a - camera.field_78730_l), Math.abs(bounds.field_72336_d - camera.field_78730_l))
              + Math.max(Math.abs(bounds.field_72338_b - camera.field_78731_m), Math.abs(bounds.field_72337_e - camera.field_78731_m))
              + Math.max(Math.abs(bounds.field_72339_c - camera.field_78728_n), Math.abs(bounds.field_72334_f - camera.field_78728_n)))
              * pixelMargin);
      mesh.geometryVisible = frustum.func_78548_b(
          bounds.field_72340_a - margin,
          bounds.field_72338_b - margin,
          bounds.field_72339_c - margin,
          bounds.field_72336_d + margin,
          bounds.field_72337_e + margin,
          bounds.field_72334_f + margin);
      mesh.nameVisible = false;
      // The alpha cutoff of 4/255 matches drawLabel, which draws nothing below it.
      if (names && trajectory.hasImpact && Math.round(alpha * 255F) >= 4) {
        // Widths are measured again when the font's unicode mode flips, because glyph widths
        // differ between the modes.
        if (mesh.nameWidth < 0 || mesh.unicode != unicode) {
          mesh.nameWidth = FontWidths.measure(font, path.displayName);
          mesh.unicode = unicode;
        }
        var offset = (trajectory.count - 1) * 3;
        var x = trajectory.points[offset];
        var y = trajectory.points[offset + 1];
        var z = trajectory.points[offset + 2];
        var dx = x - camera.field_78730_l;
        var dy = y - camera.field_78731_m;
        var dz = z - camera.field_78728_n;
        // Scale stays at its base up to 32 blocks away and grows linearly up to four times at 128;
        // at 64 blocks it doubles.
        mesh.nameScale = 0.02666667F * (float) Math.max(1D, Math.min(4D, Math.sqrt(dx * dx + dy * dy + dz * dz) / 32D));
        var halfWidth = mesh.nameWidth / 2D + 3D;
        var height = font.field_78288_b + 2D;
        // The radius of a sphere around the label (half width with 3 pixels of padding, height
        // with 2) in world units, plus margin, centered 1.5 above the landing point.
        var radius = mesh.nameScale * Math.sqrt(halfWidth * halfWidth + height * height) + margin;
        mesh.nameVisible = frustum.func_78548_b(x - radius, y + 1.5D - radius, z - radius, x + radius, y + 1.5D + radius, z + radius);
      }
      if (!mesh.geometryVisible && !mesh.nameVisible) {
        continue;
      }
      mesh.alpha = alpha;
      visible.add(mesh);
      // The fade texture and the quad batch are only set up when at least one visible landed path
      // needs a beam.
      drawBeams |= mesh.geometryVisible && trajectory.hasImpact;
    }
    if (visible.isEmpty()) {
      return;
    }
    state.begin(5);
    // The matrix push is nested inside state's begin and end; the finally block undoes them in
    // reverse even if drawing throws.
    GlStateManager.func_179094_E();
    try {
      GlStateManager.func_179129_p();
      GL11.glLineWidth(2F);
      // Shifting by the camera lets vertices be given in world coordinates, so compiled lists
      // survive camera movement.
      GlStateManager.func_179137_b(-camera.field_78730_l, -camera.field_78731_m, -camera.field_78728_n);
      if (drawBeams) {
        textures.setEnabled(true);
        bindFadeTexture();
        // Every beam goes into one GL_QUADS batch, so drawBeam may only emit vertices, texture
        // coordinates and colors.
        GL11.glBegin(GL11.GL_QUADS);
        try {
          for (int index = 0, size = visible.size(); index < size; index++) {
            var mesh = visible.get(index);
            if (mesh.geometryVisible && mesh.path.trajectory.hasImpact) {
              drawBeam(mesh.path, mesh.alpha);
            }
          }
        } finally {
          GL11.glEnd();
        }
      }
      textures.setEnabled(false);
      for (int index = 0, size = visible.size(); index < size; index++) {
        var mesh = visible.get(index);
        var path = mesh.path;
        if (!mesh.geometryVisible) {
          continue;
        }
        // Lists are compiled lazily, only for paths on screen; the list id is allocated once per
        // mesh.
        if (mesh.revision != path.revision) {
          if (mesh.lines == 0) {
            mesh.lines = GLAllocation.func_74526_a(1);
          }
          compile(mesh, path);
          mesh.revision = path.revision;
        }
        // Color is set outside the list, so a fade or color change needs no recompile.
        var color = path.color;
        GlStateManager.func_179131_c(
            (color >>> 16 & 255) / 255F,
            (color >>> 8 & 255) / 255F,
            (color & 255) / 255F,
            mesh.alpha);
        GlStateManager.func_179148_o(mesh.lines);
      }
      for (int index = 0, size = visible.size(); index < size; index++) {
        var mesh = visible.get(index);
        if (mesh.nameVisible) {
          drawName(mesh.path, mesh.nameWidth, mesh.nameScale, font, camera, mesh.alpha);
        }
      }
    } finally {
      visible.clear();
      try {
        GlStateManager.func_179121_F();
      } finally {
        state.end();
      }
    }
  }

  /**
   * The box spans every point, reaches 32 blocks above a landing to hold the beam, and is padded
   * by 0.25 sideways, which covers the beam's 0.24 radius.
   */
  private static void updateBounds(Mesh mesh) {
    var path = mesh.path;
    var trajectory = path.trajectory;
    var minX = trajectory.points[0];
    var minY = trajectory.points[1];
    var minZ = trajectory.points[2];
    var maxX = minX;
    var maxY = minY;
    var maxZ = minZ;
    for (var index = 1; index < trajectory.count; index++) {
      var offset = index * 3;
      minX = Math.min(minX, trajectory.points[offset]);
      minY = Math.min(minY, trajectory.points[offset + 1]);
      minZ = Math.min(minZ, trajectory.points[offset + 2]);
      maxX = Math.max(maxX, trajectory.points[offset]);
      maxY = Math.max(maxY, trajectory.points[offset + 1]);
      maxZ = Math.max(maxZ, trajectory.points[offset + 2]);
    }
    if (trajectory.hasImpact) {
      maxY = Math.max(maxY, trajectory.points[(trajectory.count - 1) * 3 + 1] + 32D);
    }
    mesh.bounds = new AxisAlignedBB(minX - 0.25D, minY, minZ - 0.25D, maxX + 0.25D, maxY + 0.02D, maxZ + 0.25D);
  }

  private static void compile(Mesh mesh, TelebowPath path) {
    GL11.glNewList(mesh.lines, GL11.GL_COMPILE);
    try {
      drawLines(path);
    } finally {
      GL11.glEndList();
    }
  }

  /**
   * Each pair of neighboring points is a separate segment, so n points give n - 1 lines.
   */
  private static void drawLines(TelebowPath path) {
    var trajectory = path.trajectory;
    GL11.glBegin(GL11.GL_LINES);
    try {
      for (var index = 1; index < trajectory.count; index++) {
        var offset = index * 3;
        GL11.glVertex3d(
            trajectory.points[offset - 3],
            trajectory.points[offset - 2],
            trajectory.points[offset - 1]);
        GL11.glVertex3d(
            trajectory.points[offset],
            trajectory.points[offset + 1],
            trajectory.points[offset + 2]);
      }
    } finally {
      GL11.glEnd();
    }
  }

  /**
   * The outer layer is twice as wide and more transparent (18% of alpha) than the inner one (45%),
   * both rising 32 blocks.
   */
  private static void drawBeam(TelebowPath path, float alpha) {
    var trajectory = path.trajectory;
    var offset = (trajectory.count - 1) * 3;
    var x = trajectory.points[offset];
    var y = trajectory.points[offset + 1];
    var z = trajectory.points[offset + 2];
    var color = path.color;
    var red = (color >>> 16 & 255) / 255F;
    var green = (color >>> 8 & 255) / 255F;
    var blue = (color & 255) / 255F;
    var top = y + 32D;
    GlStateManager.func_179131_c(red, green, blue, alpha * 0.18F);
    drawBeamLayer(x, y, z, top, 0.24D);
    GlStateManager.func_179131_c(red, green, blue, alpha * 0.45F);
    drawBeamLayer(x, y, z, top, 0.12D);
  }

  private static void drawBeamLayer(double x, double y, double z, double top, double radius) {
    for (var index = 0; index < CIRCLE.length; index += 2) {
      // The modulo wraps the last pair back to the first, closing the cylinder.
      var next = (index + 2) % CIRCLE.length;
      // v runs from 0 at the ground to 1 at the top, so the fade texture keeps the base solid and
      // the top transparent.
      GL11.glTexCoord2f(0.5F, 0F);
      GL11.glVertex3d(x + CIRCLE[index] * radius, y, z + CIRCLE[index + 1] * radius);
      GL11.glTexCoord2f(0.5F, 1F);
      GL11.glVertex3d(x + CIRCLE[index] * radius, top, z + CIRCLE[index + 1] * radius);
      GL11.glTexCoord2f(0.5F, 1F);
      GL11.glVertex3d(x + CIRCLE[next] * radius, top, z + CIRCLE[next + 1] * radius);
      GL11.glTexCoord2f(0.5F, 0F);
      GL11.glVertex3d(x + CIRCLE[next] * radius, y, z + CIRCLE[next + 1] * radius);
    }
  }

  private void bindFadeTexture() {
    if (fadeTexture == 0) {
      // 1 x height white texture whose alpha falls off along a smoothstep curve
      var height = 256;
      // Four bytes per texel for RGBA.
      var pixels = BufferUtils.createByteBuffer(height * 4);
      for (var index = 0; index < height; index++) {
        var t = (double) index / (height - 1);
        // Falls from 1 at the bottom row to 0 at the top; at t = 0.5 it is exactly 0.5.
        var fade = 1D - t * t * (3D - 2D * t);
        pixels.put((byte) -1).put((byte) -1).put((byte) -1).put((byte) Math.round(fade * 255D));
      }
      // Flipping rewinds the buffer so GL reads from its start.
      pixels.flip();
      fadeTexture = GL11.glGenTextures();
      GlStateManager.func_179144_i(fadeTexture);
      GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, 1, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
      // Clamping stops linear filtering from blending the transparent top row into the solid
      // bottom row at the edges.
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
    } else {
      GlStateManager.func_179144_i(fadeTexture);
    }
  }

  /**
   * Moves to 1.5 blocks above the landing point and turns the label toward the camera, negating
   * the pitch when that settings field equals 2. The negative scale keeps the text upright and
   * unmirrored.
   */
  private void drawName(
      TelebowPath path,
      int width,
      float scale,
      FontRenderer font,
      RenderManager camera,
      float alpha) {
    var trajectory = path.trajectory;
    var offset = (trajectory.count - 1) * 3;
    var x = trajectory.points[offset];
    var y = trajectory.points[offset + 1];
    var z = trajectory.points[offset + 2];
    GlStateManager.func_179094_E();
    try {
      GlStateManager.func_179137_b(x, y + 1.5D, z);
      GlStateManager.func_179114_b(-camera.field_78735_i, 0F, 1F, 0F);
      GlStateManager.func_179114_b(
          minecraft.field_71474_y.field_74320_O == 2 ? -camera.field_78732_j : camera.field_78732_j,
          1F,
          0F,
          0F);
      GlStateManager.func_179152_a(-scale, -scale, scale);
      drawLabel(path.displayName, width, font, alpha);
    } finally {
      GlStateManager.func_179121_F();
    }
  }

  /**
   * Draws a 25% dark backing quad, then a faint text copy at alpha×32 under the state set at the
   * top, then the full-alpha text after that state is toggled back. The last two calls put back
   * the top-of-method state for the next label.
   */
  private void drawLabel(String name, int width, FontRenderer font, float alpha) {
    var textAlpha = Math.round(alpha * 255F);
    if (textAlpha < 4) {
      return;
    }
    GlStateManager.func_179097_i();
    GlStateManager.func_179132_a(false);
    GlStateManager.func_179118_c();
    textures.setEnabled(false);
    GlStateManager.func_179131_c(0F, 0F, 0F, alpha * 0.25F);
    // Integer halves with one pixel of padding; the quad spans from -1 to 8 vertically, around one
    // line of text.
    var left = -width / 2 - 1;
    var right = width / 2 + 1;
    GL11.glBegin(GL11.GL_QUADS);
    try {
      GL11.glVertex3d(left, -1D, 0D);
      GL11.glVertex3d(left, 8D, 0D);
      GL11.glVertex3d(right, 8D, 0D);
      GL11.glVertex3d(right, -1D, 0D);
    } finally {
      GL11.glEnd();
    }
    textures.setEnabled(true);
    GlStateManager.func_179141_d();
    // A near-zero alpha test keeps the faint text's pixels from being dropped.
    GlStateManager.func_179092_a(GL11.GL_GREATER, 0.001F);
    var faintAlpha = Math.round(alpha * 32F);
    if (faintAlpha >= 4) {
      font.func_78276_b(name, -width / 2, 0, (faintAlpha << 24) | 0xFFFFFF);
    }
    GlStateManager.func_179126_j();
    GlStateManager.func_179132_a(true);
    font.func_78276_b(name, -width / 2, 0, (textAlpha << 24) | 0xFFFFFF);
    GlStateManager.func_179097_i();
    GlStateManager.func_179132_a(false);
  }

  void remove(TelebowPath path) {
    var mesh = meshes.remove(path);
    if (mesh != null) {
      delete(mesh);
    }
  }

  void clear() {
    for (var mesh : meshes.values()) {
      delete(mesh);
    }
    meshes.clear();
    visible.clear();
  }

  /**
   * A lines value of 0 means the list was never allocated, since render only allocates while
   * compiling.
   */
  private static void delete(Mesh mesh) {
    if (mesh.lines != 0) {
      GLAllocation.func_74523_b(mesh.lines);
    }
  }

  /**
   * revision and boundsRevision start at -1 so the first frame builds both; a nameWidth of -1
   * means not yet measured.
   */
  private static final class Mesh {
    final TelebowPath path;
    int lines;
    long revision = -1L;
    long boundsRevision = -1L;
    AxisAlignedBB bounds;
    boolean geometryVisible;
    boolean nameVisible;
    float nameScale;
    float alpha;
    int nameWidth = -1;
    boolean unicode;

    Mesh(TelebowPath path) {
      this.path = path;
    }
  }
}
