package flipboard.contentdrawer;

import flipboard.c.SectionMetaBase;

public final class SectionMeta extends SectionMetaBase {
	public boolean placeholder;

	/**
	 * If set, the unread remote id is used as the remote id.
	 */
	public boolean useUnreadRemoteId;

	public String label;

	/**
	 * Set when the meta data has changed and the section needs saving.
	 */
	transient boolean placeholderFlag;
}
