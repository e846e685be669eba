/*
 * Stream parser that reads the body as a social response; the activity and commentary requests use
 * it.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

final class ObjectStreamParser extends StreamParser
{

    final FlapClient client;

    ObjectStreamParser(FlapClient flapclient, InputStream inputstream)
    {
        super(inputstream);
        client = flapclient;
        // Lenient mode is switched on after the superclass constructor has run.
        lenient = true;
    }

    @Override
    protected final Object parseBody()
        throws IOException
    {
        return reader.readSocialResponse();
    }
}
