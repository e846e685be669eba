/*
 * Collects events from Analytics.takeEvents into a pending list and uploads a copy of them as one
 * JSON POST on a new thread, with at most one upload running at a time. All access to the list and
 * the uploading flag holds the list's lock. On an HTTP 200 the uploaded events are removed from
 * the head of the list; on any failure they stay for the next upload.
 */
package flipboard.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import com.google.gson.Gson;

import flipboard.a.Analytics;
import flipboard.a.RequestException;
import flipboard.contentdrawer.MainApp;
import flipboard.util.Logger2;

/**
 * Takes the submitted usage events from Analytics and uploads them, as one JSON array, to the
 * server's usage URL; events the server did not take are kept for the next upload.
 */
public class UsageManager {
	public static final UsageManager instance = new UsageManager();
	static final Logger2 LOG = Logger2.create("usage");

	private final List events = new ArrayList();
	private boolean uploading;

	/**
	 * Sends the events on a background thread.
	 */
	public void upload() {
		final List batch;
		synchronized (events) {
			// Events are moved in even while an upload runs, so they wait in the list for the next
			// call.
			events.addAll(Analytics.takeEvents());
			if (uploading || events.isEmpty())
				return;
			uploading = true;
			// A copy, so events added during the upload are neither sent twice nor lost.
			batch = new ArrayList(events);
		}
		new Thread("usage-upload") {
			@Override
			public void run() {
				boolean sent = false;
				try {
					HttpPost post = new HttpPost(MainApp.instance.getUsageUrl());
					post.setHeader("Content-Type", "application/json;charset=UTF-8");
					post.setEntity(new ByteArrayEntity(new Gson().toJson(batch).getBytes("UTF-8")));
					// requireConnection makes an offline device fail at once with
					// RequestException.
					HttpResponse response = Connectivity.instance.execute(post, null, true);
					InputStream in = Connectivity.instance.readEntity(post, response);
					// The body is closed without being read, so the pooled connection is given
					// back.
					in.close();
					sent = response.getStatusLine().getStatusCode() == 200;
					if (!sent)
						LOG.warning("usage upload refused: %s", response.getStatusLine());
				} catch (RequestException e) {
					LOG.warning("usage upload failed: %s", e.getMessage());
				} catch (IOException e) {
					LOG.warning("usage upload failed: %s", e);
				} finally {
					synchronized (events) {
						if (sent)
							events.subList(0, Math.min(batch.size(), events.size())).clear();
						// Reset in finally, so an error thrown during the upload can't block later
						// uploads.
						uploading = false;
					}
				}
			}
		}.start();
	}

	public void dump() {
		synchronized (events) {
			events.addAll(Analytics.takeEvents());
			LOG.info("%d usage events: %s", events.size(), new Gson().toJson(events));
		}
	}

	public void purge() {
		synchronized (events) {
			// Events still waiting in Analytics are taken and dropped too, so they don't turn up
			// in the next upload.
			Analytics.takeEvents();
			events.clear();
		}
	}
}
