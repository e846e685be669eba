/*
 * Turns on the stub server's maintenance mode and checks what each kind of caller receives. A
 * sign-in gets error code 1100, a file load gets onMaintenance instead of data, and a save gets
 * onFailure. Each callback counts down a latch once, and the tests wait on it through
 * ServerTest.await.
 */
package flipboard.contentdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import flipboard.b.ApiResponse;
import flipboard.data.Text;
import flipboard.model.FeedItem;
import flipboard.stub.StubServer;

/**
 * A server down for maintenance, as each kind of request tells it apart.
 */
public class MaintenanceTest extends ServerTest {
	static class Answer extends ErrorCallback {
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Stays 0 when onSuccess runs, which RequestUrlTest reads as no error.
		 */
		int errorCode;

		public void onSuccess(Object response) {
			done.countDown();
		}

		public void onErrorCode(int code, String message) {
			errorCode = code;
			done.countDown();
		}
	}

	static class FileAnswer implements FetchCallback {
		final CountDownLatch done = new CountDownLatch(1);
		String text;
		/**
		 * Set only by onMaintenance, so a plain error leaves it null and fails the check.
		 */
		String maintenance;

		public void onResponse(String url, byte[] data) {
			text = new String(data);
			done.countDown();
		}

		public void onError(String message) {
			done.countDown();
		}

		public void onMaintenance(String message) {
			maintenance = message;
			done.countDown();
		}
	}

	@Test
	public void aSignInGetsTheMaintenanceCode() throws Exception {
		StubServer.setMaintenance(true);
		Answer refused = new Answer();
		new LoginRequest(app, app.getUser()).login("demo", "demo123", false, false, refused);
		await(refused.done);
		assertEquals(1100, refused.errorCode);
	}

	@Test
	public void aFileLoadTellsMaintenanceFromAnError() throws Exception {
		StubServer.setMaintenance(true);
		FileAnswer config = new FileAnswer();
		app.loadFile("config.json", config);
		await(config.done);
		assertEquals(null, config.text);
		assertTrue(config.maintenance != null);
	}

	@Test
	public void aSaveIsToldItFailed() throws Exception {
		StubServer.setMaintenance(true);
		final CountDownLatch failed = new CountDownLatch(1);
		FeedItem item = new FeedItem();
		item.id = Text.valueOf("n1");
		app.save(app.getUser(), "instapaper", new Section("flipboard/topic/news", "News", "flipboard", null), item, new ApiCallback() {
			public void onSuccess(ApiResponse response) {
			}

			public void onFailure(String message) {
				failed.countDown();
			}
		});
		// Only onFailure opens the latch, so a success leaves the wait unfinished.
		await(failed);
	}
}
