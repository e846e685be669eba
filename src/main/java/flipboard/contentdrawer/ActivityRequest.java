/*
 * Fetches social activity for a list of object ids from flap's /v1/social/activity endpoint and
 * passes either the parsed CommentaryResult or an error message to a ResultCallback. fetch stores
 * the ids and the callback and then calls start. execute builds the user URL, sends a GET through
 * FlapClient and parses the body with ObjectStreamParser.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.model.CommentaryResult;
import flipboard.util.Logger2;

final class ActivityRequest extends FlapRequest
{

    final FlapClient client;
    ResultCallback callback;
    /**
     * Set by fetch; execute puts them into the URL under the oid key.
     */
    List oids;

    ActivityRequest(FlapClient flapclient, User user)
    {
        super(flapclient, user);
        client = flapclient;
    }

    public final ActivityRequest fetch(List list, ResultCallback resultcallback)
    {
        // Both fields must be set before start, since execute reads them.
        oids = list;
        callback = resultcallback;
        super.start();
        return this;
    }

    @Override
    protected final void execute()
    {
        String url = client.buildUserUrl("/v1/social/activity", user, new Object[] {
            "oid", oids
        });
        try
        {
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = client.execute(get);
            StatusLine statusline = response.getStatusLine();
            ObjectStreamParser objectstreamparser = new ObjectStreamParser(client, readResponse(get, response));
            // Any status other than 200 reports the status line and skips parsing.
            if (statusline.getStatusCode() != 200)
            {
                callback.onError((new StringBuilder()).append("Unexpected response from flap: ").append(statusline).toString());
                return;
            }
            CommentaryResult socialresponse = (CommentaryResult)objectstreamparser.parse();
            callback.onSuccess(socialresponse);
        }
        catch (RequestException apiexception)
        {
            callback.onError(apiexception.getMessage());
        }
        catch (IOException ioexception)
        {
            // I/O failures are logged as well as reported, while RequestException messages go to
            // the callback as they are.
            Logger2.main.error(ioexception);
            callback.onError((new StringBuilder()).append("Unexpected exception: ").append(ioexception).toString());
        }
    }
}
