/*
 * Listener on the drawer's slide animator. Each frame's value becomes the drawer's position, and
 * at the end the animator and its direction are passed to `onSlideFinished`.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves the drawer along with its slide animation and settles it when the animation ends.
 */
final class SlideAnimationListener extends AnimatorListenerAdapter
    implements ValueAnimator.AnimatorUpdateListener
{

    private final MultiDirectionSlidingDrawer drawer;
    /**
     * Passed to `onSlideFinished`, which is told whether this slide was opening or closing.
     */
    private final boolean opening;

    SlideAnimationListener(MultiDirectionSlidingDrawer multidirectionslidingdrawer, boolean flag)
    {
        drawer = multidirectionslidingdrawer;
        opening = flag;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueanimator)
    {
        // The animated value is cast to `Float`, so this listener must be attached to a
        // float-valued animator.
        drawer.setPosition(((Float)valueanimator.getAnimatedValue()).floatValue());
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        // A cancelled animation is no longer the drawer's own, so it settles nothing.
        drawer.onSlideFinished((ValueAnimator)animator, opening);
    }
}
