/*
 * A ThemedTextView subclass that adds nothing: both constructors pass straight to the superclass,
 * for views made in code or inflated.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view drawn by code, such as the flip title.
 */
public class FLTextView extends ThemedTextView {

    public FLTextView(Context context) {
        super(context);
    }

    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
