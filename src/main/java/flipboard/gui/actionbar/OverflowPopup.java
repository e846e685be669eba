/*
 * Builds a vertical list with one white text row per menu item, gives each row an
 * OverflowItemClickListener, and shows the list as a drop-down below the anchor. The popup is
 * focusable and touchable outside, so back or a touch elsewhere dismisses it, and either way
 * onDismiss runs. onDismiss clears the bar's overflowPopup only while it still points at this
 * popup, so a newer one is kept.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import flipboard.app.R;

import java.util.List;

/**
 * The action bar's overflow items as a list under the bar. A tapped item goes to the activity's
 * onMenuItemSelected. When the popup closes the bar forgets it, so the next tap opens a new one.
 */
final class OverflowPopup extends PopupWindow implements PopupWindow.OnDismissListener {
    final Activity activity;
    final FLActionBar bar;
    final View anchor;

    OverflowPopup(Activity activity, FLActionBar bar, View anchor, List items) {
        super(activity);
        this.activity = activity;
        this.bar = bar;
        // With no anchor, the popup hangs from the bar itself.
        this.anchor = anchor != null ? anchor : bar;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // The dimension is used as padding on all four sides of every row.
        int padding = (int) activity.getResources().getDimension(R.dimen.action_bar_padding);
        for (Object o : items) {
            MenuItem item = (MenuItem) o;
            TextView row = new TextView(activity);
            row.setText(item.getTitle());
            row.setTextColor(Color.WHITE);
            row.setTextSize(18);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OverflowItemClickListener(this, item));
            list.addView(row);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.overflow_background)));
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
    }

    final void show() {
        // Drops below the anchor at no offset, aligned to its right side.
        showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
    }

    @Override
    public final void onDismiss() {
        if (bar.overflowPopup == this) {
            bar.overflowPopup = null;
        }
    }
}
