package flipboard.gui.gl;

import android.view.animation.Interpolator;

/**
 * An interpolator that rises quadratically to 1 at the breakpoint, then
 * dips along a parabola and settles back at 1 when the input reaches 1.
 */
public final class EaseInOutInterpolator implements Interpolator {

    private final float breakpoint;
    private final float tail;

    public EaseInOutInterpolator() {
        breakpoint = 0.7f;
        tail = (1 - breakpoint) / 2;
    }

    @Override
    public final float getInterpolation(float input) {
        float output;
        // Uses the literal 0.7, not breakpoint, so change both together.
        if (input < 0.7) {
            output = (input/breakpoint) * (input/breakpoint);
        } else {
            // tail is 0.15, so this gives 1 at inputs 0.7 and 1, with its low point 0.85 at input
            // 0.85.
            output = (float) ((1 - tail) + (Math.pow((input-1 + tail),2) * (1/tail)));
        }
        return output;
    }

}
