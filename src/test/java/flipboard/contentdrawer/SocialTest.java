package flipboard.contentdrawer;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import flipboard.b.ApiResponse;
import flipboard.data.Converter;
import flipboard.model.FeedItem;

public class SocialTest extends ServerTest {
	static class Answer implements ImageCallback {
		final CountDownLatch done = new CountDownLatch(1);
		ApiResponse response;

		public void onSuccess(ApiResponse response) {
			this.response = response;
			done.countDown();
		}

		public void onFailure(String message) {
			done.countDown();
		}
	}

	@Test
	public void likeThenUndoLike() throws Exception {
		User user = new User("1001");
		FeedItem item = new FeedItem();
		item.id = Converter.valueOf("item-1");
		Answer liked = new Answer();
		app.like(user, false, null, item, liked);
		await(liked.done);
		assertEquals(1, ((Number) liked.response.get("likeCount")).intValue());

		Answer unliked = new Answer();
		app.like(user, true, null, item, unliked);
		await(unliked.done);
		assertEquals(0, ((Number) unliked.response.get("likeCount")).intValue());
	}
}
