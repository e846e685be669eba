/*
 * Keeps the latest requested address in url. setImage(String) records it, fetches the bitmap on
 * MainApp's work queue through fetch, and posts the result back to the view's thread, where it is
 * shown only if url still matches. setImage(int) and setImage(null) clear or reset url, so any
 * pending result is dropped. fetch opens the address and decodes one bitmap; on an I/O failure it
 * logs and returns null.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import flipboard.contentdrawer.MainApp;
import flipboard.util.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An image view that shows a drawable at once, or fetches an image URL off the main thread. The
 * default image shows until the fetched one arrives, and stays when the fetch fails.
 */
public class DownloadImageView extends ImageView {
    static final Logger2 log = Logger2.create("images");

    private String url;

    public DownloadImageView(Context context) {
        super(context);
    }

    public DownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setDefaultImage(int drawableId) {
        // A default is ignored once an address is set, so it never covers a fetched image or one
        // still on its way.
        if (url == null) {
            setImageResource(drawableId);
        }
    }

    public final void setImage(int drawableId) {
        url = null;
        setImageResource(drawableId);
    }

    public final void setImage(final String imageUrl) {
        url = imageUrl;
        if (imageUrl == null) {
            return;
        }
        MainApp.instance.workQueue.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(imageUrl);
                // A failed fetch, or data BitmapFactory cannot decode, posts nothing and leaves
                // whatever image is shown.
                if (bitmap != null) {
                    // post runs this on the view's UI thread, so both the read of url and
                    // setImageBitmap happen there.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // a later setImage wins over this fetch
                            if (imageUrl.equals(url)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    static Bitmap fetch(String imageUrl) {
        try {
            InputStream in = new URL(imageUrl).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            log.warning("image %s not loaded: %E", imageUrl, e);
            return null;
        }
    }
}
