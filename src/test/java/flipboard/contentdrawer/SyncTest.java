/*
 * Checks that sections reach the server through sync and come back on another start.
 * pushThenStartAfresh adds a section as user 1001 and waits for a successful sync. It then deletes
 * every database and builds a new MainApp, so the next User of that uid starts with nothing stored
 * locally. synced returns a latch that the user's SYNC_SUCCEEDED event opens.
 */
package flipboard.contentdrawer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import flipboard.TestServer;
import flipboard.util.EventListener;

public class SyncTest extends ServerTest {
	static CountDownLatch synced(User user) {
		final CountDownLatch done = new CountDownLatch(1);
		user.addObserver(new EventListener() {
			public void onEvent(Object source, Object event, Object data) {
				// Any other event, failures included, leaves the latch closed.
				if (event == SyncStatus.SYNC_SUCCEEDED)
					done.countDown();
			}
		});
		return done;
	}

	/**
	 * User 1001 adds the section and pushes it; then another start, on a device that has nothing
	 * of this user.
	 */
	void pushThenStartAfresh(Section section) {
		User user = new User("1001");
		CountDownLatch pushed = synced(user);
		user.addSection(section, true);
		user.scheduleSyncSoon();
		await(pushed);

		Context context = RuntimeEnvironment.getApplication();
		for (String db : context.databaseList())
			context.deleteDatabase(db);
		app = new MainApp(context);
	}

	@Test
	public void aSectionAddedIsPushedAndPulledByAFreshUserOnAnotherStart() throws Exception {
		pushThenStartAfresh(new Section("flipboard/topic/news", "News", "flipboard", ""));
		User fresh = new User("1001");
		// The deleted databases leave the fresh user without the section until it syncs.
		assertTrue(fresh.getSection("flipboard/topic/news") == null);
		CountDownLatch pulled = synced(fresh);
		fresh.sync();
		await(pulled);
		assertTrue(fresh.getSection("flipboard/topic/news") != null);
	}

	@Test
	public void aPulledStateRestoresAPlaceholderWhoseServiceIsLinked() throws Exception {
		pushThenStartAfresh(new Section("googlereader/feed/design", "Design", "googlereader", null));
		// the section waits there as a placeholder, and Google Reader is linked
		final User fresh = new User("1001");
		// The googlereader account is linked before syncing, and the pulled state must then turn
		// the local placeholder into a real section.
		fresh.updateAccounts(null, Arrays.asList(TestServer.demoAccount("googlereader")));
		TestServer.await(() -> fresh.hasAccount("googlereader"));
		Section design = new Section("googlereader/feed/design", "Design", "googlereader", null);
		design.setPlaceholder(true);
		fresh.addSection(design, false);
		CountDownLatch pulled = synced(fresh);
		fresh.sync();
		await(pulled);
		assertFalse(fresh.getSection("googlereader/feed/design").isPlaceholder());
	}
}
