package flipboard.contentdrawer;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import flipboard.a.Analytics;
import flipboard.io.UsageManager;
import flipboard.stub.StubServer;

public class UsageTest extends ServerTest {
	@Test
	public void submittedEventsReachTheServer() throws Exception {
		Analytics.logEvent("widget tap", "sectionIdentifier", "auth/flipboard/coverstories");
		UsageManager.instance.upload();
		List usage = received();
		for (int i = 0; i < 100 && usage.isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(usage.toString(), usage.size() == 1 && usage.get(0).toString().contains("widget tap"));
	}

	/** What the server stored from /v1/usage/up. */
	private List received() throws Exception {
		Field store = StubServer.class.getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(server);
		Field usage = s.getClass().getDeclaredField("usage");
		usage.setAccessible(true);
		return (List) usage.get(s);
	}
}
