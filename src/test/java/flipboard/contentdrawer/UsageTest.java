/*
 * Logs one analytics event, uploads usage, and polls the list the server stored until it fills.
 * Exactly one entry must have arrived, and it must mention the event name.
 */
package flipboard.contentdrawer;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import flipboard.TestServer;
import flipboard.a.Analytics;
import flipboard.io.UsageManager;

public class UsageTest extends ServerTest {
	@Test
	public void submittedEventsReachTheServer() throws Exception {
		Analytics.logEvent("widget tap", "sectionIdentifier", "auth/flipboard/coverstories");
		UsageManager.instance.upload();
		// what the server stored from /v1/usage/up
		List usage = (List) server.stored("usage");
		TestServer.await(() -> !usage.isEmpty());
		assertTrue(usage.toString(), usage.size() == 1 && usage.get(0).toString().contains("widget tap"));
	}
}
