/*
 * Wraps one pooled Apache HTTP client for plain http requests and queries Android's
 * ConnectivityManager for the active network. execute turns transport failures into
 * RequestException and can refuse at once when offline; readEntity returns a response body as a
 * stream. isConnected also reports the first reading, and each later change of connection, to
 * AccountState's observers. onIdle closes idle pooled connections; the active flag is only shown
 * by dump.
 */
package flipboard.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import flipboard.a.RequestException;
import flipboard.contentdrawer.MainApp;
import flipboard.util.Logger2;

/**
 * The app's one HTTP client and its view of the network. A change of connection seen here is
 * posted to AccountState.instance.
 */
public class Connectivity {
	public static final Connectivity instance = new Connectivity();
	static final Logger2 LOG = Logger2.create("connectivity");

	// http only: the platform's own org.apache.http.conn.ssl classes shadow the library's TLS factory
	private final PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
			RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
	/**
	 * Only the http scheme is registered, so an https request has no socket factory and comes out
	 * of execute as a RequestException.
	 */
	private final CloseableHttpClient client = HttpClients.custom().setConnectionManager(connections).build();
	private boolean active;
	private Boolean lastConnected;

	/**
	 * With requireConnection set, fails at once when there is no network. Any failure to send or
	 * to get an answer comes out as a RequestException.
	 */
	public HttpResponse execute(HttpRequest request, HttpContext context, boolean requireConnection) {
		if (requireConnection && !isConnected())
			throw new RequestException("network unavailable", null);
		try {
			// The cast requires every request passed in to be an HttpUriRequest such as HttpPost;
			// any other type throws ClassCastException.
			return client.execute((HttpUriRequest) request, context);
		} catch (IOException e) {
			// The IOException is kept as the cause, and the message carries its text.
			throw new RequestException("request failed: " + e, e);
		}
	}

	/**
	 * The body of the response, or an empty stream when it has none; gzip bodies come out already
	 * unpacked by the client.
	 */
	public InputStream readEntity(HttpRequest request, HttpResponse response) {
		HttpEntity entity = response.getEntity();
		try {
			// The caller must close the returned stream, which also gives the pooled connection
			// back.
			return entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();
		} catch (IOException e) {
			throw new RequestException("unable to read " + request.getRequestLine().getUri() + ": " + e, e);
		}
	}

	private NetworkInfo getNetwork() {
		ConnectivityManager manager = (ConnectivityManager) MainApp.instance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no active network, which every caller below treats as offline.
		return manager.getActiveNetworkInfo();
	}

	public boolean isConnected() {
		NetworkInfo network = getNetwork();
		boolean connected = network != null && network.isConnected();
		// lastConnected starts null, so the first call always notifies and later ones only on a
		// flip; readings true, true, false notify on the first and third.
		if (lastConnected == null || lastConnected.booleanValue() != connected) {
			lastConnected = Boolean.valueOf(connected);
			// Observers get the new Boolean and the NetworkInfo, which is null when there is no
			// network.
			AccountState.instance.notifyObservers(lastConnected, network);
		}
		return connected;
	}

	/**
	 * Also true while a connection is still being made.
	 */
	public boolean isOnline() {
		NetworkInfo network = getNetwork();
		return network != null && network.isConnectedOrConnecting();
	}

	public boolean isWifi() {
		NetworkInfo network = getNetwork();
		return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isSyncAllowed() {
		// Same test as isConnected, so it can also post a change of connection.
		return isConnected();
	}

	public void onActive() {
		active = true;
	}

	/**
	 * The app went to the background: pooled connections are let go.
	 */
	public void onIdle() {
		active = false;
		// An idle time of zero closes every connection that is not in use right now.
		connections.closeIdleConnections(0, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	public void dump() {
		LOG.info("connected=%s online=%s wifi=%s active=%s pool=%s", isConnected(), isOnline(), isWifi(), active, connections.getTotalStats());
	}
}
