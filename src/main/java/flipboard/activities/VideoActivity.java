/*
 * Plays or hands off a video whose address is the url query parameter of the uri extra. The uri's
 * host picks the route: h264 plays in an embedded video view with a media controller and a loading
 * dialog. A youtube.com address opens in the YouTube app when it is installed, or else through a
 * view intent, and any other address opens through a view intent. Each route logs a Video Play
 * event, and onDestroy submits a viewed record with the seconds spent. Playback end or error
 * finishes the activity.
 */
package flipboard.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;

import flipboard.app.R;
import flipboard.gui.ActionDialog;
import flipboard.b.ApiResponse;
import flipboard.a.Analytics;
import flipboard.util.Logger2;

import java.util.List;

@SuppressWarnings("deprecation")
public class VideoActivity extends FlipboardActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener {
    public static final Logger2 videoLog = Logger2.create("video");

    /**
     * Cached result of the YouTube package check, shared by all instances for the process: 0 means
     * not yet checked, 1 installed, -1 not found.
     */
    static int youtubeAppState = 0;

    private VideoTouchView videoView;
    Uri videoUri;
    ActionDialog progressDialog;
    LinearLayout videoContainer;
    MediaController mediaController;

    /**
     * Current video size, set when the video is prepared and updated on each size change.
     */
    int videoWidth;
    int videoHeight;
    private MediaPlayer mediaPlayer;
    private Analytics viewTracker;
    /**
     * Wall-clock time of onCreate, used for the duration sent on destroy.
     */
    long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracker is built before super.onCreate so that it exists for onDestroy even when the
        // activity finishes during creation.
        viewTracker = new Analytics("viewed");
        viewTracker.set("itemType", "video");

        startTime = System.currentTimeMillis();

        // Window features must be requested before any content is set, and setContentView comes
        // later in onStart.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void setupHeader() {
    }

    public void onClick(View view) {
        // Taps show the controller for 5000 ms unless the manager hides playback controls;
        // mediaController stays null outside the h264 route.
        if (!manager.hidesPlaybackControls() && mediaController != null) {
            mediaController.show(5000);
        }
    }

    public void onCompletion(MediaPlayer mp) {
        finishPlayback();
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        videoLog.error("Error playing video: %d, %d", what, extra);
        finishPlayback();
        // Returning false tells the player that the error was not handled.
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
        // Dialog id 0 is dismissed only if onCreateDialog ever created it.
        if (progressDialog != null) {
            dismissDialog(0);
        }
        mediaPlayer = mp;

        this.videoHeight = mp.getVideoHeight();
        this.videoWidth = mp.getVideoWidth();

        mp.setOnVideoSizeChangedListener(this);

        mediaController.setEnabled(true);

        mp.setScreenOnWhilePlaying(true);
        // Playback starts as soon as the video is ready, and the screen stays on while it plays.
        videoView.start();
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        this.videoHeight = height;
        this.videoWidth = width;
    }

    private void finishPlayback() {
        finish();
    }
    public static final Logger2 usageLog = Logger2.create("usage");

    @Override
    public void onStart() {
        super.onStart();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final Uri uri = (Uri) extras.get("uri");
            if (uri != null) {
                // The video address is the decoded url query parameter of the extra, and the
                // extra's host names the type; an h264 host selects embedded playback.
                final Uri addressUri = Uri.parse(Uri.decode(uri.getQueryParameter("url")));
                String type = uri.getHost();

                // A match with the address already handled finishes the activity instead of
                // replaying. onStart runs again when the user returns from the launched app or
                // browser, and the intent still carries the same url.
                if (addressUri.equals(videoUri)) {
                    finish();
                } else {
                    videoUri = addressUri;

                    ApiResponse trackingParams = new ApiResponse();
                    trackingParams.put("sourceURL", videoUri.toString());
                    if ("h264".equals(type)) {
                        trackingParams.put("video type", "h264");
                        Analytics.logEvent("Video Play", trackingParams);

                        // Dialog 0 is the loading dialog, and onPrepared dismisses it once the
                        // video is ready.
                        showDialog(0);
                        try {
                            setContentView(R.layout.video);
                            videoContainer = (LinearLayout) findViewById(R.id.video_container);
                            videoView = new VideoTouchView(this, this);
                            videoContainer.addView(videoView);
                            videoView.setOnCompletionListener(this);
                            videoView.setOnErrorListener(this);
                            videoView.setOnPreparedListener(this);
                            videoView.setOnClickListener(this);
                            mediaController = new MediaController(this);
                            mediaController.setAnchorView(videoView);
                            mediaController.setMediaPlayer(videoView);
                            videoView.setMediaController(mediaController);
                            videoView.setVideoURI(videoUri);
                        } catch (Exception e) {
                            videoLog.error(e);
                        }
                    } else if (addressUri.getHost().indexOf("youtube.com") != -1) {
                        trackingParams.put("video type", "youtube");
                        Analytics.logEvent("Video Play", trackingParams);
                        String videoId = null;
                        // The video id is the first v parameter; e.g. watch?v=abc gives abc, and
                        // an address without v leaves null.
                        List<String> queryParameters = addressUri.getQueryParameters("v");
                        if (queryParameters != null && !queryParameters.isEmpty()) {
                            videoId = queryParameters.get(0);
                        }

                        // The package lookup runs once per process, and later videos reuse the
                        // cached state.
                        if (youtubeAppState == 0) {
                            PackageManager pm = getPackageManager();
                            try {
                                pm.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
                                youtubeAppState = 1;
                            } catch (PackageManager.NameNotFoundException e) {
                                youtubeAppState = -1;
                            }
                        }
                        try {
                            // With the app present and an id known, the video opens through the
                            // vnd.youtube scheme. If no activity handles that scheme, control
                            // falls through to the plain view intent below.
                            if (youtubeAppState == 1 && videoId != null) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("vnd.youtube://" + videoId)));
                                    return;
                                } catch (ActivityNotFoundException e) {
                                    // fall through
                                }
                            }
                            startActivity(new Intent(Intent.ACTION_VIEW, addressUri));
                        } catch (Exception e) {
                            videoLog.error(e);
                        }
                    } else {
                        trackingParams.put("video type", "web view");
                        Analytics.logEvent("Video Play", trackingParams);
                        startActivity(new Intent(Intent.ACTION_VIEW, addressUri));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ActionDialog dialog = null;
        switch (id) {
            // Id 0 reuses one VideoConfirmDialog for this activity, and any other id returns null.
            case 0:
                if (progressDialog == null) {
                    dialog = new VideoConfirmDialog(this, this, R.string.loading_video);
                    progressDialog = dialog;
                } else {
                    dialog = progressDialog;
                }
                break;
        }
        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        mediaPlayer = null;
        // Elapsed seconds since onCreate; e.g. 90500 ms gives 90.5.
        Float duration = (System.currentTimeMillis() - startTime) / 1000f;

        if (viewTracker != null) {
            // sourceURL is sent only when onStart resolved an address.
            if (videoUri != null) { viewTracker.set("sourceURL", videoUri.toString()); }
            viewTracker.set("totalDuration", duration);
            viewTracker.submit();
        }

        super.onDestroy();
    }
}
