/*
 * Reply holder read directly: a success flag and the parsed targets.
 */
package flipboard.model;

import java.util.List;

/**
 * Reply of /v1/social/shareTargets: the places a post can go.
 */
public class ShareTargetResponse {
	public boolean success;
	public List<ShareTarget> targets;
}
