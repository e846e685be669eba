/*
 * Checks what the app puts in request URLs. Creating an account must succeed with the password
 * kept out of its URL, and a later sign-in with that password must succeed. A user with uid 1001
 * must get a userid parameter.
 */
package flipboard.contentdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * What the app's requests put in their URLs.
 */
public class RequestUrlTest extends ServerTest {
	@Test
	public void aNewAccountsPasswordIsPostedOutsideTheUrl() {
		MaintenanceTest.Answer created = new MaintenanceTest.Answer();
		CreateAccountRequest request = app.createAccount(app.getUser(), "ann", "secret1", "ann@example.com", "Ann", null, created);
		await(created.done);
		// errorCode 0 means onSuccess ran rather than onErrorCode.
		assertEquals(0, created.errorCode);
		assertFalse(request.getUrl().contains("secret1"));

		MaintenanceTest.Answer signedIn = new MaintenanceTest.Answer();
		app.login("ann", "secret1", signedIn);
		await(signedIn.done);
		assertEquals(0, signedIn.errorCode);
	}

	@Test
	public void aUserWithAUidIsNamedInItsUrls() {
		assertTrue(app.buildUrl("/v1/static/config.json", new User("1001")).contains("&userid=1001"));
	}
}
