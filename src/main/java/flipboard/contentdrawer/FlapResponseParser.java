/*
 * Stream parser for an AccountRequest response; it reads the body as a sections response and keeps
 * the request in a field.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

final class FlapResponseParser extends StreamParser
{

    final AccountRequest request;

    FlapResponseParser(AccountRequest request, InputStream inputstream)
    {
        super(inputstream, true);
        this.request = request;
    }

    @Override
    public final Object parseBody()
        throws IOException
    {
        return reader.readSectionsResponse();
    }
}
