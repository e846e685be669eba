/*
 * Callback for Section.addCallback: apply casts its argument to SectionMeta and sets that meta's
 * placeholder field to the value given at construction.
 */
package flipboard.contentdrawer;

import flipboard.util.Callback;

/**
 * Callback to change the placeholder state.
 */
final class PlaceholderCallback implements Callback {
    final Section section;
    final boolean placeholder;

    PlaceholderCallback(Section section, boolean placeholder) {
        this.section = section;
        this.placeholder = placeholder;
    }

    @Override
    public final void apply(Object meta) {
        ((SectionMeta)meta).placeholder = placeholder;
    }
}
