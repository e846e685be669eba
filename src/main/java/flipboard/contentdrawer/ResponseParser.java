/*
 * Parses a response stream into a generic object, which the request classes cast to ApiResponse,
 * turning on the inherited lenient flag before any parsing.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

public final class ResponseParser extends StreamParser {
	final FlapClient client;

	ResponseParser(FlapClient client, InputStream in) {
		super(in);
		this.client = client;
		this.lenient = true;
	}

	@Override
	protected final Object parseBody() throws IOException {
		return reader.readObject();
	}
}
