package flipboard.contentdrawer;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import flipboard.util.EventListener;

public class FeedTest extends ServerTest {
	static CountDownLatch updated(Section section) {
		final CountDownLatch done = new CountDownLatch(1);
		section.addObserver(new EventListener() {
			public void onEvent(Object source, Object event, Object data) {
				if (event == SectionEvent.END_UPDATE)
					done.countDown();
			}
		});
		return done;
	}

	@Test
	public void sectionItemsAreFetchedThenMoreOnRequest() throws Exception {
		Section section = app.getUser().getCoverStories();
		CountDownLatch refreshed = updated(section);
		section.refresh();
		await(refreshed);
		int first = section.getItems().size();
		assertTrue(first > 0);

		CountDownLatch more = updated(section);
		section.loadMore();
		await(more);
		assertTrue(first + " then " + section.getItems().size(), section.getItems().size() > first);
	}
}
