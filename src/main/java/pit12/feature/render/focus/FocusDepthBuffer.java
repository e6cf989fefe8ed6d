/*
 * Saves the depth contents of whatever is bound for drawing, plus stencil when it shares the depth
 * object, so later rendering can change depth and the saved values can be put back. Calls go in
 * pairs: capture records the viewport, the source framebuffer and how its depth is stored, and
 * restore uses those fields to undo the change. The captured flag makes a repeated capture or an
 * unmatched restore do nothing. With blit support it keeps one private framebuffer and
 * renderbuffer, and for a framebuffer object it swaps that renderbuffer in as the depth attachment
 * instead of copying back. Without blit support it reads depth into client memory and redraws it
 * with glDrawPixels.
 */
package pit12.feature.render.focus;

import java.nio.IntBuffer;

import net.minecraft.client.renderer.OpenGlHelper;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBFramebufferObject;
import org.lwjgl.opengl.ARBShaderObjects;
import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.EXTFramebufferBlit;
import org.lwjgl.opengl.EXTFramebufferMultisample;
import org.lwjgl.opengl.EXTFramebufferObject;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;

/**
 * Captures the active depth buffer and restores it later.
 */
final class FocusDepthBuffer {
    private static final int DRAW_FRAMEBUFFER = 36009;
    private static final int READ_FRAMEBUFFER = 36008;
    private static final int DEPTH_ATTACHMENT = 36096;
    private static final int STENCIL_ATTACHMENT = 36128;
    private static final int RENDERBUFFER = 36161;
    private static final int TEXTURE_2D = 3553;

    private static final int DEPTH_COMPONENT24 = 33190;
    private static final int DEPTH_COMPONENT32 = 33191;
    private static final int DEPTH24_STENCIL8 = 35056;
    private static final int DEPTH32F_STENCIL8 = 36013;

    private final ContextCapabilities capabilities = GLContext.getCapabilities();
    /**
     * Decided once, from the context that is current at construction. It picks the blit path over
     * the read-pixels fallback for every later call.
     */
    private final boolean blit = capabilities.OpenGL30
            || capabilities.GL_ARB_framebuffer_object
            || capabilities.GL_EXT_framebuffer_blit;
    /**
     * Holds sixteen slots because LWJGL's glGetInteger checks for room for sixteen values, even
     * though the viewport query fills only four.
     */
    private final IntBuffer viewport = BufferUtils.createIntBuffer(16);

    /**
     * Used only by the fallback path. It grows on demand and is never shrunk.
     */
    private IntBuffer pixels;
    private int framebuffer;
    private int renderbuffer;
    /**
     * Width, height, format and samples describe the private renderbuffer's current storage, so
     * capture can skip reallocating it when nothing changed.
     */
    private int width;
    private int height;
    private int format;
    private int samples;
    /**
     * Holds the draw framebuffer at capture time, with 0 meaning the default framebuffer. The
     * sourceType, sourceObject and level fields describe its original depth attachment so restore
     * can reattach it.
     */
    private int source;
    private int sourceType;
    private int sourceObject;
    private int sourceLevel;
    private int sourceWidth;
    private int sourceHeight;
    private int stencilLevel;
    private int x;
    private int y;
    /**
     * swapStencil is set when the stencil attachment is the same object as the depth attachment.
     * swapped is set while the private renderbuffer sits in the source's depth attachment in place
     * of the original.
     */
    private boolean swapStencil;
    private boolean swapped;
    private boolean captured;

    void capture() {
        // A second capture before restore would overwrite the saved depth, so it is ignored.
        if (captured) return;

        viewport.clear();
        GL11.glGetInteger(GL11.GL_VIEWPORT, viewport);
        x = viewport.get(0);
        y = viewport.get(1);
        int nextWidth = viewport.get(2);
        int nextHeight = viewport.get(3);

        if (blit) {
            source = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            int previousRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
            int previousRenderbuffer = GL11.glGetInteger(GL30.GL_RENDERBUFFER_BINDING);
            boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);

            try {
                sourceWidth = nextWidth;
                sourceHeight = nextHeight;
                // Must run while the source is still bound for drawing, because depthFormat
                // queries the current draw framebuffer's attachments. For a framebuffer object it
                // also replaces sourceWidth and sourceHeight with the attachment's full size.
                int nextFormat = depthFormat();
                int nextSamples = GL11.glGetInteger(GL13.GL_SAMPLES);

                // Both objects are created once and reused by later captures.
                if (framebuffer == 0) {
                    framebuffer = OpenGlHelper.func_153165_e();
                    renderbuffer = OpenGlHelper.func_153185_f();
                }

                OpenGlHelper.func_153171_g(DRAW_FRAMEBUFFER, framebuffer);
                // Storage is reallocated only when size, format or sample count changes, so a
                // steady 1920×1080 target costs one allocation. Sample counts must match because a
                // blit between multisampled buffers needs equal counts.
                if (width != sourceWidth || height != sourceHeight
                        || format != nextFormat || samples != nextSamples) {
                    OpenGlHelper.func_153176_h(RENDERBUFFER, renderbuffer);
                    if (nextSamples == 0) {
                        OpenGlHelper.func_153186_a(RENDERBUFFER, nextFormat, sourceWidth, sourceHeight);
                    } else if (capabilities.OpenGL30) {
                        GL30.glRenderbufferStorageMultisample(RENDERBUFFER, nextSamples, nextFormat, sourceWidth, sourceHeight);
                    } else if (capabilities.GL_ARB_framebuffer_object) {
                        ARBFramebufferObject.glRenderbufferStorageMultisample(RENDERBUFFER, nextSamples, nextFormat, sourceWidth, sourceHeight);
                    } else {
                        EXTFramebufferMultisample.glRenderbufferStorageMultisampleEXT(RENDERBUFFER, nextSamples, nextFormat, sourceWidth, sourceHeight);
                    }
                    OpenGlHelper.func_153190_b(DRAW_FRAMEBUFFER, DEPTH_ATTACHMENT, RENDERBUFFER, renderbuffer);
                    boolean packed = nextFormat == DEPTH24_STENCIL8 || nextFormat == DEPTH32F_STENCIL8;
                    // A packed depth-stencil format also fills the stencil attachment; otherwise
                    // the stencil attachment is left empty.
                    OpenGlHelper.func_153190_b(DRAW_FRAMEBUFFER, STENCIL_ATTACHMENT, RENDERBUFFER, packed ? renderbuffer : 0);
                    // There is no colour attachment, so the draw and read buffers are set to none.
                    GL11.glDrawBuffer(GL11.GL_NONE);
                    OpenGlHelper.func_153171_g(READ_FRAMEBUFFER, framebuffer);
                    GL11.glReadBuffer(GL11.GL_NONE);

                    int status = OpenGlHelper.func_153167_i(DRAW_FRAMEBUFFER);
                    // The cached size and format are updated only after this check passes, so a
                    // failed setup is tried again on the next capture. The exception leaves
                    // captured false, and the finally block still restores the bindings.
                    if (status != OpenGlHelper.field_153202_i) {
                        throw new IllegalStateException("Could not save Focus depth: " + status);
                    }

                    width = sourceWidth;
                    height = sourceHeight;
                    format = nextFormat;
                    samples = nextSamples;
                }

                OpenGlHelper.func_153171_g(READ_FRAMEBUFFER, source);
                GL11.glDisable(GL11.GL_SCISSOR_TEST);
                // For the default framebuffer, the viewport rectangle is copied to the private
                // buffer's origin (a viewport at 100,50 sized 800×600 lands at 0,0). For a
                // framebuffer object the coordinates stay the same, because the private buffer
                // matches the attachment's full size and is swapped in place.
                int targetX = source == 0 ? 0 : x;
                int targetY = source == 0 ? 0 : y;
                copy(x, y, x + nextWidth, y + nextHeight, targetX, targetY, targetX + nextWidth, targetY + nextHeight);

                // The copy becomes the framebuffer object's depth attachment. Later rendering
                // writes into the copy, and restore only has to reattach the untouched original.
                if (source != 0) {
                    OpenGlHelper.func_153171_g(DRAW_FRAMEBUFFER, source);
                    captured = true;
                    swapped = true;
                    OpenGlHelper.func_153190_b(DRAW_FRAMEBUFFER, DEPTH_ATTACHMENT, RENDERBUFFER, renderbuffer);
                    if (swapStencil) {
                        OpenGlHelper.func_153190_b(DRAW_FRAMEBUFFER, STENCIL_ATTACHMENT, RENDERBUFFER, renderbuffer);
                    }
                }
            } finally {
                OpenGlHelper.func_153171_g(READ_FRAMEBUFFER, previousRead);
                // Binding source here restores the draw binding, since source was the draw
                // framebuffer on entry.
                OpenGlHelper.func_153171_g(DRAW_FRAMEBUFFER, source);
                OpenGlHelper.func_153176_h(RENDERBUFFER, previousRenderbuffer);
                if (scissor) GL11.glEnable(GL11.GL_SCISSOR_TEST);
            }
        } else {
            // The fallback reads the viewport's depth as one unsigned int per pixel; for example,
            // an 854×480 viewport needs 409,920 ints.
            width = nextWidth;
            height = nextHeight;
            int size = width * height;
            if (pixels == null || pixels.capacity() < size) {
                pixels = BufferUtils.createIntBuffer(size);
            }
            pixels.clear();

            GL11.glPushAttrib(GL11.GL_PIXEL_MODE_BIT);
            GL11.glPushClientAttrib(GL11.GL_CLIENT_PIXEL_STORE_BIT);
            try {
                // Pack state and pixel transfer are pushed and reset so that a stray scale, bias,
                // row length or bound pack buffer cannot alter or redirect the read.
                pixelStore(true);
                GL11.glPixelTransferf(GL11.GL_DEPTH_SCALE, 1.0F);
                GL11.glPixelTransferf(GL11.GL_DEPTH_BIAS, 0.0F);
                GL11.glReadPixels(x, y, width, height, GL11.GL_DEPTH_COMPONENT,
                        GL11.GL_UNSIGNED_INT, pixels);
            } finally {
                GL11.glPopClientAttrib();
                GL11.glPopAttrib();
            }
        }

        captured = true;
    }

    void restore() {
        if (!captured) return;
        // The flag is cleared first, so a restore that throws is not attempted again for the same
        // capture.
        captured = false;

        if (swapped) {
            swapped = false;
            int previousDraw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            try {
                OpenGlHelper.func_153171_g(DRAW_FRAMEBUFFER, source);
                // Reattaches the original object at its recorded mip level. This replaces the
                // private renderbuffer, which holds the depth changes made since capture.
                attach(DEPTH_ATTACHMENT, sourceLevel);
                if (swapStencil) attach(STENCIL_ATTACHMENT, stencilLevel);
            } finally {
                OpenGlHelper.func_153171_g(DRAW_FRAMEBUFFER, previousDraw);
            }
        } else if (blit) {
            // Default-framebuffer case: the copy stored at the origin is blitted back to the
            // viewport position recorded by capture.
            int previousRead = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
            int previousDraw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
            try {
                OpenGlHelper.func_153171_g(READ_FRAMEBUFFER, framebuffer);
                OpenGlHelper.func_153171_g(DRAW_FRAMEBUFFER, source);
                GL11.glDisable(GL11.GL_SCISSOR_TEST);
                copy(0, 0, width, height, x, y, x + width, y + height);
            } finally {
                OpenGlHelper.func_153171_g(READ_FRAMEBUFFER, previousRead);
                OpenGlHelper.func_153171_g(DRAW_FRAMEBUFFER, previousDraw);
                if (scissor) GL11.glEnable(GL11.GL_SCISSOR_TEST);
            }
        } else {
            int program = 0;
            // glDrawPixels goes through fixed-function rasterisation, so any shader program is
            // unbound for the draw and bound again in the finally block.
            if (OpenGlHelper.field_148824_g) {
                program = capabilities.OpenGL20 ? GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM)
                        : ARBShaderObjects.glGetHandleARB(ARBShaderObjects.GL_PROGRAM_OBJECT_ARB);
                OpenGlHelper.func_153161_d(0);
            }

            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            GL11.glPushClientAttrib(GL11.GL_CLIENT_PIXEL_STORE_BIT);
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPushMatrix();
            GL11.glLoadIdentity();
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPushMatrix();
            GL11.glLoadIdentity();

            try {
                pixelStore(false);

                GL11.glDisable(GL11.GL_SCISSOR_TEST);
                GL11.glDisable(GL11.GL_STENCIL_TEST);
                GL11.glDisable(GL11.GL_ALPHA_TEST);
                for (int plane = 0; plane < 6; plane++) {
                    GL11.glDisable(GL11.GL_CLIP_PLANE0 + plane);
                }

                // Depth test must be enabled for depth writes to happen at all. ALWAYS with colour
                // writes off lets every pixel overwrite depth while colour stays untouched, and
                // the tests and clip planes disabled above keep fragments from being discarded.
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                GL11.glDepthMask(true);
                GL11.glDepthFunc(GL11.GL_ALWAYS);
                GL11.glColorMask(false, false, false, false);
                GL11.glPixelZoom(1.0F, 1.0F);
                GL11.glPixelTransferf(GL11.GL_DEPTH_SCALE, 1.0F);
                GL11.glPixelTransferf(GL11.GL_DEPTH_BIAS, 0.0F);
                // With identity matrices, (-1,-1) is the viewport's lower-left corner, which is
                // where the saved rectangle was read from.
                GL11.glRasterPos2f(-1.0F, -1.0F);
                GL11.glDrawPixels(width, height, GL11.GL_DEPTH_COMPONENT,
                        GL11.GL_UNSIGNED_INT, pixels);
            } finally {
                GL11.glPopMatrix();
                GL11.glMatrixMode(GL11.GL_PROJECTION);
                GL11.glPopMatrix();
                GL11.glPopClientAttrib();
                GL11.glPopAttrib();
                if (OpenGlHelper.field_148824_g) OpenGlHelper.func_153161_d(program);
            }
        }
    }

    void delete() {
        // Frees the private objects only if capture created them.
        if (framebuffer != 0) OpenGlHelper.func_153174_h(framebuffer);
        if (renderbuffer != 0) OpenGlHelper.func_153184_g(renderbuffer);
    }

    private int depthFormat() {
        swapStencil = false;
        // For the default framebuffer, any stencil bits select the packed depth-stencil format.
        // Otherwise 16 or 24 depth bits pick the matching size and any other count gets 32. For
        // example, 24 depth bits with 8 stencil bits give DEPTH24_STENCIL8.
        if (source == 0) {
            int bits = GL11.glGetInteger(GL11.GL_DEPTH_BITS);
            if (GL11.glGetInteger(GL11.GL_STENCIL_BITS) > 0) return DEPTH24_STENCIL8;
            return bits == 16 ? GL14.GL_DEPTH_COMPONENT16 : bits == 24 ? DEPTH_COMPONENT24 : DEPTH_COMPONENT32;
        }

        sourceType = attachment(DEPTH_ATTACHMENT, GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE);
        sourceObject = attachment(DEPTH_ATTACHMENT, GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
        // Stencil travels with depth only when both attachment points name the same object of the
        // same type, as with a packed depth-stencil buffer.
        swapStencil = attachment(STENCIL_ATTACHMENT, GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE) == sourceType
                && attachment(STENCIL_ATTACHMENT, GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME) == sourceObject;

        if (sourceType == RENDERBUFFER) {
            // This leaves the source renderbuffer bound; capture's finally block restores the
            // previous binding.
            OpenGlHelper.func_153176_h(RENDERBUFFER, sourceObject);
            sourceWidth = renderbufferParameter(GL30.GL_RENDERBUFFER_WIDTH);
            sourceHeight = renderbufferParameter(GL30.GL_RENDERBUFFER_HEIGHT);
            return renderbufferParameter(GL30.GL_RENDERBUFFER_INTERNAL_FORMAT);
        }

        // The texture must be bound for its level parameters to be queried, so the previous
        // binding is saved here and restored in the finally block.
        int texture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(TEXTURE_2D, sourceObject);
        try {
            sourceLevel = attachment(DEPTH_ATTACHMENT, GL30.GL_FRAMEBUFFER_ATTACHMENT_TEXTURE_LEVEL);
            if (swapStencil) stencilLevel = attachment(STENCIL_ATTACHMENT, GL30.GL_FRAMEBUFFER_ATTACHMENT_TEXTURE_LEVEL);
            sourceWidth = GL11.glGetTexLevelParameteri(TEXTURE_2D, sourceLevel, GL11.GL_TEXTURE_WIDTH);
            sourceHeight = GL11.glGetTexLevelParameteri(TEXTURE_2D, sourceLevel, GL11.GL_TEXTURE_HEIGHT);

            int internalFormat = GL11.glGetTexLevelParameteri(TEXTURE_2D, sourceLevel,
                    GL11.GL_TEXTURE_INTERNAL_FORMAT);
            // A sized format is used as is. The unsized DEPTH_COMPONENT is mapped from its depth
            // size, the same way as for the default framebuffer.
            if (internalFormat != GL11.GL_DEPTH_COMPONENT) return internalFormat;

            int bits = GL11.glGetTexLevelParameteri(TEXTURE_2D, sourceLevel, GL14.GL_TEXTURE_DEPTH_SIZE);
            return bits == 16 ? GL14.GL_DEPTH_COMPONENT16 : bits == 24 ? DEPTH_COMPONENT24 : DEPTH_COMPONENT32;
        } finally {
            GL11.glBindTexture(TEXTURE_2D, texture);
        }
    }

    private int renderbufferParameter(int parameter) {
        // Tries core 3.0 first, then the ARB entry points, then EXT, in the same order as
        // attachment and copy.
        if (capabilities.OpenGL30) return GL30.glGetRenderbufferParameteri(RENDERBUFFER, parameter);
        if (capabilities.GL_ARB_framebuffer_object) {
            return ARBFramebufferObject.glGetRenderbufferParameteri(RENDERBUFFER, parameter);
        }
        return EXTFramebufferObject.glGetRenderbufferParameteriEXT(RENDERBUFFER, parameter);
    }

    private void attach(int attachment, int level) {
        // Reattaches the original object to whatever is bound for drawing. The level is ignored
        // for renderbuffers.
        if (sourceType == RENDERBUFFER) {
            OpenGlHelper.func_153190_b(DRAW_FRAMEBUFFER, attachment, RENDERBUFFER, sourceObject);
        } else {
            OpenGlHelper.func_153188_a(DRAW_FRAMEBUFFER, attachment, TEXTURE_2D, sourceObject, level);
        }
    }

    private int attachment(int attachment, int parameter) {
        if (capabilities.OpenGL30) {
            return GL30.glGetFramebufferAttachmentParameteri(DRAW_FRAMEBUFFER, attachment, parameter);
        }
        if (capabilities.GL_ARB_framebuffer_object) {
            return ARBFramebufferObject.glGetFramebufferAttachmentParameteri(DRAW_FRAMEBUFFER, attachment, parameter);
        }
        return EXTFramebufferObject.glGetFramebufferAttachmentParameteriEXT(DRAW_FRAMEBUFFER, attachment, parameter);
    }

    private void copy(int x0, int y0, int x1, int y1, int targetX0, int targetY0, int targetX1, int targetY1) {
        // Stencil is copied only when it shares the depth object. GL_NEAREST is used because depth
        // and stencil blits cannot be filtered linearly.
        int mask = GL11.GL_DEPTH_BUFFER_BIT | (swapStencil ? GL11.GL_STENCIL_BUFFER_BIT : 0);
        if (capabilities.OpenGL30) {
            GL30.glBlitFramebuffer(x0, y0, x1, y1, targetX0, targetY0, targetX1, targetY1, mask, GL11.GL_NEAREST);
        } else if (capabilities.GL_ARB_framebuffer_object) {
            ARBFramebufferObject.glBlitFramebuffer(x0, y0, x1, y1, targetX0, targetY0, targetX1, targetY1, mask, GL11.GL_NEAREST);
        } else {
            EXTFramebufferBlit.glBlitFramebufferEXT(x0, y0, x1, y1, targetX0, targetY0, targetX1, targetY1, mask, GL11.GL_NEAREST);
        }
    }

    private void pixelStore(boolean pack) {
        // Unbinds any pixel buffer so the transfer uses the client IntBuffer, then zeroes row
        // length and skips. An alignment of 4 matches the 4-byte ints.
        if (capabilities.OpenGL21 || capabilities.GL_ARB_pixel_buffer_object) {
            OpenGlHelper.func_176072_g(pack ? GL21.GL_PIXEL_PACK_BUFFER : GL21.GL_PIXEL_UNPACK_BUFFER, 0);
        }
        GL11.glPixelStorei(pack ? GL11.GL_PACK_ROW_LENGTH : GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(pack ? GL11.GL_PACK_SKIP_ROWS : GL11.GL_UNPACK_SKIP_ROWS, 0);
        GL11.glPixelStorei(pack ? GL11.GL_PACK_SKIP_PIXELS : GL11.GL_UNPACK_SKIP_PIXELS, 0);
        GL11.glPixelStorei(pack ? GL11.GL_PACK_ALIGNMENT : GL11.GL_UNPACK_ALIGNMENT, 4);
        GL11.glPixelStorei(pack ? GL11.GL_PACK_SWAP_BYTES : GL11.GL_UNPACK_SWAP_BYTES, GL11.GL_FALSE);
    }
}
