package flipboard.gui.gl;

import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Page with explicitly assigned neighbours and its own texture coordinate buffers.
 */
public final class PageStackRenderer extends FlipPage {

    PageCallback callback;
    /**
     * Set only through the setters; until then they are null, and the previous angle reads as 0.
     */
    private FlipPage nextPage;
    private FlipPage previousPage;
    /**
     * Static, so shared by all instances of this class, but separate from FlipPage's buffers.
     * Each holds 8 floats.
     */
    protected static final FloatBuffer ownFrontTexBuffer;
    protected static final FloatBuffer ownBackTexBuffer;

    static {
        //prepare front texture buffer
        ByteBuffer frontByteBuffer = ByteBuffer.allocateDirect(4 * 8);
        frontByteBuffer.order(ByteOrder.nativeOrder());
        ownFrontTexBuffer = frontByteBuffer.asFloatBuffer();

        //prepare back texture buffer
        ByteBuffer backByteBuffer = ByteBuffer.allocateDirect(4 * 8);
        backByteBuffer.order(ByteOrder.nativeOrder());
        ownBackTexBuffer = backByteBuffer.asFloatBuffer();
    }


    public PageStackRenderer(PageCache pageCache, View view, final PageRenderer renderer) {
        super(pageCache, view, renderer);
    }

    public final void setPreviousPage(FlipPage previousPage) {
        this.previousPage = previousPage;
    }

    public final void setNextPage(FlipPage nextPage) {
        this.nextPage = nextPage;
    }

    @Override
    public final FlipPage getPreviousPage() {
        return previousPage;
    }

    @Override
    public final FlipPage getNextPage() {
        return nextPage;
    }

    // restarts the animation clock with an 800 ms duration
    public final void restartAnimation() {
        duration = 800f;
        startTime = System.currentTimeMillis();
    }

    public final void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignores usesSharedBuffers and always returns this class's own buffer; the same holds for the
     * back buffer.
     */
    @Override
    final FloatBuffer getFrontTexBuffer() {
        return ownFrontTexBuffer;
    }

    @Override
    final FloatBuffer getBackTexBuffer() {
        return ownBackTexBuffer;
    }

}
