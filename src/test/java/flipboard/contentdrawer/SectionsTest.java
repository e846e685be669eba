/*
 * Checks how a section and the drawer's section list fill from server answers. Each test uses the
 * fresh MainApp that ServerTest builds, and asynchronous results are polled with TestServer.await.
 */
package flipboard.contentdrawer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import flipboard.TestServer;
import flipboard.data.Text;
import flipboard.model.FeedItem;

/**
 * A section's items and the drawer's list of sections, as the server's answers fill them.
 */
public class SectionsTest extends ServerTest {
	@Test
	public void loadingMoreOfASectionNeverLoadedLoadsItsFirstPage() {
		Section news = new Section("flipboard/topic/news", "News", "flipboard", null);
		app.getUser().addPendingSection(news);
		news.loadMore();
		TestServer.await(news::hasItems);
	}

	@Test
	public void anItemWithoutImageOrTypeIsNotTheTocItem() {
		Section news = new Section("flipboard/topic/news", "News", "flipboard", null);
		FeedItem plain = new FeedItem();
		plain.id = Text.valueOf("plain");
		news.items = new ArrayList();
		news.items.add(plain);
		// With a single item that has neither image nor type, advancing must leave getTocItem
		// null.
		news.advanceItems(null);
		assertNull(news.getTocItem());
	}

	@Test
	public void aServicesFileWithoutServicesStillGivesASocialCategory() throws Exception {
		final SectionManager drawer = new SectionManager(RuntimeEnvironment.getApplication());
		drawer.resetTopLevel();
		// Waits for the drawer's own services load to finish, so the empty answer fed next is
		// handled after it.
		TestServer.await(() -> drawer.servicesLoaded);
		new ServicesFetchCallback(drawer).onResponse("services.json", "{}".getBytes());
		// An empty services object still leaves contentGuide as the second entry of sectionList,
		// with its services null.
		assertSame(drawer.contentGuide, drawer.sectionList.get(1));
		assertNull(drawer.contentGuide.services);
	}
}
