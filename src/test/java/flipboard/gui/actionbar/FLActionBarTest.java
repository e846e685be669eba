/*
 * Lays out FLActionBar under Robolectric with an ActionMenu and checks which items get buttons,
 * and where the overflow button and bottom bar land. The first test builds a menu of one
 * always-shown item, six icon items and one never-shown item. It measures the bar at six icon
 * widths, then reads getOverflowItems and each item's button from ensureActionButton. The second
 * test shows the up button and the bottom bar and compares their edges. Each test calls measure
 * and layout on the bar itself, because the bar is never added to a window.
 */
package flipboard.gui.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowViewConfiguration;

import flipboard.TestServer;
import flipboard.app.R;

/**
 * The action bar shows the menu items that fit and moves the others, in menu order, to its
 * overflow, whose button sits at the right edge.
 */
@RunWith(RobolectricTestRunner.class)
public class FLActionBarTest {

    @After
    public void forgetApplication() {
        TestServer.forgetApp();
    }

    @Test
    public void itemsThatDoNotFitGoToTheOverflow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionMenu menu = new ActionMenu(activity);
        // Ids 1 to 8 are inserted in order, and that is the menu order the overflow must keep.
        ActionMenuItem always = menu.insertItem(0, 1, 0, "always", -1);
        always.setIconRes(R.drawable.upIcon);
        always.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        List<ActionMenuItem> candidates = new ArrayList<>();
        for (int id = 2; id <= 7; id++) {
            candidates.add(menu.insertItem(0, id, 0, "item" + id, -1).setIconRes(R.drawable.upIcon));
        }
        ActionMenuItem never = menu.insertItem(0, 8, 0, "never", -1);
        never.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        // a device without a menu key, where the bar has an overflow button
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        FLActionBar bar = new FLActionBar(activity);
        bar.setMenu(menu);
        // Six icon widths are shared with the always item and the overflow button; the assertion
        // below requires that some candidates fit and some do not.
        int width = 6 * always.ensureActionButton().getDrawable().getIntrinsicWidth();
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());

        List<?> overflow = bar.getOverflowItems();
        // The never item comes first, ahead of any candidate that did not fit.
        assertEquals(never, overflow.get(0));
        // Overflow entries other than never are overflowed candidates; for example, an overflow of
        // 3 means 2 overflowed and 4 are shown.
        int shown = candidates.size() - (overflow.size() - 1);
        assertTrue("some items fit and some don't: " + shown, shown > 0 && shown < candidates.size());
        // The first shown candidates keep visible buttons inside the width. The rest follow in
        // menu order at overflow index 1 + i - shown, with their buttons GONE.
        for (int i = 0; i < candidates.size(); i++) {
            View button = candidates.get(i).ensureActionButton();
            if (i < shown) {
                assertEquals(View.VISIBLE, button.getVisibility());
                assertTrue(button.getRight() <= width);
            } else {
                assertEquals(candidates.get(i), overflow.get(1 + i - shown));
                assertEquals(View.GONE, button.getVisibility());
            }
        }
        assertEquals(View.VISIBLE, always.ensureActionButton().getVisibility());
        // Element 0 of visibleViews is the overflow button, which ends at the bar's right edge and
        // lies right of the always item.
        View overflowButton = (View) bar.visibleViews.get(0);
        assertEquals(width, overflowButton.getRight());
        assertTrue(overflowButton.getLeft() >= always.ensureActionButton().getRight());

        // with room for all, only the never-shown item is left in the overflow
        bar.measure(MeasureSpec.makeMeasureSpec(20 * width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(1, bar.getOverflowItems().size());
    }

    @Test
    public void theRowStaysAboveTheBottomBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FLActionBar bar = new FLActionBar(activity);
        View up = bar.setUpButtonVisible(true, false);
        View bottom = bar.setBottomBarVisible(true, false);
        bar.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // The message carries both edges so a failure shows the overlap.
        assertTrue(up.getBottom() + " over " + bottom.getTop(), up.getBottom() <= bottom.getTop());
        // The bottom bar ends at the bar's measured height, so the up row sits above it inside the
        // bar.
        assertEquals(bar.getMeasuredHeight(), bottom.getBottom());
    }
}
