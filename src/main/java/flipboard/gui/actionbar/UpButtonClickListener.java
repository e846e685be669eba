/*
 * A tap on the bar's up button calls its activity's onBackPressed, acting as the back key.
 */
package flipboard.gui.actionbar;

import android.view.View;

final class UpButtonClickListener implements View.OnClickListener {
    final FLActionBar bar;

    UpButtonClickListener(FLActionBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        bar.activity.onBackPressed();
    }
}
