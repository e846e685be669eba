package flipboard.contentdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import flipboard.stub.StubServer;

public class StaticFilesTest extends ServerTest {
	static class Answer implements FetchCallback {
		final CountDownLatch done = new CountDownLatch(1);
		String text;
		String error;
		String maintenance;

		public void onResponse(String url, byte[] data) {
			text = new String(data);
			done.countDown();
		}

		public void onError(String message) {
			error = message;
			done.countDown();
		}

		public void onMaintenance(String message) {
			maintenance = message;
			done.countDown();
		}
	}

	@Test
	public void configAndServicesLoadFromTheServer() throws Exception {
		Answer config = new Answer();
		Answer services = new Answer();
		app.loadFile("config.json", config);
		app.loadFile("services.json", services);
		await(config.done);
		await(services.done);
		assertTrue(config.text, config.text.contains("termsOfServiceUrl"));
		assertTrue(services.text, services.text.contains("\"services\""));
	}

	@Test
	public void maintenanceIsToldApart() throws Exception {
		StubServer.setMaintenance(true);
		Answer config = new Answer();
		app.loadFile("config.json", config);
		await(config.done);
		assertEquals(null, config.text);
		assertTrue(config.maintenance != null);
	}
}
