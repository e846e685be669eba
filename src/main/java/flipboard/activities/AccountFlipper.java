/*
 * A ViewFlipper used as a page stack for the account chooser. pushPage appends a view together
 * with an adapter and slides forward. popPage drops the top adapter, slides back, and removes the
 * view that was showing along with any views after it. The stack holds one adapter for each pushed
 * view.
 */
package flipboard.activities;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

final class AccountFlipper extends ViewFlipper {
    final ChooseAccountActivity activity;
    List stack = new ArrayList();

    AccountFlipper(ChooseAccountActivity chooseAccountActivity, Context context) {
        super(context);
        activity = chooseAccountActivity;
    }

    public final boolean isFirstPage() {
        // The chooser is on its root page when the view being shown is child 0.
        return indexOfChild(getCurrentView()) == 0;
    }

    public final void pushPage(View view, AccountAdapter page) {
        stack.add(page);
        addView(view);
        // The first page appears without animation. Each later page slides in from the right over
        // 350 ms while the old page leaves to the left. Type 2 is Animation.RELATIVE_TO_PARENT, so
        // 1.0f is one full parent width.
        if (getChildCount() > 1) {
            Animation translateAnimation = new TranslateAnimation(2, 1.0f, 2, 0.0f, 2, 0.0f, 2, 0.0f);
            translateAnimation.setDuration(350);
            setInAnimation(translateAnimation);
            translateAnimation = new TranslateAnimation(2, 0.0f, 2, -1.0f, 2, 0.0f, 2, 0.0f);
            translateAnimation.setDuration(350);
            setOutAnimation(translateAnimation);
            showNext();
        }
    }

    public final void popPage() {
        ((AccountAdapter) stack.remove(stack.size() - 1)).notifyDataSetChanged();
        Animation translateAnimation = new TranslateAnimation(2, -1.0f, 2, 0.0f, 2, 0.0f, 2, 0.0f);
        translateAnimation.setDuration(350);
        setInAnimation(translateAnimation);
        translateAnimation = new TranslateAnimation(2, 0.0f, 2, 1.0f, 2, 0.0f, 2, 0.0f);
        translateAnimation.setDuration(350);
        setOutAnimation(translateAnimation);
        // The index is taken before showPrevious. Example: with 3 children showing index 2, the
        // flipper moves to 1 and removes 1 view at index 2.
        int indexOfChild = indexOfChild(getCurrentView());
        showPrevious();
        removeViews(indexOfChild, getChildCount() - indexOfChild);
    }
}
