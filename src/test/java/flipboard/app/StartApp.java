/*
 * Runs the app like a device from its launch intent. Each turn builds the named activity, drives
 * it to visible unless it finished in onCreate, then polls up to three seconds for the next intent
 * it starts. When no intent comes, the loop ends and the last activity's class name and the
 * visible text of its view tree are printed.
 */
package flipboard.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command. It plays the device: it opens the launcher's screen, opens each
 * screen the app asks for in its place, and prints the text the last one shows. The app finds
 * its server through server_baseurl, by default the replacement server of the README. With
 * -Dreturning=true the device has been through the app's first run before.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads the returning system property. Clearing do_first_launch skips
        // the first-run screen.
        if (Boolean.getBoolean("returning")) {
            context.getSharedPreferences("flipboard_settings", 0).edit().putBoolean("do_first_launch", false).commit();
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            Class screen = Class.forName(intent.getComponent().getClassName());
            ActivityController controller = Robolectric.buildActivity(screen, intent).create();
            activity = (Activity) controller.get();
            if (!activity.isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            intent = null;
            // Each turn drains the main looper and then sleeps 50 ms. A screen that starts another
            // only after a background load still counts if it does so within three seconds.
            for (long end = System.currentTimeMillis() + 3000; intent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        System.out.println(activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Walks the tree depth first, adding two spaces per level. A view that is not shown hides its
     * whole subtree, and empty text views print nothing.
     */
    static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
