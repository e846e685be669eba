/*
 * Runs PageRenderer's frame and surface callbacks directly on the test thread, with a GL proxy and
 * a PageCache subclass that records what it is told. The flip test starts flips on two FlipPage
 * objects and draws a frame mid-flip and another after the flip's duration. It then idles the main
 * looper before reading the host's turn and settle records. The surface test checks that
 * onSurfaceCreated leaves the back texture's users field as it found it.
 */
package flipboard.gui.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.io.BitmapCache;
import flipboard.io.CachedBitmap;

/**
 * Frames drawn by the renderer carry a started flip through to its end, and a turn is reported
 * only for a flip that went over.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRendererTest {

    /** The flip's host; it records what the renderer reports. */
    static final class Host extends PageCache {
        /**
         * Directions in the order pageTurned reported them.
         */
        final List<FlipDirection> turned = new ArrayList<>();
        /**
         * Counts flipSettled calls, which happen for flips that turn and for ones that spring
         * back.
         */
        int settled;

        Host(Context context) {
            super(context);
        }

        @Override
        void pageTurned(FlipDirection direction) {
            turned.add(direction);
        }

        @Override
        void flipSettled() {
            settled++;
        }

        /**
         * Left empty, so the host never lays out the pages' views.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }
    }

    /** A GL that accepts every call, reports no error and no extensions, as under no real surface. */
    private static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == String.class ? "" : null);

    @After
    public void forgetApplication() {
        TestServer.forgetApp();
    }

    @Test
    public void framesTurnThePageOnlyWhenTheFlipGoesOver() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host(activity);
        PageRenderer renderer = host.renderer;
        // Two pages, at indexes 0 and 1, each configured 480 by 800.
        for (int i = 0; i < 2; i++) {
            FlipPage page = new FlipPage(host, new View(activity), renderer);
            renderer.addPage(page, i);
            page.configure(false, 480, 800, 480, 800, 0, 0);
        }
        FlipPage first = renderer.getPage(0);

        // A negative release value carries this NEXT flip over.
        host.startFlip(first, FlipDirection.NEXT, -0.05f);
        renderer.onDrawFrame(gl);
        // One frame after the start, the angle lies strictly between 0 and π.
        assertTrue("under way: " + first.getAngle(), first.getAngle() > 0 && first.getAngle() < (float) Math.PI);
        // Sleeping 50 ms past the duration makes the next frame the flip's last, ending at angle 0
        // with the page turned.
        Thread.sleep((long) first.duration + 50);
        renderer.onDrawFrame(gl);
        assertEquals(0f, first.getAngle(), 0f);
        // The host's records are read only after the main looper has run what was posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(FlipDirection.NEXT), host.turned);
        assertEquals(1, host.settled);

        // let go the wrong way: the page springs back and no turn is reported
        FlipPage second = renderer.getPage(1);
        // A positive value sends the page back to π: settled grows to 2 while turned keeps its
        // single NEXT.
        host.startFlip(second, FlipDirection.NEXT, 0.05f);
        Thread.sleep((long) second.duration + 50);
        renderer.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((float) Math.PI, second.getAngle(), 0f);
        assertEquals(1, host.turned.size());
        assertEquals(2, host.settled);
    }

    @Test
    public void aNewSurfaceHandsTheBackPageBackToTheCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageRenderer renderer = new Host(activity).renderer;
        CachedBitmap back = BitmapCache.instance.get(R.drawable.backTexture);
        // TestServer.field reads the field reflectively; the value is taken after the test's own
        // get.
        Object users = TestServer.field(back, "users");
        renderer.onSurfaceCreated(gl, null);
        assertEquals(users, TestServer.field(back, "users"));
        // Returns the test's own reference from the get above.
        back.release();
    }
}
