/*
 * Wraps a LanguageInfo as one content guide row. Its selected flag is toggled by adapter clicks
 * and copied back by applySelection, and a pre-selected item registers itself as the owner's
 * selectedItem.
 */
package flipboard.activities;

import flipboard.model.LanguageInfo;

final class LanguageItem {
    final ContentGuideAdapter owner;
    LanguageInfo info;
    boolean selected;

    LanguageItem(ContentGuideAdapter owner, LanguageInfo languageInfo) {
        this.owner = owner;
        this.selected = false;
        this.info = languageInfo;
        this.selected = this.info.selected;
        if (this.selected) {
            owner.selectedItem = this;
        }
    }

    final String getTitle() {
        // A null display name shows as an empty title.
        return this.info.displayName != null ? this.info.displayName : "";
    }
}
