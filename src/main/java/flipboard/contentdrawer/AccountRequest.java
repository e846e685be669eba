/*
 * Runs one HTTP call and routes the outcome to ErrorCallback. The status picks the path, a 200
 * body is parsed into a SectionsResponse, and then the parse result, the cancel flag and the
 * success flag decide which callback method fires. The open parser is kept in a field shared with
 * cancel, which sets canceled and aborts the stream. Subclasses only supply getUrl and optionally
 * getBody, since execute is final.
 */
package flipboard.contentdrawer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.a.RequestException;
import flipboard.model.SectionsResponse;
import flipboard.util.Logger2;

/**
 * Base for requests whose body parses into a SectionsResponse. Subclasses give the URL, and a form
 * body where one is posted; callback must be set before execute runs.
 */
abstract class AccountRequest extends FlapRequest
{
    final FlapClient client;
    long startTime;
    StreamParser parser;
    ErrorCallback callback;
    boolean canceled;

    AccountRequest(FlapClient flapclient, User user)
    {
        super(flapclient, user);
        client = flapclient;
    }

    @Override
    protected final void execute()
    {
        // Only checked when assertions are enabled; otherwise a null callback fails at the first
        // callback call.
        assert callback != null;

        startTime = System.currentTimeMillis();
        String url = getUrl();
        try
        {
            String body = getBody();
            // A body selects POST so that it travels in the entity; without one the request is a
            // plain GET to the same URL.
            HttpRequestBase request = body == null ? new HttpGet(url) : new HttpPost(url);
            if (body != null)
                ((HttpPost) request).setEntity(new ByteArrayEntity(body.getBytes("UTF-8")));
            // Set for both methods, so a GET also carries the form content type.
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = client.execute(request);
            StatusLine statusline = response.getStatusLine();
            int status = statusline.getStatusCode();
            // The parser is built before the status is checked, so the body is wrapped even for
            // non-200 answers. Keeping it in a field lets cancel() abort the read; the local copy
            // stays usable when cancel() clears the field.
            StreamParser parser = this.parser = new FlapResponseParser(this, readResponse(request, response));
            switch (status)
            {
            default:
                // Any status other than 200 or 418 ends here, with the status line appended to the
                // message.
                callback.onError((new StringBuilder()).append("Unexpected response from flap: ").append(statusline).toString());
                return;

            // Status 418 goes to onMaintenance instead of the generic error path.
            case 418: 
                callback.onMaintenance();
                return;

            case 200:
                break;
            }
            try
            {
                // The cast expects FlapResponseParser to yield a SectionsResponse; a null result
                // is handled next.
                SectionsResponse sectionsresponse = (SectionsResponse)parser.parse();
                if (sectionsresponse == null)
                {
                    callback.onError("Unexpected null response from flap");
                } else if (canceled)
                {
                    callback.onError("request was canceled");
                } else if (!sectionsresponse.success)
                {
                    String s;
                    // A missing message becomes the empty string, so onErrorCode always gets
                    // non-null text.
                    if (sectionsresponse.errorMessage != null)
                    {
                        s = sectionsresponse.errorMessage.toString();
                    } else
                    {
                        s = "";
                    }
                    callback.onErrorCode(sectionsresponse.errorCode, s);
                } else
                {
                    // The inner result is passed when present, otherwise the whole response.
                    callback.onSuccess(sectionsresponse.result != null ? sectionsresponse.result : sectionsresponse);
                }
            }
            finally
            {
                // A canceled request has already been aborted and cleared by cancel(), so it is
                // not closed again here.
                if (!canceled)
                {
                    parser.close();
                    this.parser = null;
                }
            }
        }
        catch (RequestException apiexception)
        {
            // Caught before IOException, of which it is a subtype, so its message is passed on
            // unchanged and not logged.
            callback.onError(apiexception.getMessage());
        }
        catch (IOException ioexception)
        {
            // Other I/O failures are logged and reported with "unexpected exception: " before the
            // exception's text.
            Logger2.main.error(ioexception);
            callback.onError((new StringBuilder()).append("unexpected exception: ").append(ioexception).toString());
        }
    }

    @Override
    public boolean cancel()
    {
        // Returns false when already canceled or when no parser is open, such as before the
        // response arrives or after a parsed response was closed.
        if (canceled || parser == null)
        {
            return false;
        } else
        {
            // Set before abort, so execute, seeing the aborted read, reports cancellation and
            // skips its own close.
            canceled = true;
            parser.abort();
            // Cleared so that a second cancel returns false.
            parser = null;
            return true;
        }
    }

    /**
     * The full URL to request; execute calls it once, before getBody.
     */
    protected abstract String getUrl();

    /**
     * A form body to post, such as a password that must stay out of the URL; null sends a GET.
     */
    protected String getBody()
    {
        return null;
    }
}
