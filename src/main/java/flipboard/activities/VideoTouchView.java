/*
 * VideoView whose every touch toggles the activity's media controller and is then passed on to
 * VideoView's own handling.
 */
package flipboard.activities;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.VideoView;

final class VideoTouchView extends VideoView {
    final VideoActivity activity;

    VideoTouchView(VideoActivity videoActivity, Context context) {
        super(context);
        activity = videoActivity;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (activity.mediaController.isShowing()) {
            activity.mediaController.hide();
        } else {
            // The controller hides itself after 5000 ms, that is 5 seconds, without further
            // touches.
            activity.mediaController.show(5000);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
