/*
 * Renders the page-flip book as a GLSurfaceView renderer and owns the page list it draws. Callers
 * add and remove pages, tiles and bookends under a reentrant render lock. onDrawFrame takes the
 * same lock and then frees textures no longer needed, keeping up to ten for reuse. It then steps
 * the flip animations, draws pages, then tile pairs, then the reordering tile, and asks for
 * another frame while anything moves. allPages holds the start bookend, the regular pages in order
 * and the end bookend, so regular page i sits at position i + 1, and both bookends must be set
 * before addPage.
 */
package flipboard.gui.gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import flipboard.app.R;
import flipboard.io.BitmapCache;
import flipboard.io.CachedBitmap;
import flipboard.contentdrawer.MainApp;
import flipboard.util.MathUtil;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class PageRenderer
        implements GLSurfaceView.Renderer {

    private final GLSurfaceView surfaceView;
    private final Resources resources;

    public static final Logger2 log = Logger2.getLogger("flipper");

    /**
     * Upper bound on freed textures kept in textureCache for takeCachedTexture; textures beyond it
     * are deleted.
     */
    private final int maxCachedTextures = 10;
    /**
     * Entries are CachedTexture objects, each holding a GL texture name and its width and height.
     */
    private List textureCache = new ArrayList(maxCachedTextures);

    // Page list and book end pages
    private final ArrayList allPages = new ArrayList();
    /**
     * Only the regular pages, indexed by page number.
     */
    private final ArrayList regularPages = new ArrayList();

    protected FlipPage reorderingTile;
    /**
     * Camera offset along z, negative; it is set in onSurfaceChanged and applied at the start of
     * every frame.
     */
    protected float viewZ;

    /**
     * Set by markSizeChanged; the next frame frees page textures without caching them and then
     * clears the flag.
     */
    private boolean sizeChanged;

    /**
     * Tiles replaced or removed as the reordering tile; their textures are freed on the next
     * frame, inside onDrawFrame.
     */
    private final List retiredTiles = new ArrayList(4);
    /**
     * Holds PageStackRenderer tiles in consecutive pairs; the frame loops walk it two entries at a
     * time from the end.
     */
    private final ArrayList tilePairs = new ArrayList();

    /**
     * Set from the extension string when the surface is created; it decides whether textures are
     * padded to powers of two.
     */
    public boolean hasNpotTextures;
    /**
     * The part of the padded back texture that the image covers, 1×1 with NPOT support; FlipTitle
     * reads it for its texture coordinates.
     */
    PointF textureScale;

    private final Interpolator decelerateInterpolator;
    private final Interpolator tileInterpolator;

    private final List pendingRunnables = new ArrayList();
    /**
     * Slot 0 holds the front-page texture and slot 1 the back-page texture, both created in
     * onSurfaceCreated.
     */
    private int[] textureIds = new int[2];

    private final PageCache callbacks;
    /**
     * While true, frames free page textures, empty the cache and draw no pages.
     */
    boolean bitmapsDisabled;
    /**
     * Image sizes of the two page textures.
     */
    Rect frontPageRect, backPageRect;

    // When an angle difference between two pages is less than this value (in radians), don't draw them
    public static float angleThreshold = (float) Math.PI / 30.0f;

    public PageRenderer(PageCache callbacks, Context resmgr) {
        super();

        surfaceView = callbacks.glView;

        this.callbacks = callbacks;
        resources = resmgr.getResources();

        decelerateInterpolator = new DecelerateInterpolator();
        tileInterpolator = new EaseInOutInterpolator();

        // Only the image bounds are read, not the pixels; the same Options object serves both
        // calls, and the second call overwrites its out fields.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, R.drawable.frontTexture, opt);
        frontPageRect = new Rect(0, 0, opt.outWidth, opt.outHeight);
        BitmapFactory.decodeResource(resources, R.drawable.backTexture, opt);
        backPageRect = new Rect(0, 0, opt.outWidth, opt.outHeight);
    }

    // Lock synchronizing all drawing calls, bitmap garbage collection, page addition, etc.
    // Semaphore instead of lock so we can do tryAcquire.
    private Thread lockOwner;
    /**
     * One permit, not fair; reentrancy comes from lockOwner and lockDepth.
     */
    private final Semaphore renderLock = new Semaphore(1, false);
    private AtomicInteger lockDepth = new AtomicInteger();

    /**
     * lockStartMillis is when the owner began waiting and lockAcquiredMillis when it got the
     * permit; releaseLock compares them with the release time.
     */
    private long lockStartMillis;
    private long lockAcquiredMillis;
    private String lockReason;

    /**
     * When the owning thread enters again, only the depth goes up, so nested calls, such as
     * setReorderingTile calling removeReorderingTile, do not deadlock. Other threads block,
     * ignoring interrupts, until the permit is free.
     */
    public final void acquireLock(String reason) {
        Thread me = Thread.currentThread();

        if (me == lockOwner) {
            lockDepth.incrementAndGet();
            return;
        }

        long start = System.currentTimeMillis();
        renderLock.acquireUninterruptibly();
        lockStartMillis = start;
        lockAcquiredMillis = System.currentTimeMillis();
        lockReason = reason;
        lockOwner = me;
        lockDepth.incrementAndGet();
    }

    /**
     * Like acquireLock, but waits at most 20 ms; it returns false on timeout or if interrupted
     * while waiting.
     */
    public final boolean tryAcquireLock(String reason) {
        Thread me = Thread.currentThread();

        if (me == lockOwner) {
            lockDepth.incrementAndGet();
            return true;
        }

        long start = System.currentTimeMillis();
        try {
            if (renderLock.tryAcquire(20, TimeUnit.MILLISECONDS)) {
                lockStartMillis = start;
                lockAcquiredMillis = System.currentTimeMillis();
                lockReason = reason;
                lockOwner = me;
                lockDepth.incrementAndGet();
                return true;
            }
        } catch (InterruptedException ex) {
        }

        return false;
    }

    /**
     * Every acquire, re-entries included, needs one release; the permit is returned only when the
     * depth drops back to 0, and a call from a thread that does not own the lock throws.
     */
    public final void releaseLock() {
        Thread me = Thread.currentThread();

        if (me != lockOwner) {
            throw new RuntimeException("wrong thread!");
        }

        if (lockDepth.decrementAndGet() == 0) {
            if (log.isEnabled()) {
                long end = System.currentTimeMillis();
                if (end - lockStartMillis > 20) {
                    Object[] arguments = {me.getName(), lockReason, lockAcquiredMillis - lockStartMillis, end - lockAcquiredMillis};
                    Logger2 logger2 = log;
                }
            }
            // The owner is cleared before the permit is released, so this line cannot overwrite
            // the owner set by the next thread to get the permit.
            lockOwner = null;
            renderLock.release();
        }
    }

    public final GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * index is a regular page number; the page goes one position further along in allPages because
     * the start bookend sits at 0. With pages P0 to P2, allPages is [S, P0, P1, P2, E]; addPage(X,
     * 1) raises P1 to 2, P2 to 3 and E's index as well, then X takes index 1 at position 2.
     */
    public final void addPage(FlipPage page, int index) {
        acquireLock("addPage");

        try {
            if (startBookEnd == null || endBookEnd == null) {
                throw new RuntimeException("Set start and end bookend pages before adding regular pages");
            }

            // bump up indices
            for (int i = index + 1; i < allPages.size(); i++)
                ((FlipPage) allPages.get(i)).index++;

            page.index = index;
            regularPages.add(index, page);
            allPages.add(index + 1, page);
        } finally {
            releaseLock();
        }
    }

    /**
     * The reverse of addPage: removes regular page index, releases its bitmap and drops its
     * allPages entry at index + 1. After removal, the entries from index + 1 on are the pages that
     * followed plus the end bookend, and each index drops by one.
     */
    final void removePage(int index) {
        acquireLock("removePage");

        try {
            FlipPage pg = (FlipPage) regularPages.remove(index);
            pg.releaseBitmap();

            allPages.remove(index + 1);

            // Bump down indices
            for (int i = index + 1; i < allPages.size(); i++) {
                ((FlipPage) allPages.get(i)).index--;
            }
        } finally {
            releaseLock();
        }
    }

    /******** Tiles ********/
    public final void addTile(PageStackRenderer tile) {
        acquireLock("add tile");
        try {
            // Tiles must arrive in pairs, because onDrawFrame reads this list two entries at a
            // time.
            tilePairs.add(tile);
        } finally {
            releaseLock();
        }
    }

    /**
     * Any previous tile is retired first through a nested lock acquire, so its texture is freed on
     * the next frame.
     */
    public final void setReorderingTile(FlipPage tile) {
        acquireLock("setReorderingTile");
        try {
            if (reorderingTile != null) {
                removeReorderingTile();
            }

            reorderingTile = tile;
            surfaceView.requestRender();
        } finally {
            releaseLock();
        }
    }

    public final void removeReorderingTile() {
        acquireLock("removeReorderingTile");
        try {
            if (reorderingTile != null) {
                // Only queued here; its texture is deleted in onDrawFrame.
                retiredTiles.add(reorderingTile);
                reorderingTile = null;
                surfaceView.requestRender();
            }
        } finally {
            releaseLock();
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        String exts = gl.glGetString(GL10.GL_EXTENSIONS);
        // NPOT support is decided from the extension name alone.
        hasNpotTextures = exts.contains("GL_OES_texture_npot");

        {
            String str = "GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER);
            str = "GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR);
            str = "GL_VERSION = " + gl.glGetString(GL10.GL_VERSION);
            str = "GL_EXTENSIONS = " + gl.glGetString(GL10.GL_EXTENSIONS);

        }

        // Global GL flags
        gl.glEnable(GL10.GL_TEXTURE_2D);						// Enable Texture Mapping
        gl.glShadeModel(GL10.GL_SMOOTH);						// Enable Smooth Shading
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);				// Black Background
        gl.glClearDepthf(1.0f);									// Depth Buffer Setup
        gl.glEnable(GL10.GL_DEPTH_TEST);						// Enables Depth Testing
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);	// Premultiplied Alpha Blending
        gl.glDepthFunc(GL10.GL_LEQUAL);							// The Type Of Depth Testing To Do
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_NICEST);

        // Deletes any names left in textureIds before generating new ones; on the first creation
        // they are 0, which glDeleteTextures ignores.
        gl.glDeleteTextures(2, textureIds, 0);
        gl.glGenTextures(1, textureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

        {
            // The front texture is uploaded at its own size, with no padding or scale, whatever
            // hasNpotTextures is.
            CachedBitmap cachedPage = BitmapCache.instance.get(R.drawable.frontTexture);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, cachedPage.getBitmap(), 0);
            // Released straight after upload, since GL keeps its own copy.
            cachedPage.release();
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        gl.glGenTextures(1, textureIds, 1);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

        CachedBitmap cachedPage = BitmapCache.instance.get(R.drawable.backTexture);
        Bitmap bitmap = cachedPage.getBitmap();
        boolean needsRecycle = false;
        // getConfig() is null for formats outside Bitmap.Config. Such bitmaps are copied to
        // ARGB_8888 before upload; the cached page is released at once and the copy is recycled
        // after upload. Otherwise the cached page is released after upload.
        if (bitmap.getConfig() == null) {
            try {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            } catch (OutOfMemoryError error) {
                // On OutOfMemoryError, the cache is asked to make room for width × height pixels
                // and the copy is tried once more; a second failure propagates.
                BitmapCache.instance.makeRoom(bitmap.getWidth() * bitmap.getHeight());
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            cachedPage.release();
            needsRecycle = true;
        }
        if (hasNpotTextures) {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            textureScale = new PointF(1.0f, 1.0f);
        } else {
            // For example, without NPOT support a 320×480 image goes into a 512×512 texture, so
            // textureScale is 320/512 = 0.625 by 480/512 = 0.9375, and quads sample only that
            // corner.
            int width = MathUtil.nextPowerOfTwo(bitmap.getWidth());
            int height = MathUtil.nextPowerOfTwo(bitmap.getHeight());
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
            GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textureScale = new PointF((float) backPageRect.width() / width, (float) backPageRect.height() / height);
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
        if (needsRecycle)
            bitmap.recycle();
        else
            cachedPage.release();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The 45° field of view shows a half-height of |viewZ| × tan 22.5° at z = 0. At 480×762,
        // viewZ is −3.83, and 3.83 × 0.414 ≈ 1.587 ≈ 762/480, so the view's width spans 2 units at
        // any size.
        viewZ = -3.83f * height / 762.0f / width * 480.0f; // Camera offset to account for dimensions
        // The near plane sits height/width (half the view height in these units) plus 0.1 in front
        // of z = 0, and the far plane 0.1 behind it; at 480×762 this gives 2.14 to 3.93.
        GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, -viewZ - 2.0f / width * height / 2.0f - 0.1f, -viewZ + 0.1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Culling stays on for later frames, so quads show only their counter-clockwise side.
        gl.glEnable(GL10.GL_CULL_FACE);
    }

    /**
     * Frees a page's GL texture rather than drawing anything, and only when the page has a texture
     * and is flipping or bitmaps are disabled. If save is true and fewer than ten textures are
     * cached, the name and size go into textureCache instead of being deleted; either way
     * pg.reset() follows.
     */
    private void drawPageTexture(GL10 gl, FlipPage pg, boolean save) {
        if (pg.hasTexture() && (pg.isFlipping() || bitmapsDisabled)) {
            int[] textureToDelete = pg.textureId;
            int width = pg.textureWidth;
            int height = pg.textureHeight;
            if (save && textureCache.size() < maxCachedTextures) {
                textureCache.add(new CachedTexture(textureToDelete[0], width, height));
                if (log.isEnabled()) {
                    Object[] arguments = {textureToDelete[0]};
                    Logger2 logger2 = log;

                }
            } else {
                gl.glDeleteTextures(1, pg.textureId, 0);
            }
            pg.reset();
        }
    }

    /**
     * Searches from the end and removes and returns the newest cached texture of exactly width ×
     * height. It returns 0, a name glGenTextures never gives out, when nothing matches.
     */
    final int takeCachedTexture(int width, int height) {
        for (int i = textureCache.size(); --i >= 0; ) {
            CachedTexture cacher = (CachedTexture) textureCache.get(i);
            if (cacher.width == width && cacher.height == height) {
                textureCache.remove(i);
                if (log.isEnabled()) {
                    Object[] arguments = {cacher.textureId};
                    Logger2 logger2 = log;

                }
                return cacher.textureId;
            }
        }
        return 0;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Held for the whole frame, so the page, tile and bookend lists cannot change mid-draw.
        acquireLock("onDrawFrame");

        try {
            boolean animating = false;

            // Tile pairs still in the list keep frames coming even if nothing else moves.
            if (!tilePairs.isEmpty()) {
                animating = true;
            }

            for (int i = allPages.size(); --i >= 0; ) {
                FlipPage pg = (FlipPage) allPages.get(i);
                // A size change or disabled bitmaps delete textures outright; a pending reload
                // offers them to the cache for takeCachedTexture.
                if (sizeChanged || bitmapsDisabled) {
                    drawPageTexture(gl, pg, false);
                } else if (pg.reloadPending) {
                    drawPageTexture(gl, pg, true);
                }
            }

            if (retiredTiles.size() > 0) {
                for (int i = retiredTiles.size(); --i >= 0; ) {
                    drawPageTexture(gl, (FlipPage) retiredTiles.get(i), false);
                }
                retiredTiles.clear();
            }

            // While bitmaps are disabled, cached textures are deleted as well, so the cache stays
            // empty.
            if (bitmapsDisabled && textureCache.size() > 0) {
                int[] oneTexture = new int[1];
                for (Iterator iter = textureCache.iterator(); iter.hasNext(); ) {
                    CachedTexture cacher = (CachedTexture) iter.next();
                    oneTexture[0] = cacher.textureId;
                    gl.glDeleteTextures(1, oneTexture, 0);
                }
                textureCache.clear();
            }

            gl.glClearColor(0, 0, 0, 0);
            gl.glLoadIdentity();
            gl.glTranslatef(0.0f, 0.0f, viewZ);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

            /* add slight depth */
            gl.glScalef(1.0f, 1.0f, 0.4f);

            int pagesRendered = 0;
            /*
             * animate pages
             */
            for (int i = 0, pagesSize = allPages.size(); i < pagesSize; i++) {
                FlipPage pg = (FlipPage) allPages.get(i);

                // A page holding a bitmap uploads it to a texture here, before it can be drawn.
                if (pg.hasBitmap()) {
                    pg.loadTexture(gl);
                }
                if (pg.finished && !pg.isAnimating()) {
                    animating = true;

                    // Progress is eased with DecelerateInterpolator, 1 − (1 − t)². From endAngle
                    // 0.5 toward PI at t = 0.5, the eased amount is 0.75, giving 0.5 + 0.75 × 2.64
                    // ≈ 2.48 rad.
                    float fractionComplete = pg.getProgress();
                    float amount = decelerateInterpolator.getInterpolation(fractionComplete);
                    float currentAngle = pg.getEndAngle() + amount * (pg.getTargetAngle() - pg.getEndAngle());
                    // Within 0.001 of an end, the angle snaps to 0 only for a NEXT flip or when no
                    // turn is pending, and to PI only for a PREVIOUS flip or when no turn is
                    // pending.
                    if (currentAngle < 1e-3 && (pg.direction == FlipDirection.NEXT || !pg.turnPending)) {
                        currentAngle = 0;
                    } else if (currentAngle >= Math.PI - 1e-3 && (pg.direction == FlipDirection.PREVIOUS || !pg.turnPending)) {
                        currentAngle = (float) Math.PI;
                    }
                    pg.setAngle(currentAngle);

                    // Progress of exactly 1 ends the animation: finished is cleared, the page
                    // holds from now, and onPageFlipped, when a turn is pending, comes before
                    // onFlipFinished.
                    if (fractionComplete == 1.0f) {
                        pg.finished = false;
                        pg.setHoldUntil(System.currentTimeMillis());

                        boolean turnPending = pg.turnPending;

                        if (turnPending) {
                            callbacks.onPageFlipped(pg.direction);
                        }

                        callbacks.onFlipFinished();
                    }
                }

                // Skip pages whose angle is too close to the previous page's
                boolean atThreshhold = (pg.getAngle() - (i == 0 ? 0 : ((FlipPage) allPages.get(i - 1)).getAngle()) < angleThreshold);
                // A page is drawn only if bitmaps are enabled, its angle is at least
                // angleThreshold (PI/30, about 0.105 rad) past the previous page's (0 for the
                // first page), and it or the previous page is holding. For example, angles 1.00
                // and 1.05 differ by 0.05, so the second page is skipped.
                if (!bitmapsDisabled && !atThreshhold && ((pg.isHolding()
                        || i > 0 && ((FlipPage) allPages.get(i - 1)).isHolding())
                        )) {
                    pg.draw(gl);
                    pagesRendered++;
                    animating = true;
                }
            }
            // Cleared after the free loop above has already acted on it, so a size change affects
            // one frame.
            sizeChanged = false;

            /* Draw tiles */
            // pages are animating
            if (pagesRendered > 0) {
                // Any drawn page cancels every tile pair: their textures are freed and the list is
                // emptied.
                for (int i = tilePairs.size(); --i >= 0; ) {
                    drawPageTexture(gl, (FlipPage) tilePairs.get(i), false);
                }
                tilePairs.clear();
            }

            // Walking pairs from the end, and removing the higher index first, lets a finished
            // pair go without shifting pairs still to be visited. A pair ends when its progress
            // reaches 1 or its callback is inactive; otherwise the first tile turns through the
            // eased progress × PI.
            for (int ii = tilePairs.size() - 2; ii >= 0; ii -= 2) {
                PageStackRenderer tile1 = (PageStackRenderer) tilePairs.get(ii);
                PageStackRenderer tile2 = (PageStackRenderer) tilePairs.get(ii + 1);

                float progress = tile1.getProgress();
                float interpolated = tileInterpolator.getInterpolation(progress);
                if (progress >= 1.0f || !tile1.callback.isActive()) {
                    drawPageTexture(gl, tile1, false);
                    drawPageTexture(gl, tile2, false);
                    tilePairs.remove(ii + 1);
                    tilePairs.remove(ii);
                } else {
                    tile1.setAngle(interpolated * (float) Math.PI);
                }
            }

            for (int i = tilePairs.size() - 2; i >= 0; i -= 2) {
                PageStackRenderer tile1 = (PageStackRenderer) tilePairs.get(i);
                PageStackRenderer tile2 = (PageStackRenderer) tilePairs.get(i + 1);
                if (tile1.hasBitmap()) {
                    tile1.loadTexture(gl);
                }
                if (tile2.hasBitmap()) {
                    tile2.loadTexture(gl);
                }
                tile1.draw(gl);

                /**
                 * Hide the second tile if its angle is too close to the first. This keeps us from drawing a
                 * zillion overlapping tiles which all only show up as one.
                 */
                if (tile2.getAngle() - tile1.getAngle() > angleThreshold) {
                    tile2.draw(gl);
                }
            }

            /* Draw reordering tile */
            if (reorderingTile != null) {
                if (reorderingTile.hasBitmap()) {
                    reorderingTile.loadTexture(gl);
                }
                // Drawn last, with depth testing off and blending on, so it lies over pages and
                // tiles; both flags are restored afterwards.
                gl.glDisable(GL10.GL_DEPTH_TEST);
                gl.glEnable(GL10.GL_BLEND);
                reorderingTile.draw(gl);
                gl.glDisable(GL10.GL_BLEND);
                gl.glEnable(GL10.GL_DEPTH_TEST);
            }

            /* Done drawing */

            if (animating) {
                // A new frame is requested only while something moves or a tile pair remains.
                surfaceView.requestRender();
            }

            // Check for error codes
            {
                // Reads one error code per frame and reports it by kind; codes other than those
                // listed are not reported.
                int errcode = gl.glGetError();

                if (errcode != GL10.GL_NO_ERROR) {
                    if (errcode == GL10.GL_OUT_OF_MEMORY) {
                        Logger2.ErrorReporter.error("OpenGL is out of memory, that's bad");
                    } else if (errcode == GL10.GL_INVALID_OPERATION) {
                        Logger2.ErrorReporter.error("OpenGL says invalid operation");
                    } else if (errcode == GL10.GL_INVALID_VALUE) {
                        Logger2.ErrorReporter.error("OpenGL says invalid value");
                    } else if (errcode == GL10.GL_INVALID_ENUM) {
                        Logger2.ErrorReporter.error("OpenGL says invalid enum");
                    } else if (errcode == GL10.GL_STACK_OVERFLOW) {
                        Logger2.ErrorReporter.error("OpenGL says stack overflow");
                    } else if (errcode == GL10.GL_STACK_UNDERFLOW) {
                        Logger2.ErrorReporter.error("OpenGL says stack underflow");
                    }
                }
            }

            // Run enqueued runnables
            synchronized (pendingRunnables) {
                // Posted from the last queued to the first, each with a 50 ms delay on the main
                // thread, after this frame's drawing.
                for (int i = pendingRunnables.size(); --i >= 0; ) {
                    Runnable runnable = (Runnable) pendingRunnables.get(i);
                    MainApp.instance.postToMainDelayed(50, runnable);
                }
                pendingRunnables.clear();
            }
        } finally {
            releaseLock();
        }
    }

    /**
     * −1 maps to the start bookend, and any number at or past the page count maps to the end
     * bookend; anything below −1 gives null.
     */
    public final FlipPage getPage(int pgNum) {
        if (pgNum < -1) {
            return null;
        } else if (pgNum == -1) {
            return startBookEnd;
        } else if (pgNum >= regularPages.size()) {
            return endBookEnd;
        } else {
            return (FlipPage) regularPages.get(pgNum);
        }
    }

    public final int getPageCount() {
        return regularPages.size();
    }

    public final int[] getTextureIds() {
        return textureIds;
    }

    private FlipPage startBookEnd, endBookEnd;

    /**
     * The new bookend replaces any previous one and takes index −1 and position 0 in allPages;
     * addPage's index arithmetic depends on it being there.
     */
    public final void setStartBookEnd(FlipPage startBookEnd) {
        acquireLock("setStartBookEndPage");
        try {
            if (this.startBookEnd != null) {
                allPages.remove(this.startBookEnd);
            }

            this.startBookEnd = startBookEnd;
            startBookEnd.index = -1;
            allPages.add(0, startBookEnd);
            startBookEnd.usesSharedBuffers = true;
        } finally {
            releaseLock();
        }
    }

    public final FlipPage getStartBookEnd() {
        return startBookEnd;
    }

    /**
     * Appended after the last entry, so regular pages added later are inserted before it.
     */
    public final void setEndBookEnd(FlipPage endBookEnd) {
        acquireLock("setEndBookEndPage");
        try {
            if (this.endBookEnd != null) {
                allPages.remove(this.endBookEnd);
            }

            this.endBookEnd = endBookEnd;
            allPages.add(endBookEnd);
            endBookEnd.usesSharedBuffers = true;
        } finally {
            releaseLock();
        }
    }

    public final FlipPage getEndBookEnd() {
        return endBookEnd;
    }

    /**
     * Queue a runnable to be posted to the main thread after the next frame is drawn.
     *
     * @param r Runnable to post once the current frame is finished.
     */
    public final void queueRunnable(Runnable r) {
        // Guarded by the list's own monitor rather than the render lock, so queuing does not wait
        // for a frame in progress.
        synchronized (pendingRunnables) {
            pendingRunnables.add(r);
        }
    }

    /**
     * While this is in effect, page textures are freed and pages are not drawn.
     */
    final void disableBitmaps() {
        // Setting the flag takes no lock; the lock guards only the loop that releases bitmaps, and
        // the GL textures are freed later by onDrawFrame.
        bitmapsDisabled = true;

        acquireLock("noBitmaps");
        try {
            // Make sure we don't have any loaded bitmaps
            for (FlipPage pg : (ArrayList<FlipPage>) regularPages) {
                pg.releaseBitmap();
            }
        } finally {
            releaseLock();
        }
    }

    /**
     * Undo the effects of disableBitmaps().
     */
    final void enableBitmaps() {
        // Only clears the flag; nothing is reloaded here.
        bitmapsDisabled = false;
    }

    public final void markSizeChanged() {
        acquireLock("setSizeChanged");
        try {
            // The next onDrawFrame consumes this, freeing page textures without caching them, and
            // then clears it.
            sizeChanged = true;
        } finally {
            releaseLock();
        }
    }
}
