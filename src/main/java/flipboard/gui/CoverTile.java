/*
 * Adds three layers to SectionTile. At the back is the section's image, cropped to fill the tile.
 * Over it, the inherited titleView is re-added pinned to the top edge. At the bottom edge is a
 * CoverStoryTextView in the tile style's colour and pixel text size. The getters give callers the
 * image and story views so they can fill them later.
 */
package flipboard.gui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import flipboard.contentdrawer.Section;

/**
 * The large tile of the cover page: the cover stories' image with their headlines under the
 * title.
 */
public class CoverTile extends SectionTile {
    private final DownloadImageView coverImage;
    private final CoverStoryTextView storyText;

    public CoverTile(Context context, TileStyle style, Section section) {
        super(context, style, section);
        coverImage = new DownloadImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImage(section.getImage());
        // Index 0 puts the image below every view that the SectionTile constructor added.
        addView(coverImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Removing the title and adding it again puts it last in drawing order, above the image,
        // with new top-pinned params.
        removeView(titleView);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        storyText = new CoverStoryTextView(context);
        storyText.setTextColor(style.textColor);
        // style.textSize is applied as raw pixels, not scaled units.
        storyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
        addView(storyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public final DownloadImageView getCoverImage() {
        return coverImage;
    }

    public final CoverStoryTextView getStoryText() {
        return storyText;
    }
}
