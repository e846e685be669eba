/*
 * Sets up a GL surface view that draws only on request, with a renderer whose start and end book
 * ends are created here. The renderer's flip reports arrive on the GL thread and are posted to a
 * main-thread handler. There, onPageFlipped lowers the pending turn count before calling
 * pageTurned, and onFlipFinished calls flipSettled. startFlip marks the page finished, notes its
 * draw count and asks for a frame. After the flip's duration plus a margin, it checks under the
 * renderer lock whether any frame was drawn. If none was, it sets the page to its end state and
 * reports the turn and the settle itself.
 */
package flipboard.gui.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import flipboard.util.Logger2;

/**
 * Host of the GL page flip: a GLSurfaceView drawn by a PageRenderer, with a FlipTitle as the start
 * book end. The renderer reports flips from the GL thread; they are handed to the main thread.
 * When no frame is drawn at all (no GL surface), a started flip is completed without one.
 */
public abstract class PageCache extends ViewGroup {
    public final GLSurfaceView glView;
    final PageRenderer renderer;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Raised by addPendingTurn and lowered on the main thread each time a turn is reported.
     */
    int pendingTurns;
    boolean turnPending;

    public PageCache(Context context) {
        super(context);
        glView = new GLSurfaceView(context);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil
        // buffer.
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        renderer = new PageRenderer(this, context);
        glView.setRenderer(renderer);
        // Frames are drawn only when requestRender is called, as startFlip does.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        addView(glView);
        renderer.setStartBookEnd(new FlipTitle(this, renderer));
        renderer.setEndBookEnd(new FlipPage(this, null, renderer));
    }

    /**
     * A turn reached its page: the current page moves one step in that direction.
     */
    abstract void pageTurned(FlipDirection direction);

    /**
     * A flip came to rest, whether it turned a page or sprang back.
     */
    abstract void flipSettled();

    final void onPageFlipped(final FlipDirection direction) {
        handler.post(new Runnable() {
            public void run() {
                // Lowered before pageTurned runs, so the subclass sees a count that already
                // excludes this turn.
                pendingTurns--;
                pageTurned(direction);
            }
        });
    }

    final void onFlipFinished() {
        handler.post(new Runnable() {
            public void run() {
                flipSettled();
            }
        });
    }

    final void addPendingTurn(FlipDirection direction) {
        pendingTurns++;
    }

    final void setTurnPending(boolean turnPending) {
        this.turnPending = turnPending;
    }

    /**
     * Starts the renderer's flip of page and, should no frame be drawn by the time it would end,
     * ends it the way the renderer would.
     */
    final void startFlip(final FlipPage page, FlipDirection direction, float velocity) {
        page.startFlip(direction, velocity);
        page.finished = true;
        // Snapshot of the draw count. If the renderer draws a frame before the timer fires, the
        // count no longer matches and the fallback below does nothing.
        final int drawCount = page.drawCount;
        glView.requestRender();
        // The delay gives the renderer time to draw. For example, a 300 ms flip is checked at 400
        // ms; a fractional duration is truncated.
        handler.postDelayed(new Runnable() {
            public void run() {
                renderer.acquireLock("complete flip");
                try {
                    // If finished was cleared or a frame has been drawn since the start, the
                    // renderer is running the flip and nothing is done here.
                    if (!page.finished || page.drawCount != drawCount) {
                        return;
                    }
                    page.finished = false;
                    // Jumps straight to the end of the flip: the target angle, with the hold
                    // ending now.
                    page.setAngle(page.getTargetAngle());
                    page.setHoldUntil(System.currentTimeMillis());
                } finally {
                    renderer.releaseLock();
                }
                // The lock is already released, and these calls only post to the handler. A
                // turning flip reports its turn first; a spring-back reports only the settle.
                if (page.turnPending) {
                    onPageFlipped(page.direction);
                }
                onFlipFinished();
            }
        }, (long) page.duration + 100);
    }

    public final void dumpGl() {
        Logger2 log = Logger2.main;
        log.info("pages=%d pendingTurns=%d turnPending=%s", renderer.getPageCount(), pendingTurns, turnPending);
        // Runs one index before the first page through one past the last, so the slots on both
        // sides are logged too.
        for (int i = -1; i <= renderer.getPageCount(); i++) {
            FlipPage page = renderer.getPage(i);
            log.info("page %d: angle=%.3f finished=%s texture=%s bitmap=%s draws=%d", i, page.getAngle(), page.finished, page.hasTexture(), page.hasBitmap(), page.drawCount);
        }
    }
}
