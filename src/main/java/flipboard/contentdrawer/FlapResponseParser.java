package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a flap body as a SectionsResponse and keeps a link to the request that owns it.
 */
final class FlapResponseParser extends StreamParser
{

    final FlapRequest2 request;

    FlapResponseParser(FlapRequest2 flaprequest2, InputStream inputstream)
    {
        super(inputstream, true);
        request = flaprequest2;
    }

    @Override
    public final Object parseBody()
        throws IOException
    {
        return reader.readSectionsResponse();
    }
}
