/*
 * RelativeLayout subclass that adds nothing beyond its inflation constructor.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the layouts that arrange their parts relative to each other, such as the TOC pages.
 */
public class RelativeContainerView extends RelativeLayout {

    /**
     * The (Context, AttributeSet) constructor is the one layout inflation calls.
     */
    public RelativeContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
