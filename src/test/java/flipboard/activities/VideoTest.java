package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import flipboard.TestServer;
import flipboard.app.R;

/**
 * Where VideoActivity plays the address its uri extra carries.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Rule
    public final TestServer server = new TestServer();

    static VideoActivity play(String type, String address) {
        // Uri.encode keeps the address's own ? and = from splitting the outer query, so the url
        // parameter decodes back to the exact address.
        Intent intent = new Intent().putExtra("uri", Uri.parse("video://" + type + "?url=" + Uri.encode(address)));
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @Test
    public void h264PlaysHereAndOthersGoToAViewer() {
        VideoActivity here = play("h264", "http://example.com/clip.mp4");
        // An h264 address starts no other screen; it plays in place.
        assertNull(shadowOf(here).getNextStartedActivity());
        VideoView video = (VideoView) ((ViewGroup) here.findViewById(R.id.video_container)).getChildAt(0);
        assertEquals("http://example.com/clip.mp4", shadowOf(video).getVideoURIString());

        VideoActivity youtube = play("web", "https://www.youtube.com/watch?v=abc");
        Intent viewer = shadowOf(youtube).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://www.youtube.com/watch?v=abc", viewer.getDataString());
    }
}
