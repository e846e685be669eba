package flipboard.contentdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import flipboard.b.ApiResponse;
import flipboard.model.SectionsResponse;
import flipboard.stub.StubServer;

public class AccountsTest extends ServerTest {
	static class Answer extends ErrorCallback {
		final CountDownLatch done = new CountDownLatch(1);
		SectionsResponse result;
		int errorCode;

		public void onSuccess(Object response) {
			result = (SectionsResponse) response;
			done.countDown();
		}

		public void onErrorCode(int code, String message) {
			errorCode = code;
			done.countDown();
		}
	}

	static class Check implements ImageCallback {
		final CountDownLatch done = new CountDownLatch(1);
		String failure;

		public void onSuccess(ApiResponse response) {
			done.countDown();
		}

		public void onFailure(String message) {
			failure = message;
			done.countDown();
		}
	}

	@Test
	public void createdAccountSignsInAndAWrongPasswordIsRefused() throws Exception {
		Answer created = new Answer();
		app.createAccount(app.getUser(), "ann", "secret1", "ann@example.com", "Ann Lee", null, created);
		await(created.done);
		assertEquals(0, created.errorCode);

		Answer signedIn = new Answer();
		new LoginRequest(app, app.getUser()).login("ann", "secret1", false, false, signedIn);
		await(signedIn.done);
		assertTrue(signedIn.result.accountList.size() > 0);

		Answer refused = new Answer();
		new LoginRequest(app, app.getUser()).login("ann", "wrong1", false, false, refused);
		await(refused.done);
		assertEquals(1101, refused.errorCode);
	}

	@Test
	public void takenUsernameIsReported() throws Exception {
		Check check = new Check();
		new UsernameCheckRequest(app, app.getUser()).fetch("demo", check);
		await(check.done);
		assertTrue(check.failure != null);
	}

	@Test
	public void maintenanceReachesTheErrorCode() throws Exception {
		StubServer.setMaintenance(true);
		Answer refused = new Answer();
		new LoginRequest(app, app.getUser()).login("demo", "demo123", false, false, refused);
		await(refused.done);
		assertEquals(1100, refused.errorCode);
	}
}
