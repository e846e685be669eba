/*
 * Runs a username check against flap's /v1/flipboard/checkUsername endpoint for the current user.
 * fetch stores the name and an ApiCallback and then calls start. execute builds the URL with the
 * name as the username parameter and sends a GET through FlapClient. It parses the body with
 * ResponseParser into an ApiResponse, whose success flag picks onSuccess or onFailure.
 */
package flipboard.contentdrawer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.b.ApiResponse;
import flipboard.util.Logger2;

/**
 * Asks flap whether a username is acceptable. The callback gets the ApiResponse on success, or the
 * body's error message otherwise.
 */
final class UsernameCheckRequest extends FlapRequest
{

    private String username;
    final FlapClient client;
    ApiCallback callback;

    UsernameCheckRequest(FlapClient flapclient, User user)
    {
        super(flapclient, user);
        client = flapclient;
    }

    public final UsernameCheckRequest fetch(String username, ApiCallback callback)
    {
        // Both fields must be set before start, since execute reads them.
        this.username = username;
        this.callback = callback;
        super.start();
        return this;
    }

    @Override
    protected final void execute()
    {
        String url = client.buildUserUrl("/v1/flipboard/checkUsername", user, new Object[] {
            "username", username
        });
        try
        {
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = client.execute(get);
            StatusLine statusline = response.getStatusLine();
            ResponseParser responseparser = new ResponseParser(client, readResponse(get, response));
            // A non-200 status reports the status line to onFailure without parsing.
            if (statusline.getStatusCode() != 200)
            {
                callback.onFailure((new StringBuilder()).append("Unexpected response from flap: ").append(statusline).toString());
                return;
            }
            ApiResponse apiresponse = (ApiResponse)responseparser.parse();
            // A body that parses to null is reported as a failure rather than passed on.
            if (apiresponse == null)
            {
                callback.onFailure("Unexpected null response from flap");
                return;
            }
            // The success key decides the outcome; when it is false, the errormessage string
            // becomes the failure text.
            if (apiresponse.getBoolean("success"))
            {
                callback.onSuccess(apiresponse);
                return;
            } else
            {
                callback.onFailure(apiresponse.getString("errormessage"));
                return;
            }
        }
        catch (RequestException apiexception)
        {
            // RequestException messages pass straight through, while IOExceptions are logged and
            // then reported with a lowercase prefix.
            callback.onFailure(apiexception.getMessage());
        }
        catch (IOException ioexception)
        {
            Logger2.main.error(ioexception);
            callback.onFailure((new StringBuilder()).append("unexpected exception: ").append(ioexception).toString());
        }
    }
}
