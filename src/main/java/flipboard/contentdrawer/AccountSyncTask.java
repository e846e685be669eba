package flipboard.contentdrawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.model.FeedItem;
import flipboard.service.FeedItemException;

/**
 * Fetches the feeds of some sections in one request and streams each section's part into that
 * section's loader. The reply holds, per section in the order asked, a "sectionStart" item, the
 * feed's items and a "sectionEnd" item; an "alert" item reports a problem with the section.
 */
public final class AccountSyncTask extends FlapRequest {
	final boolean refresh;
	final List sections = new ArrayList();
	final List since = new ArrayList();
	private StreamParser parser;
	private boolean canceled;

	AccountSyncTask(FlapClient client, User user, boolean refresh) {
		super(client, user);
		this.refresh = refresh;
	}

	/**
	 * since is the page key (or item id) to continue from; null asks for the newest items.
	 */
	public final void addSection(Section section, String since) {
		this.sections.add(section);
		this.since.add(since);
	}

	/**
	 * Returns false, adding nothing, when the section is already being loaded.
	 */
	public final boolean prepare(Section section, String since) {
		if (!section.setInProgress(true))
			return false;
		addSection(section, since);
		return true;
	}

	@Override
	protected final void execute() {
		synchronized (this.client.pendingRequests) {
			this.client.pendingRequests.add(this);
		}
		List remoteIds = new ArrayList();
		String pageKey = null;
		for (int i = 0; i < this.sections.size(); i++) {
			((Section) this.sections.get(i)).setInProgress(true);
			remoteIds.add(((Section) this.sections.get(i)).getRemoteId());
			if (this.since.get(i) != null)
				pageKey = (String) this.since.get(i);
		}
		int done = 0;
		Section section = null;
		SectionLoader loader = null;
		try {
			HttpGet httpGet = new HttpGet(this.client.buildUserUrl("/v1/users/updateFeed", this.user, "sections", remoteIds, "pageKey", pageKey));
			httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = this.client.execute(httpGet);
			StatusLine status = response.getStatusLine();
			this.parser = new ContentParser(this.client, this.readResponse(httpGet, response));
			// one top-level value after another
			this.parser.lenient = true;
			if (status.getStatusCode() != 200)
				throw new IOException("Unexpected response from flap: " + status);
			FeedItem item;
			while (!this.canceled && (item = (FeedItem) this.parser.parse()) != null) {
				if ("sectionStart".equals(item.type) && done < this.sections.size()) {
					section = (Section) this.sections.get(done++);
					loader = section.createLoader();
					// the loader's flag means items go after the cached ones, as when loading more
					loader.onStart(item, !this.refresh);
				} else if (loader == null) {
					FlapClient.LOG.warning("feed item outside of a section: %s", item.type);
				} else if ("sectionEnd".equals(item.type)) {
					// free before the end event, so a listener may ask for more at once
					section.setInProgress(false);
					loader.onEnd(item);
					loader = null;
				} else if ("alert".equals(item.type)) {
					loader.onError(new FeedItemException(item));
				} else {
					loader.onItem(item, true);
				}
			}
		} catch (Exception e) {
			// the section being read and those never reached end with the error
			if (loader != null)
				loader.onError(e);
			for (int i = done; i < this.sections.size(); i++)
				((Section) this.sections.get(i)).createLoader().onError(e);
		} finally {
			for (Object s : this.sections)
				((Section) s).setInProgress(false);
			synchronized (this.client.pendingRequests) {
				this.client.pendingRequests.remove(this);
			}
			if (this.parser != null)
				this.parser.close();
		}
	}

	@Override
	public final boolean cancel() {
		if (this.canceled || this.parser == null)
			return false;
		this.canceled = true;
		this.parser.abort();
		return true;
	}
}
