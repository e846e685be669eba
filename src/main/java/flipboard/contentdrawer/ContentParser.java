/*
 * Parses a response stream as a single feed item, using the reader that StreamParser builds over
 * the given stream.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

final class ContentParser extends StreamParser {
	final FlapClient client;

	ContentParser(FlapClient client, InputStream in) {
		super(in);
		this.client = client;
	}

	@Override
	protected final Object parseBody() throws IOException {
		return reader.readFeedItem();
	}
}
