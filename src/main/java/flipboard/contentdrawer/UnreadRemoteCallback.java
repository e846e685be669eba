/*
 * Callback for Section.addCallback: apply casts its argument to SectionMeta and sets
 * useUnreadRemoteId, which makes getRemoteId return either the section's remote id or its unread
 * remote id.
 */
package flipboard.contentdrawer;

import flipboard.util.Callback;

/**
 * Callback to switch use of the unread remote id.
 */
final class UnreadRemoteCallback implements Callback {
    final Section section;
    final boolean useUnreadRemoteId;

    UnreadRemoteCallback(Section section, boolean useUnreadRemoteId) {
        this.section = section;
        this.useUnreadRemoteId = useUnreadRemoteId;
    }

    @Override
    public final void apply(Object meta) {
        ((SectionMeta)meta).useUnreadRemoteId = useUnreadRemoteId;
    }
}
