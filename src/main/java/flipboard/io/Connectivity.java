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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;

import flipboard.a.RequestException;
import flipboard.contentdrawer.MainApp;

/**
 * The device's network: whether it is connected, and the HTTP client every request goes through.
 */
public final class Connectivity {
    public static final Connectivity instance = new Connectivity();

    private final HttpClient client = HttpClients.createDefault();

    private Connectivity() {
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) MainApp.instance.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A failed exchange is tried once more when retry is set.
     */
    public HttpResponse execute(HttpRequest request, HttpContext context, boolean retry) {
        try {
            return client.execute((HttpUriRequest) request, context);
        } catch (IOException e) {
            if (retry) {
                return execute(request, context, false);
            }
            throw new RequestException("request failed: " + request.getRequestLine(), e);
        }
    }

    /**
     * The body of the response; an empty one when there is none.
     */
    public InputStream readEntity(HttpRequest request, HttpResponse response) {
        HttpEntity entity = response.getEntity();
        try {
            return entity != null ? entity.getContent() : new ByteArrayInputStream(new byte[0]);
        } catch (IOException e) {
            throw new RequestException("cannot read reply to " + request.getRequestLine(), e);
        }
    }
}
