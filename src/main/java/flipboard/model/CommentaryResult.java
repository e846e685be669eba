/*
 * Bound by JsonDecoder.readSocialResponse; items is null when the reply has none.
 */
package flipboard.model;

import java.util.List;

/**
 * Reply of /v1/social/commentary and /v1/social/activity: per item its counts and actions.
 */
public class CommentaryResult {
	public boolean success;
	public List<CommentaryItem> items;
}
