/*
 * Draws a title over the page flip: a quad textured with the renderer's back-page texture that
 * spins in the screen plane, followed by a line of text rendered from a text view into its own GL
 * texture. updateGeometry sizes that quad from host.backPageRect and fixes the shared centre line
 * near the top edge. draw eases the quad's angle toward targetAngle and, while titleDirty is set,
 * rebuilds the text texture before drawing the text. setAngle picks the target, 0 or 180 degrees,
 * and the front or back title string from the page angle, and hands the string to draw through the
 * dirty flag.
 */
package flipboard.gui.gl;

import android.graphics.PointF;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.TypedValue;
import android.view.View;

import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.gui.FLTextView;
import flipboard.util.MathUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class FlipTitle
        extends FlipPage {

    /**
     * Used twice: in updateGeometry as the drop from the top edge to the title's centre line, and
     * in draw as the x gap between the textured quad's centre and the text's left edge.
     */
    private static final float titleOffset = 0.17f;

    private String titleText;
    /**
     * Degrees, unlike the page angle passed to setAngle; titleAngle chases targetAngle, which is
     * only ever set to 0 or 180 here.
     */
    private float titleAngle = 0.0f, targetAngle = 0.0f;
    /**
     * Text texture name; it stays 0 until the first dirty draw, and glDeleteTextures ignores name
     * 0, so the first rebuild's delete does nothing.
     */
    private int[] titleTextureId = new int[1];
    private FloatBuffer titleVertexBuffer, titleTexCoordBuffer;
    /**
     * Set by setTitleText and cleared by draw, both under this object's monitor.
     */
    private boolean titleDirty = false;
    /**
     * setAngle resets this when the target changes, so the first animation step measures from that
     * moment and not from an old frame.
     */
    private long lastAnimMillis;
    /**
     * textWidth and textHeight are the textured quad's size in GL units, not the text's; titleY is
     * the centre line shared by the quad and the text.
     */
    private float textWidth, textHeight, titleY;

    /**
     * Both glDrawArrays calls take their vertex count, 4, from this array's length.
     */
    private float[] vertexData;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    private ByteBuffer texCoordBytes;

    public FlipTitle(PageCache cb, PageRenderer renderer) {
        super(cb, null, renderer);
        usesSharedBuffers = true;
        setTitleText(renderer.getSurfaceView().getContext().getString(R.string.titleFront));
    }

    @Override
    protected final void updateGeometry() {
        super.updateGeometry();
        // GL units per pixel, with the view's width spanning 2 units; for a 480-pixel view, a
        // 60-pixel rectangle becomes 60 × 2/480 = 0.25 units.
        float ratio = 2.0f / viewWidth;
        textWidth = host.backPageRect.width() * ratio;
        textHeight = host.backPageRect.height() * ratio;
        // Corners are top-right, top-left, bottom-right, bottom-left around the origin; as a
        // triangle strip they form counter-clockwise triangles, which the GL_CCW front face set in
        // draw keeps when back faces are culled.
        vertexData = new float[]{
                textWidth / 2, textHeight / 2, 0.0f,
                textWidth / -2, textHeight / 2, 0.0f,
                textWidth / 2, textHeight / -2, 0.0f,
                textWidth / -2, textHeight / -2, 0.0f
        };
        // Direct buffer in native byte order, 4 bytes per float, as GL10 vertex pointers need;
        // position is reset to 0 so GL reads from the first vertex.
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertexData.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexBytes.asFloatBuffer();
        vertexBuffer.put(vertexData);
        vertexBuffer.position(0);

        // A null textureScale falls back to 1×1, which samples the whole texture; otherwise it is
        // the part of a padded power-of-two texture that the image covers, so the padding is never
        // shown.
        PointF scale = host.textureScale;
        if (scale == null)
            scale = new PointF(1.0f, 1.0f);
        // s grows to the right and t downward, so the image's first row lands on the quad's top
        // edge.
        float[] texCoordData = {
                scale.x, 0.0f,
                0.0f, 0.0f,
                scale.x, scale.y,
                0.0f, scale.y
        };

        texCoordBytes = ByteBuffer.allocateDirect(texCoordData.length * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordBytes.asFloatBuffer();
        texCoordBuffer.put(texCoordData);
        texCoordBuffer.position(0);

        // Half of glHeight is the top edge measured from the centre; the title's centre line sits
        // titleOffset below it.
        titleY = glHeight / 2.0f;	// Place title at top margin
        titleY -= titleOffset;
    }

    /**
     * titleText is written before the flag is set under the monitor that draw locks, so a draw
     * that sees the flag also sees the new text. Several calls before a draw keep only the last
     * string.
     */
    private void setTitleText(String str) {
        titleText = str;
        synchronized (this) {
            titleDirty = true;
        }
    }

    @Override
    public final void draw(GL10 gl) {
        super.draw(gl);

        // titleAngle is in degrees and moves 0.8° per ms toward the target, clamped at it. So 0 to 180
        // takes about 225 ms, with a redraw requested on every step.
        if (targetAngle != titleAngle) {
            // Animate title
            long newTime = System.currentTimeMillis();
            if (titleAngle != targetAngle) {
                // deltat counts from lastAnimMillis; a 50 ms gap between frames moves the angle 40
                // degrees.
                float deltat = newTime - lastAnimMillis;
                float deltaa = 0.8f * deltat; // In degrees!
                if (titleAngle < targetAngle) {
                    titleAngle += deltaa;
                    if (titleAngle > targetAngle)
                        titleAngle = targetAngle;
                } else {
                    titleAngle -= deltaa;
                    if (titleAngle < targetAngle)
                        titleAngle = targetAngle;
                }
                host.getSurfaceView().requestRender();
            }
            // Updated on every frame that still trails the target, so each step covers only the
            // time since the previous frame.
            lastAnimMillis = newTime;
        }

        // The title is drawn as an overlay: depth testing is off so pages cannot hide it, and
        // blending uses the premultiplied-alpha function set at surface creation.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);

        // Translate to approx top left corner
        gl.glPushMatrix();
        {
            // Both quads hang off this point: the textured quad is centred here and the text
            // starts titleOffset to its right.
            gl.glTranslatef(-0.83f, titleY, 0.0f);

            // Rotate +angle about the image
            gl.glPushMatrix();
            {
                // Rotation about z, in degrees, spins the quad in the screen plane; its own push
                // and pop keep the text drawn later unrotated.
                gl.glRotatef(titleAngle, 0.0f, 0.0f, 1.0f);

                // Slot 1 of the renderer's texture ids holds the back-page texture loaded in
                // onSurfaceCreated.
                gl.glBindTexture(GL10.GL_TEXTURE_2D, host.getTextureIds()[1]);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

                gl.glFrontFace(GL10.GL_CCW);

                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexData.length / 3);
            }
            gl.glPopMatrix();

            synchronized (this) {
                // Rebuilding happens here, inside draw, where a GL context is current;
                // setTitleText only sets the flag.
                if (titleDirty) {
                    // Frees the previous text texture before a new name is generated.
                    gl.glDeleteTextures(1, titleTextureId, 0);

                    final FLTextView tview = new FLTextView(pageCache.getContext());
                    tview.setTextColor(0xffffffff);
                    tview.setTypeface((Typeface) MainApp.typefaceByName.get("medium"));
                    tview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
                    tview.setText(titleText);
                    float ratio = 2.0f / viewWidth;
                    // Maximum text width in pixels: the view width less the quad's width plus 0.51
                    // units. With viewWidth 480 and textWidth 0.25, this is 480 − 0.76 × 240 =
                    // 297.6, truncated to 297.
                    int width = (int) (viewWidth - (textWidth + 0.51f) / ratio);
                    // AT_MOST lets a short title shrink to its text, and the unspecified height
                    // lets the view choose its own height.
                    tview.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Laying out at the measured size gives the view the width and height that the
                    // texture scale and the quad size read back below.
                    tview.layout(0, 0, tview.getMeasuredWidth(), tview.getMeasuredHeight());
                    PageBitmap bm = BitmapRecycler.instance.renderView(tview);

                    gl.glEnable(GL10.GL_CULL_FACE);
                    gl.glGenTextures(1, titleTextureId, 0);
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, titleTextureId[0]);
                    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

                    PointF scale = new PointF(1.0f, 1.0f);
                    // Without non-power-of-two support, the texture is allocated padded to the
                    // next powers of two and the bitmap is copied into its corner; for example,
                    // 150×30 pixels go into 256×32, giving a scale of 150/256 ≈ 0.586 by 30/32 =
                    // 0.9375.
                    if (host.hasNpotTextures) {
                        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bm.bitmap, 0);
                    } else {
                        int imgWidth = MathUtil.nextPowerOfTwo(bm.bitmap.getWidth());
                        int imgHeight = MathUtil.nextPowerOfTwo(bm.bitmap.getHeight());
                        scale.x = (float) tview.getWidth() / (float) imgWidth;
                        scale.y = (float) tview.getHeight() / (float) imgHeight;
                        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, imgWidth, imgHeight, 0,
                                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                        GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bm.bitmap);
                    }
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, titleTextureId[0]);

                    // Draw polygon
                    float textWidth = ratio * tview.getWidth();
                    float textHeight = ratio * tview.getHeight();
                    // These locals shadow the fields: the quad is the text's own size, with its
                    // left edge at x = 0 and its height centred, so it extends right from the
                    // translated origin.
                    float[] vertexData = {
                            textWidth, textHeight / 2, 0.0f,
                            0.0f, textHeight / 2, 0.0f,
                            textWidth, textHeight / -2, 0.0f,
                            0.0f, textHeight / -2, 0.0f
                    };
                    ByteBuffer titleVertexBytes = ByteBuffer.allocateDirect(vertexData.length * 4);
                    titleVertexBytes.order(ByteOrder.nativeOrder());
                    titleVertexBuffer = titleVertexBytes.asFloatBuffer();
                    titleVertexBuffer.put(vertexData);
                    titleVertexBuffer.position(0);

                    float[] texCoordData = {
                            scale.x, 0.0f,
                            0.0f, 0.0f,
                            scale.x, scale.y,
                            0.0f, scale.y
                    };

                    // The title's texture coordinates reuse the texCoordBytes field as backing,
                    // replacing the buffer that updateGeometry created; the textured quad keeps
                    // its own FloatBuffer view in texCoordBuffer.
                    texCoordBytes = ByteBuffer.allocateDirect(texCoordData.length * 4);
                    texCoordBytes.order(ByteOrder.nativeOrder());
                    titleTexCoordBuffer = texCoordBytes.asFloatBuffer();
                    titleTexCoordBuffer.put(texCoordData);
                    titleTexCoordBuffer.position(0);

                    // The bitmap goes back to the recycler once GL holds its own copy of the
                    // pixels.
                    BitmapRecycler.instance.release(bm);

                    titleDirty = false;
                }
            }

            // This is still inside the outer push, so the shift adds to the top-left translation
            // but not to the rotation, which has already been popped.
            gl.glTranslatef(titleOffset, 0.0f, 0.0f);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, titleTextureId[0]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, titleVertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, titleTexCoordBuffer);
            // This reuses the vertex and texture-coordinate client states enabled for the first
            // quad; both are disabled right after.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexData.length / 3);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
        gl.glDisable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // Pops the matrix pushed before the title's translation.
        gl.glPopMatrix();
    }

    @Override
    public final void loadTexture(GL10 gl) {
        super.loadTexture(gl);
    }

    @Override
    public final void setAngle(float angle) {
        super.setAngle(angle);

        // The renderer sets page angles from 0 to PI. Past 1.0 the quad turns to 180 degrees and
        // the back title is shown; otherwise it returns to 0 with the front title.
        if (angle > 1.0f) {
            // Acting only when the target changes keeps the text texture from being rebuilt on
            // every angle update.
            if (targetAngle != 180.0f) {
                targetAngle = 180.0f;
                setTitleText(host.getSurfaceView().getContext().getString(R.string.titleBack));
                lastAnimMillis = System.currentTimeMillis();
            }
        } else {
            if (targetAngle != 0.0f) {
                targetAngle = 0.0f;
                setTitleText(host.getSurfaceView().getContext().getString(R.string.titleFront));
                lastAnimMillis = System.currentTimeMillis();
            }
        }
    }

    /**
     * Shared by every FlipTitle through the two getters below, alongside usesSharedBuffers set in
     * the constructor; each buffer holds 8 floats (32 bytes), which is four s,t pairs.
     */
    protected static final FloatBuffer sharedFrontTexBuffer;
    protected static final FloatBuffer sharedBackTexBuffer;

    static {

        ByteBuffer frontBytes = ByteBuffer.allocateDirect(32);
        frontBytes.order(ByteOrder.nativeOrder());
        sharedFrontTexBuffer = frontBytes.asFloatBuffer();

        ByteBuffer backBytes = ByteBuffer.allocateDirect(32);
        backBytes.order(ByteOrder.nativeOrder());
        sharedBackTexBuffer = backBytes.asFloatBuffer();
    }

    @Override
    final FloatBuffer getFrontTexBuffer() {
        return sharedFrontTexBuffer;
    }

    @Override
    final FloatBuffer getBackTexBuffer() {
        return sharedBackTexBuffer;
    }

}
