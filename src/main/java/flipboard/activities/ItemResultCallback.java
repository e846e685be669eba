/*
 * Result handler passed to startForResult: whatever the result code or data, it selects the first
 * item of the activity's current section again.
 */
package flipboard.activities;

import android.content.Intent;

/**
 * Back from an item's detail: the item read there is shown as read.
 */
final class ItemResultCallback implements ActivityResultHandler {
    final SectionActivity activity;

    ItemResultCallback(SectionActivity sectionActivity) {
        activity = sectionActivity;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens when there is no current section or the section has no first item.
        if (activity.currentSection != null && activity.currentSection.getFirstItem() != null) {
            activity.onItemSelected(activity.currentSection.getFirstItem());
        }
    }
}
