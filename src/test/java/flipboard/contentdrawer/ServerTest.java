package flipboard.contentdrawer;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import flipboard.stub.StubServer;

/**
 * Starts the replacement server in-process, points pref server_baseurl at it and creates MainApp
 * as the Application does, so the app's requests reach that server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ServerTest {
	StubServer server;
	MainApp app;

	@Before
	public void startServer() {
		server = StubServer.start(0);
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("flipboard_settings", 0).edit().putString("server_baseurl", server.baseUrl()).commit();
		app = new MainApp(context);
	}

	@After
	public void stopServer() {
		StubServer.setMaintenance(false);
		server.stop();
	}

	static void await(CountDownLatch latch) throws InterruptedException {
		assertTrue("no answer in time", latch.await(10, TimeUnit.SECONDS));
	}
}
