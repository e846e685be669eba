/*
 * When the animation it listens to ends, puts the stored text into the link view and fades the
 * view in from fully transparent over 700 ms.
 */
package flipboard.activities;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class TextFadeInAnimationListener implements Animation.AnimationListener {
    private final ComposeActivity activity;
    private final String text;

    TextFadeInAnimationListener(ComposeActivity composeActivity, String str) {
        this.activity = composeActivity;
        this.text = str;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(700);
        // Fill-after keeps the final alpha of 1 applied once the fade ends.
        fadeInAnimation.setFillAfter(true);
        this.activity.linkView.setText(this.text);
        this.activity.linkView.startAnimation(fadeInAnimation);
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
