/*
 * Represents one resolved asset address and the file it is stored in under DownloadManager's
 * folder, named so that the same address always maps to the same file. fetch marks the entry
 * Loading and queues download on BitmapCache's worker; download writes the bytes, sets the final
 * state and notifies observers. addObserver either registers an observer while Loading or answers
 * it at once with the current state. release hands the entry back to AssetStore's holder count.
 */
package flipboard.io;

import flipboard.contentdrawer.MainApp;
import flipboard.util.BaseModel;
import flipboard.util.EventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One address of the asset store. A load runs in the background and tells its listener the
 * outcome. A fetch keeps the bytes in DownloadManager's folder, which the cache screen counts and
 * clears, and tells the entry's observers its final state.
 */
public final class CacheEntry extends BaseModel {
    final String url;
    final File file;
    /** Holders from AssetStore.get not yet released. */
    int users;
    /** Null until fetched. */
    private LoadState state;

    CacheEntry(String url) {
        this.url = url;
        // A name-based UUID of the UTF-8 address gives one stable file name per address, free of
        // characters a path can't hold, so a file from an earlier run is found again.
        this.file = new File(DownloadManager.instance.getDirectory(), UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }

    public final void load(final LoadListener listener) {
        MainApp.instance.runInBackground(new Runnable() {
            public void run() {
                LoadResponse response = new LoadResponse(url);
                // The listener is always told Ready, with a response that has read nothing yet;
                // the bytes are fetched when the listener calls getData.
                listener.onEvent(CacheEntry.this, LoadState.Ready, response);
            }
        });
    }

    /**
     * True once the bytes are on disk.
     */
    public final boolean isAvailable() {
        return file.exists();
    }

    public final void release() {
        AssetStore.instance.release(this);
    }

    /**
     * An observer added once the fetch is over is told its outcome at once instead.
     */
    @Override
    public final void addObserver(EventListener observer) {
        // The check shares the lock that download takes before setting the final state. An
        // observer is therefore either registered before the state leaves Loading, and notified,
        // or sees the final state below.
        synchronized (this) {
            if (state == LoadState.Loading) {
                super.addObserver(observer);
                return;
            }
        }
        // Called outside the lock, so the observer's code can't hold up fetch; before any fetch
        // the state passed is null.
        observer.onEvent(this, state, null);
    }

    final synchronized void fetch() {
        // A second fetch while a download is queued or running adds nothing.
        if (state == LoadState.Loading) {
            return;
        }
        if (isAvailable()) {
            // A file already on disk, from this or an earlier run, counts as Ready without a
            // download.
            state = LoadState.Ready;
            return;
        }
        state = LoadState.Loading;
        BitmapCache.instance.execute(new Runnable() {
            public void run() {
                download();
            }
        });
    }

    /**
     * Written to a part file first, so the entry is never available half written.
     */
    private void download() {
        // Stays Failed for an empty body, a failed write or a failed rename.
        LoadState result = LoadState.Failed;
        try {
            byte[] data = new LoadResponse(url).getData();
            if (data != null) {
                File part = new File(file.getPath() + ".part");
                FileOutputStream out = new FileOutputStream(part);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
                // The rename makes the complete file appear in one step, which is what isAvailable
                // tests.
                if (part.renameTo(file)) {
                    result = LoadState.Ready;
                }
            }
        } catch (IOException e) {
            Connectivity.LOG.warning(e);
        }
        synchronized (this) {
            state = result;
        }
        // Called outside the lock; observers added after the state changed were already answered
        // by addObserver.
        notifyObservers(result, null);
    }
}
