/*
 * A ThemedTextView set to a single line in both constructors; the one-argument form passes null
 * attributes to the two-argument one.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A one-line label.
 */
public class FLLabelTextView extends ThemedTextView {

    public FLLabelTextView(Context context) {
        this(context, null);
    }

    public FLLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }
}
