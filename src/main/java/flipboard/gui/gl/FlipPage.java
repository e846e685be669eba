/*
 * Holds one page's view, bitmap, GL texture and turn angle, and draws the page as two textured
 * triangle strips folding about the spine. configure and updateGeometry turn pixel sizes into GL
 * units and texture coordinates. setBitmap hands in a rendered bitmap, which loadTexture later
 * uploads through the given GL context and returns to BitmapRecycler. draw bends the halves by
 * this page's angle and the previous page's angle and shades them from both. startFlipTimed sets
 * the target angle, end angle and start time read through getTargetAngle, getEndAngle and
 * getProgress, and reports pending turns to the page cache; the bitmap is guarded by the host
 * lock.
 */
package flipboard.gui.gl;

import android.opengl.GLUtils;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import flipboard.util.Logger2;
import flipboard.util.MathUtil;

/**
 * Renders a single view in a flip animation. 
 */
public class FlipPage {	

	/**
	 * Logger named flipper, used for draw and load errors.
	 */
	public static final Logger2 log = Logger2.getLogger("flipper");
	/**
	 * Static and shared by every renderer: draw rewrites them on each call before copying them
	 * out, so draws must not overlap. Each row is one x, y, z vertex in triangle strip order.
	 */
	protected static final float[] leftVertices = {
		0, 0, 0, //top outside corner
		0, 0, 0, //bot outside corner
		0, 0, 0, //top inside corner
		0, 0, 0, //bot inside corner
	};
	protected static final float[] rightVertices = {
		0, 0, 0, //top inside corner
		0, 0, 0, //bot inside corner
		0, 0, 0, //top outside corner
		0, 0, 0, //bot outside corner
	};
	/**
	 * One RGBA color per vertex (4 vertices × 4 floats). The alpha entries 3, 7, 11 and 15 are set
	 * to 1 here and never changed; draw writes only the RGB entries.
	 */
	private static final float[] leftColorMatrix = new float[16];
	private static final float[] rightColorMatrix = new float[16];
	private static final FloatBuffer leftColorBuffer;
	private static final FloatBuffer rightColorBuffer;
	static {
		// Fills every entry with 1, the alphas included.
		for (int i=0; i < leftColorMatrix.length; i++) {
			leftColorMatrix[i] = rightColorMatrix[i] = 1f;
		}
		// GL pointer calls read these from native memory, so they are direct and in native byte
		// order, 4 bytes per float.
		ByteBuffer bb = ByteBuffer.allocateDirect(leftColorMatrix.length * 4);
		bb.order(ByteOrder.nativeOrder());
		leftColorBuffer = bb.asFloatBuffer();
		ByteBuffer crb = ByteBuffer.allocateDirect(leftColorMatrix.length * 4);
		crb.order(ByteOrder.nativeOrder());
		rightColorBuffer = crb.asFloatBuffer();
	}

	/**
	 * Each texture buffer holds 8 floats, an s, t pair for each of the four strip vertices. Each
	 * vertex buffer holds its 12 vertex floats.
	 */
	protected static final FloatBuffer frontTexBuffer;
	protected static final FloatBuffer backTexBuffer;
	protected static final FloatBuffer leftVertexBuffer;
	protected static final FloatBuffer rightVertexBuffer;
	static {
		//prepare front texture buffer
		ByteBuffer frontByteBuffer = ByteBuffer.allocateDirect(4 * 8);
		frontByteBuffer.order(ByteOrder.nativeOrder());
		frontTexBuffer = frontByteBuffer.asFloatBuffer();
		
		//prepare back texture buffer
		ByteBuffer backByteBuffer = ByteBuffer.allocateDirect(4 * 8);
		backByteBuffer.order(ByteOrder.nativeOrder());
		backTexBuffer = backByteBuffer.asFloatBuffer();
		
		//prepare front triangle array buffer
		ByteBuffer leftVertexByteBuffer = ByteBuffer.allocateDirect(4 * (leftVertices.length));
		leftVertexByteBuffer.order(ByteOrder.nativeOrder());
		leftVertexBuffer = leftVertexByteBuffer.asFloatBuffer();
		
		//prepare back triangle array buffer
		ByteBuffer rightVertexByteBuffer = ByteBuffer.allocateDirect(4 * (rightVertices.length));
		rightVertexByteBuffer.order(ByteOrder.nativeOrder());
		rightVertexBuffer = rightVertexByteBuffer.asFloatBuffer();
	}
	
	/**
	 * Receives pending turns and the turn-pending flag from startFlipTimed.
	 */
	protected final PageCache pageCache;
	
	/** reference back to the view this is being rendered in */
	protected View view;
	/**
	 * Supplies neighbours by index, the bitmap lock, cached textures, NPOT support and the surface
	 * that is asked to render.
	 */
	protected PageRenderer host;
	/**
	 * The page's height in GL units; halfPageHeight is half of it.
	 */
	protected float scale;
	public boolean visible;
	
	/**
	 * Used by the default neighbour lookup, index ± 1 through host.
	 */
	int index;
	/**
	 * Read by the neighbour that turns next, whose startFlipTimed may delay behind this page;
	 * isHolding is true while this is set.
	 */
	public boolean finished;
	
	/**
	 * Radians in [0, maxAngle]. At maxAngle this page's moving half lies flat and unturned; at 0
	 * it lies fully over the other half.
	 */
	protected float maxAngle = (float)Math.PI;
	protected float angle = maxAngle;
	/**
	 * direction and turnPending record the last startFlipTimed call.
	 */
	FlipDirection direction;
	protected long startTime;
	/**
	 * Milliseconds, kept as a float so getProgress divides without truncation.
	 */
	protected float duration;
	boolean turnPending;
	
	/**
	 * Size of the GL storage: the page size, or its next powers of two without NPOT support.
	 */
	protected int textureWidth, textureHeight;
	/**
	 * offsetY and offsetX are the page centre in GL units, applied as a translation in draw.
	 */
	protected float halfPageHeight, offsetY;
	/** The view's height in GL units, set by configure. */
	protected float glHeight;
	protected float offsetX;
	/**
	 * One-element array as glGenTextures fills; 0 means no texture, so draw disables texturing for
	 * a page without shared buffers and isFlipping returns false.
	 */
	protected int[] textureId = new int[1];
	protected float halfPageWidth;
	protected int pageWidth, pageHeight, viewWidth, viewHeight;
	/**
	 * Held from setBitmap until loadTexture uploads it or releaseBitmap drops it; both return it
	 * to BitmapRecycler.
	 */
	protected PageBitmap bitmap;
	/**
	 * drawCount and updateCount count calls to draw and setAngle.
	 */
	public int drawCount = 0;
	public int updateCount = 0;

	int loadedIndex = -1;
	/**
	 * needsLoad turns false on a non-null setBitmap and true again on reset, which also clears
	 * reloadPending.
	 */
	public boolean needsLoad = true, reloadPending;
	/**
	 * Switches texture coordinates to FlipTitle's shared buffers and texture binding to the host's
	 * first texture id.
	 */
	public boolean usesSharedBuffers = false;
	private boolean rightToLeft;
	
	/**
	 * Only stores its arguments; sizes and texture coordinates stay unset until configure runs.
	 */
	public FlipPage(PageCache pageCache, View view, final PageRenderer renderer) {
		this.pageCache = pageCache;
		this.view = view;
		this.host = renderer;
	}
	
	/**
	 * Converts pixel sizes to GL units, where the view's width spans -1..1 and its height uses the
	 * same scale.
	 */
	public final void configure(boolean rightToLeft, int pageWidth, int pageHeight, int viewWidth, int viewHeight, float offsetX, float offsetY) {
		// Example: a 480×800 view gives glHeight = 2 / 480 × 800 ≈ 3.33.
		glHeight = 2f / viewWidth * viewHeight;
		// Stored before updateGeometry reads it to choose which texture halves are front and back.
		this.rightToLeft = rightToLeft;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// The view's top is at glHeight / 2. Move down half the page, then down offsetY pixels. An
		// 800-tall page at offsetY 0 in that view centres at 0.
		this.offsetY = (glHeight / 2f) - glHeight / viewHeight * pageHeight / 2f - glHeight * (offsetY / viewHeight);
		// The left edge is -1. Move right half a page plus offsetX pixels; a 480-wide page at
		// offsetX 0 centres at 0.
		this.offsetX = -1f + 2f / viewWidth * pageWidth / 2f + 2f / viewWidth * offsetX;
		// Texture coordinates and half sizes depend on the values just set.
		updateGeometry();
	}
	
	 /**
	  * Recomputes texture size, texture coordinates and half sizes from the fields configure set;
	  * loadTexture calls it again before each upload so that the texture size matches the page.
	  */
	 protected void updateGeometry() {
		// Without non-power-of-two support the texture is padded up. Only its top-left pageWidth ×
		// pageHeight area holds the bitmap.
		if (!host.hasNpotTextures) {
			textureWidth = MathUtil.nextPowerOfTwo(pageWidth);
			textureHeight = MathUtil.nextPowerOfTwo(pageHeight);
		} else {
			textureWidth = pageWidth;
			textureHeight = pageHeight;
		}
		
		// The ratios shrink texture coordinates to the part that holds the page. Example: a
		// 480-wide page in a 512-wide texture gives widthRatio 0.9375.
		float widthRatio;
		float heightRatio;
		// Shared-buffer ratios are taken against the host's frontPageRect, the width from
		// viewWidth and the height from pageHeight, not against this page's texture size.
		if (usesSharedBuffers) {
			widthRatio = (float) viewWidth / host.frontPageRect.width();
			heightRatio = (float) pageHeight / host.frontPageRect.height();
		} else {
			//determine the ratio of used area to texture size
			widthRatio = (float) pageWidth / textureWidth;
			heightRatio = (float) pageHeight / textureHeight;
		}
		
		float[] front, back;
		// When rightToLeft, front and back are the top and bottom texture halves (t 0–0.5 and
		// 0.5–1), with s running from 1 to 0. Otherwise they are the left and right halves (s
		// 0–0.5 and 0.5–1).
		if (rightToLeft) {
			front = new float[] {
					1, 0,
					0, 0,
					1, 0.5f,
					0, 0.5f,
			};
			back = new float[] {
					1, 0.5f,
					0, 0.5f,
					1, 1,
					0, 1,
			};
		} else {
			front = new float[] {
					0, 0,
					0, 1,
					0.5f, 0,
					0.5f, 1,
			};
			back = new float[] {
					0.5f, 0,
					0.5f, 1,
					1, 0,
					1, 1,
			};
		}
		// Even indices are s and scale by width; odd indices are t and scale by height.
		for (int i=0; i<front.length; i++) {
			if (i%2 == 0) {
				front[i] *= widthRatio;
				back[i] *= widthRatio;
			} else {
				front[i] *= heightRatio;
				back[i] *= heightRatio;
			}
		}
		
		FloatBuffer ftb = getFrontTexBuffer();
		// Locked because the buffer may be shared, and draw holds the same lock while passing it
		// to GL. put advances position, so it is reset to 0 for GL to read from the start.
		synchronized (ftb) {
			ftb.put(front);
			ftb.position(0);
		}
		FloatBuffer btb = getBackTexBuffer();
		synchronized (btb) {
			btb.put(back);
			btb.position(0);
		}
		
		// Both axes use the same GL-per-pixel factor. Example: a 480×800 page in a 480-wide view
		// gives halfPageWidth 1 and halfPageHeight ≈ 1.67.
		float glWidth = 2f * pageWidth / viewWidth;
		halfPageWidth = glWidth / 2f;
		scale = (glWidth / pageWidth) * pageHeight;
		halfPageHeight = scale / 2f;
	}
	
	/**
	 * FlipTitle's shared buffers when usesSharedBuffers is set, otherwise the static buffers
	 * common to all instances.
	 */
	FloatBuffer getFrontTexBuffer() {
		return usesSharedBuffers ? FlipTitle.sharedFrontTexBuffer : frontTexBuffer;
	}
	
	FloatBuffer getBackTexBuffer() {
		return usesSharedBuffers ? FlipTitle.sharedBackTexBuffer : backTexBuffer;
	}
	
	/**
	 * Takes ownership of bitmap. When bitmaps are disabled it is recycled at once; otherwise it
	 * replaces the held one, which is recycled. A null bitmap leaves needsLoad unchanged. Runs
	 * under the host lock because loadTexture reads and recycles bitmap under it.
	 */
	public final void setBitmap(final PageBitmap bitmap) {
		// The lock is released in finally, on the early return for null as well.
		host.acquireLock("setBitmap");
		try {
			if (bitmap == null)
				return;
			needsLoad = false;
			
			if (host.bitmapsDisabled) {
				// The bitmap passed in goes straight back to the pool, and the one already held is
				// kept.
				BitmapRecycler.instance.recycle(bitmap);
			} else {
				if (this.bitmap != null)
					BitmapRecycler.instance.recycle(this.bitmap);
				this.bitmap = bitmap;
				// The surface is asked for a frame; the bitmap reaches GL only when loadTexture
				// runs.
				host.getSurfaceView().requestRender();
			}
		} finally {
			host.releaseLock();
		}
	}
	
	/**
	 * Clamped to [0, maxAngle]. A render is requested only when the clamped value changes.
	 */
	public void setAngle(float angle) {
		updateCount++;
		// Example: setAngle(4.0) stores π; if the angle was already π no render is requested,
		// though updateCount still rises.
		angle = Math.min(maxAngle, Math.max(0, angle));
		boolean needsFlip = angle != this.angle;
		
		this.angle = angle;
		if (needsFlip)
			host.getSurfaceView().requestRender();
		
		lastUpdateTime = System.currentTimeMillis();
	}

	private long lastUpdateTime;
	public final float getAngle() {
		return angle;
	}

	/**
	 * With no previous page the angle reads as 0, so the other half lies flat.
	 */
	private float getPreviousAngle() {
		FlipPage pp = getPreviousPage();
		return pp != null ? pp.angle : 0;
	}

	public final boolean hasTexture() {
		return textureId[0] != 0;
	}

	public final boolean hasBitmap() {
		return bitmap != null;
	}

	/**
	 * Draw as a flip, using one triangle strip
	 * @param gl the current gl context
	 */
	public void draw(GL10 gl){
		if (leftVertices == null) {
			log.error("SinglePage got told to draw before it was ready");
			return;
		}
		
		drawCount++;
		gl.glPushMatrix();

		// Moves the page to the centre computed in configure; glPopMatrix at the end undoes it.
		gl.glTranslatef(offsetX, offsetY, 0);
		
		//bind the current texture
		if (usesSharedBuffers) {
			// A shared-buffer page binds the host's first texture, whatever its own textureId
			// holds.
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, host.getTextureIds()[0]);
		} else if (this.textureId[0] != 0) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId[0]);
		} else if (this.textureId[0] == 0) {
			// Non-drawable case, don't actually draw anything below
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		
		//create the bend effect
		float otherHalfAngle, thisHalfAngle;
		float segmentWidth;

		// The other half folds with the previous page's angle, this half with this page's angle.
		// Example: angle π/2 gives thisHalfAngle = π/2, so the moving edge stands over the spine at depth
		// segmentWidth.
		otherHalfAngle = maxAngle - getPreviousAngle();
		// At angle π this half is unbent, with thisHalfAngle 0; at angle 0 it has swung through π.
		thisHalfAngle = maxAngle - angle;
		// In rightToLeft mode the halves fold about the horizontal axis, so the swinging length is
		// half the page height.
		if (rightToLeft) {
			segmentWidth = halfPageHeight;
		} else {
			segmentWidth = halfPageWidth;
		}
		//determine tri strip raw values
		float tTh, tth, bTh, bth;
		// Outer corners turn about the spine: cos gives the in-plane offset and sin gives the z
		// depth.
		tth = (float) Math.cos(otherHalfAngle) * segmentWidth;
		// Example: at rest with no previous page, otherHalfAngle is π and thisHalfAngle 0, so the
		// outer corners sit at -segmentWidth and +segmentWidth with z 0, a flat page; at angle 0
		// this half's corner reaches -segmentWidth too, lying over the other half.
		bth = (float) Math.cos(thisHalfAngle) * segmentWidth;
		tTh = (float) Math.sin(otherHalfAngle) * segmentWidth;
		bTh = (float) Math.sin(thisHalfAngle) * segmentWidth;
		// Entries a branch does not write keep what the last draw of any renderer left, because
		// the arrays are static. Otherwise the inside corners stay at their initial 0.
		if (rightToLeft) {
			// Rows are x, y, z per vertex. Here x is fixed at ±halfPageWidth, and the outer
			// corners' y and z follow the fold, with y negated so the other half is on top.
			leftVertices[0] = leftVertices[6] = halfPageWidth;
			leftVertices[3] = leftVertices[9] = -halfPageWidth;
			rightVertices[0] = rightVertices[6] = halfPageWidth;
			rightVertices[3] = rightVertices[9] = -halfPageWidth;
			
			leftVertices[1] = -tth;
			leftVertices[2] = tTh;

			leftVertices[4] = -tth;
			leftVertices[5] = tTh;

			rightVertices[7] = -bth;
			rightVertices[8] = bTh;
			
			rightVertices[10] = -bth;
			rightVertices[11] = bTh;
		} else {
			// Here y is fixed at ±halfPageHeight, and the outer corners' x and z follow the fold.
			leftVertices[1] = leftVertices[7] = halfPageHeight;
			leftVertices[4] = leftVertices[10] = -halfPageHeight;
			rightVertices[1] = rightVertices[7] = halfPageHeight;
			rightVertices[4] = rightVertices[10] = -halfPageHeight;
			
			leftVertices[0] = tth;
			leftVertices[2] = tTh;

			leftVertices[3] = tth;
			leftVertices[5] = tTh;

			rightVertices[6] = bth;
			rightVertices[8] = bTh;
			
			rightVertices[9] = bth;
			rightVertices[11] = bTh;
		}

		//load single triangle array buffers with verts
		leftVertexBuffer.put(leftVertices);
		// position(0) after put, so GL reads the 12 floats from the start.
		leftVertexBuffer.position(0);
		rightVertexBuffer.put(rightVertices);
		rightVertexBuffer.position(0);

		//set up texturing
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		// Wrap mode and client states apply to whatever texture was bound above; with texturing
		// disabled, the strips draw with their colours only.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Counter-clockwise winding marks the front faces.
		gl.glFrontFace(GL10.GL_CCW);
		
		// While this page is below halfway, the left strip is darkened, down to mask 0.4 at angle
		// 0. Past halfway, lighting dims by at most 7.5%. The previous page's angle does the same
		// for the right strip; pAngle = π gives rightMask 0.4.
		float leftMask = 1f;
		float leftLighting = 1f;
		if (angle < maxAngle / 2f) {
			// Example: angle π/3 gives 1 − 0.5 × 0.6 = 0.7.
			leftMask = 1 - ((float) Math.cos(angle) * .6f);
		} else {
			leftLighting = 1 - ((float) Math.sin(angle) * .075f);
		}
			
		float pAngle = getPreviousAngle();
		float rightMask = 1f;
		float rightLighting = 1f;
		if (pAngle > maxAngle / 2f) {
			// Example: pAngle 2π/3 gives 1 + (−0.5) × 0.6 = 0.7.
			rightMask = 1 + ((float) Math.cos(pAngle) * .6f);
		} else {
			rightLighting = 1 - ((float) Math.sin(pAngle) * .075f);
		}
			
		// color mask
		leftColorMatrix[0] = leftColorMatrix[1] = leftColorMatrix[2] = leftColorMatrix[4] = leftColorMatrix[5] = 
		leftColorMatrix[6] = leftMask;
        // Left strip: the outer corners (first two vertices) take leftMask, and the inner corners
        // also take rightLighting.
        leftColorMatrix[8] = leftColorMatrix[9] = leftColorMatrix[10] = 
        leftColorMatrix[12] = leftColorMatrix[13] = leftColorMatrix[14] = leftMask * rightLighting;
        leftColorBuffer.put(leftColorMatrix);
        leftColorBuffer.position(0);
        // The colour pointer must be set before glDrawArrays; the right strip sets its own below.
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, leftColorBuffer);
        
        // Same lock as updateGeometry, so GL never reads half-written coordinates.
        synchronized (getFrontTexBuffer()) {
			
			//draw front triangle array
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, leftVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getFrontTexBuffer());
			// 12 floats / 3 gives 4 strip vertices, which make two triangles.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, leftVertices.length/3);
		}
        
    		// color mask
    		rightColorMatrix[0] = rightColorMatrix[1] = rightColorMatrix[2] = rightColorMatrix[4] = rightColorMatrix[5] = 
    		rightColorMatrix[6] = leftLighting * rightMask;
    		rightColorMatrix[8] = rightColorMatrix[9] = rightColorMatrix[10] = 
    		rightColorMatrix[12] = rightColorMatrix[13] = rightColorMatrix[14] = rightMask;
        // Right strip: the inner corners (first two vertices) take leftLighting × rightMask, and
        // the outer corners take rightMask.
        rightColorBuffer.put(rightColorMatrix);
        rightColorBuffer.position(0);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, rightColorBuffer);

    		synchronized (getBackTexBuffer()) {
			//draw back triangle array
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, rightVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, getBackTexBuffer());
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, rightVertices.length/3);
		}
		
		//shut down texturing
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Client states are turned off again so they do not stay on for later GL calls.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		//revert translation
		gl.glPopMatrix();
	}

	/**
	 * Uploads the held bitmap into a GL texture through gl, then recycles the bitmap.
	 */
	public void loadTexture(final GL10 gl) {
		// start times the upload for the timing string at the end.
		long start = System.currentTimeMillis();
		boolean recreated = true;
		// Refreshes texture sizes so that the cache lookup and allocation match the current page
		// size.
		updateGeometry();
		// Under the host lock, setBitmap and releaseBitmap cannot swap or recycle the bitmap
		// during the upload.
		host.acquireLock("load gl texture");
		try {
			if (bitmap != null) {
				// Returns with the bitmap still held, and the off-screen draw below does not run.
				if (textureHeight == 0 || textureWidth == 0) {
					log.error("Size is 0 for page %s while trying to load a bitmap", index);
					return;
				}

				// Try grabbing a cached texture first
				if (textureId[0] == 0) {
					// Cached textures are taken only by exact size, so the storage already fits.
					// Reuse clears recreated.
					int textureId = host.takeCachedTexture(textureWidth, textureHeight);
					// A 0 from the cache means none of this size, so a new texture is generated
					// below.
					if (textureId != 0) {
						this.textureId[0] = textureId;
						recreated = false;
					}
				}

				// Power-of-two path: storage is allocated empty at the full padded size, then the
				// bitmap is copied into its corner at (0, 0).
				if (!host.hasNpotTextures) {
					if (textureId[0] == 0) {
						// Create the texture for the first time
						gl.glGenTextures(1, textureId, 0);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);

						//set texture parameters
						gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
						/* Use a color plane for blank texturing. */
						gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0,
						                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
					} else {
						// Reuse the existing texture
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);

					}
					// Copies the bitmap into the corner at (0, 0); the rest stays as allocated,
					// outside the area the texture coordinates reach.
					GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap.bitmap);
				} else {
					// With NPOT support a new texture takes the bitmap's own size. A reused one is
					// overwritten in place, so the bitmap must not be larger than it.
					if (textureId[0] == 0) {
						// Create the texture for the first time
						gl.glGenTextures(1, textureId, 0);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
						// texImage2D sizes the new storage from the bitmap itself.
						GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap.bitmap, 0);
					} else {
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
						GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap.bitmap);
					}
				}
				
				//set texture parameters
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				// Linear filtering, for minifying and for magnifying the bound texture.
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

				//release bitmap
				BitmapRecycler.instance.recycle(bitmap);
				// GL keeps its own copy after upload. needsLoad is not changed here.
				bitmap = null;
			}
		} finally {
			host.releaseLock();
		}
		
		// recreated also stays true when nothing was uploaded. The draw is shifted 200 units, far
		// outside the -1..1 view, so it does not appear.
		if (recreated) {
			// draw once off to the side
			gl.glPushMatrix();
			// recreated is false only when a cached texture was taken; otherwise one off-screen
			// draw runs right after loading.
			gl.glTranslatef(200, 0, 0);
			draw(gl);
			gl.glPopMatrix();
			String timing = "creating texture took " + (System.currentTimeMillis() - start);
		}
	}
	
	/**
	 * True only when this page and the previous page both rest within 0.001 of 0 or maxAngle, and
	 * a texture is loaded.
	 */
	final boolean isFlipping() {
		float pAngle = getPreviousAngle();
		boolean flipping = (angle >= maxAngle - 0.001 || angle <= 0.001) && (pAngle >= maxAngle - 0.001 || pAngle <= 0.001);
		if (flipping && textureId[0] != 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only forgets the texture id; no GL call deletes the texture here.
	 */
	final void reset() {
		// The GL name is dropped, so the next loadTexture takes a cached texture or generates a
		// new one.
		textureId[0] = 0;
		releaseBitmap();
		reloadPending = false;
		needsLoad = true;
	}
	
	final void releaseBitmap() {
		// Under the host lock, as setBitmap and loadTexture read bitmap there.
		host.acquireLock("release bitmap");
		try {
			if (bitmap != null) {
				BitmapRecycler.instance.recycle(bitmap);
				bitmap = null;
			}
		} finally {
			host.releaseLock();
		}
	}
	
	/**
	 * 450 ms, updating the page cache and delaying behind a finished neighbour.
	 */
	public final void startFlip(final FlipDirection direction, float velocity) {
		startFlipTimed(direction, true, velocity, 450, true);
	}

	public final void startFlipTimed(final FlipDirection direction, boolean updateCache, float velocity, int duration, boolean delayTurns) {
		this.duration = duration;
		// Example: velocity 0.003 at angle 2.0 is past π/2, so it becomes 0.006 and heads to
		// maxAngle; velocity −0.5 clamps to −0.1.
		this.direction = direction;
		// Velocity is added to angle to give endAngle, and its size is kept between 0.006 and 0.1.
		// Near zero, its sign follows which side of halfway the page is on.
		if (Math.abs(velocity) < .006f) {
			// if nearly zero velocity, fake it to make a slow-ish flip one way or another
			if (angle > maxAngle / 2) {
				velocity = .006f;
			} else {
				velocity = -.006f;
			}
		} else if (velocity > 0) {
			// clamp the velocity
			velocity = Math.min(velocity, 0.1f); 
		} else {
			// clamp the velocity
			velocity = Math.max(velocity, -0.1f); 
		}

		// A turn is recorded only when the flip heads toward completing it: NEXT toward 0,
		// PREVIOUS toward maxAngle.
		if (updateCache) {
			// Note that we have some turns waiting
			if (this.direction == FlipDirection.NEXT) {
				// Forward counts as a turn only with negative velocity and back only with
				// positive; a spring-back records nothing but still clears turnPending.
				if (velocity < 0) {
					this.pageCache.addPendingTurn(FlipDirection.NEXT);
					turnPending = true;
				} else {
					turnPending = false;
				}
			} else {
				if (velocity > 0) {
					this.pageCache.addPendingTurn(FlipDirection.PREVIOUS);
					turnPending = true;
				} else {
					turnPending = false;
				}
			}
			// The page cache gets the latest flag on every call with updateCache set.
			this.pageCache.setTurnPending(turnPending);
		}

		if (velocity > 0) {
			// targetAngle follows only the sign of velocity, after the adjustment above.
			targetAngle = maxAngle;
		} else {
			targetAngle = 0;
		}
		// Not clamped, so it can fall outside [0, maxAngle].
		endAngle = angle + velocity;
		// Example: angle 1.0 and velocity −0.05 give endAngle 0.95.
		startTime = System.currentTimeMillis();
		
		FlipPage ppage;
		if (direction == FlipDirection.NEXT) {
			// The neighbour that turned before this one: the previous page going forward, the next
			// page going back.
			ppage = getPreviousPage();
		} else {
			ppage = getNextPage();
		}
		
		// Mark when the last page changed in time
		// and subsequently launch this flip after
		// sufficient time.
		if (ppage != null && ppage.finished) {
			// Example: with duration 450, the flip starts at least 45 ms after the finished
			// neighbour's start.
			if (delayTurns) {
				startTime = Math.max(System.currentTimeMillis(), ppage.startTime + (int) (duration * 0.1f));
			} else {
				// Use the time of the nearly finished flip animation
				// as a starting point for this one.
				startTime = Math.max(System.currentTimeMillis(), ppage.startTime);
			}
		}
	}

	private float targetAngle, endAngle;
	public final float getTargetAngle() {
		return targetAngle;
	}
	
	public final float getEndAngle() {
		return endAngle;
	}
	
	public final float getProgress() {
		// Elapsed time over duration, kept within [0.001, 1]. A start time still in the future
		// from a delayed turn gives 0.001. Example: 225 ms into 450 gives 0.5.
		return MathUtil.clamp(((System.currentTimeMillis() - startTime) / duration), .001f, 1f);
	}

	/**
	 * Volatile so a write is seen by other threads without locking.
	 */
	private volatile boolean animating;
	public final boolean isAnimating() {
		return animating;
	}
	
	public final void setAnimating(boolean animating) {
		this.animating = animating;
	}
	
	/**
	 * Neighbours are looked up by index through host; callers here treat null as no page.
	 */
	public FlipPage getNextPage() {
		return host.getPage(index + 1);
	}
	
	public FlipPage getPreviousPage() {
		return host.getPage(index - 1);
	}
	
	public final float getWidth() {
		// Width and height in GL units, from updateGeometry.
		return halfPageWidth * 2;
	}
	
	public final float getHeight() {
		return halfPageHeight * 2;
	}

	private long holdUntil;

	final void setHoldUntil(long holdUntil) {
		// BaseView sets this one second ahead on each drag move.
		this.holdUntil = holdUntil;
	}
	
	/**
	 * A finished page always holds.
	 */
	final boolean isHolding() {
		return finished || holdUntil > System.currentTimeMillis();
	}
}
