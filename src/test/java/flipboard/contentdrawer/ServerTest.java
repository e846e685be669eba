/*
 * Base for tests of the app's data layer. The TestServer rule serves each test as a first start.
 * startApp then builds a new MainApp, after the rule has set server_baseurl. await turns a latch
 * into a poll on its count.
 */
package flipboard.contentdrawer;

import android.app.Application;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import flipboard.TestServer;

/**
 * Starts the replacement server in-process, points pref server_baseurl at it and creates MainApp
 * as the Application does, so the app's requests reach that server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ServerTest {
	@Rule
	public final TestServer server = TestServer.firstStart();
	MainApp app;

	@Before
	public void startApp() {
		app = new MainApp(RuntimeEnvironment.getApplication());
	}

	static void await(CountDownLatch latch) {
		TestServer.await(() -> latch.getCount() == 0);
	}
}
