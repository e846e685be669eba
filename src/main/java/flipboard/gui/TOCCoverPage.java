/*
 * Lays out a table-of-contents page with one large cover tile for the first section of the list in
 * the upper part and a single row of ordinary tiles below it. addTiles builds the cover tile once
 * from the list head, binds its story text and hands the remaining sections to the base TOCPage
 * logic. onMeasure and onLayout then split the page height between the cover container, the tiles
 * row and the footer. Clicking the cover image opens the cover story when no session is active.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;

import java.util.List;
import java.util.Map;

public class TOCCoverPage extends TOCPage implements View.OnClickListener {
	private RelativeLayout coverContainer;
	private CoverTile coverTile;
    private DownloadImageView coverImage;
	private View footer;
	private Section coverStory;
    CoverStoryTextView storyText;

	public TOCCoverPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// These lookups run before super.onFinishInflate, so the base class finds tilesContainer
		// already set and skips its own three-row setup; this page uses one row instead.
		coverContainer = (RelativeLayout) findViewById(R.id.cover_container);
		tilesContainer = (TOCPage$TilesContainer) findViewById(R.id.cover_tiles);
		tilesContainer.setRowCount(1);
		tilesContainer.setTileMargins(new RectF(0, 1, 0, 0));

		footer = findViewById(R.id.footer);

		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        // the cover takes the top 70% of the page, the tiles the rest
        int topHeight = (int) (MeasureSpec.getSize(heightMeasureSpec) * 0.70);
		// Worked example: a height of 999 gives topHeight 699 (699.3 truncated) and tilesHeight
		// 300, so the two parts add up to the full height.
		int tilesHeight = MeasureSpec.getSize(heightMeasureSpec) - topHeight;

        coverContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(topHeight, MeasureSpec.getMode(heightMeasureSpec)));

        int tileWidth = coverContainer.getMeasuredWidth();
        int tileHeight = coverContainer.getMeasuredHeight();

        // The cover tile is measured to the container's measured size only while pendingTiles has
        // entries; addTiles leaves the cover section at its front.
        if (pendingTiles.size() > 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(tileHeight, MeasureSpec.EXACTLY);
            if (coverTile != null)
                coverTile.measure(widthSpec, heightSpec);
        }

		tilesContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(tilesHeight, MeasureSpec.getMode(heightMeasureSpec)));

		// The footer is capped at the page width and at the height of the tiles band.
		footer.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(tilesHeight, MeasureSpec.AT_MOST));
	}

	@SuppressWarnings("unused")
    @Override
	final void addTiles(List list, Map map) {
		// The head of the list becomes the cover; normalizeCoverStories must return true for it,
		// or the call fails with a RuntimeException.
		Section story = (Section) list.get(0);
		if (!story.normalizeCoverStories()) {
			throw new RuntimeException("Not cover stories: " + story);
		}
		// The cover tile, its image click handler and coverStory are set only on the first call;
		// later calls rebind the story stored then, not the new list head.
		if (coverTile == null) {
            coverTile = new CoverTile(getContext(), tileStyle, story);
            MainApp.instance.getUser().loadSectionItems(story);
            coverContainer.addView(coverTile);
            coverImage = coverTile.getCoverImage();
            coverImage.setOnClickListener(this);
            coverStory = story;
        }
        bindCoverStory(coverStory);

		// The base call replaces pendingTiles with the rest of the list, and then the cover
		// section is put back at the front: for [A, B, C] the base sees [B, C] and pendingTiles
		// ends as [A, B, C].
		super.addTiles(list.subList(1, list.size()), map);
		pendingTiles.add(0, story);
	}

    protected final void bindCoverStory(Section coverStory) {
        if (coverStory.hasItems()) {
            List stories = coverStory.getItems();
            SectionTitles sectionTitles = new SectionTitles(context);

            // The text view is taken from the cover tile once, and the style typeface is applied
            // only at that time.
            if (storyText == null) {
                storyText = coverTile.getStoryText();
                if (storyText != null) {
                    if (tileStyle.typeface != null) {
                        storyText.setStoryTypeface(tileStyle.typeface);
                    }
                }
            }

            if (storyText != null) {
                if (stories != null) {
                    int width = storyText.getMeasuredWidth() - storyText.getPaddingLeft() - storyText.getPaddingRight();
                    // Line height and maximum line count are computed before the section titles
                    // are turned into text, and the text is delivered through runOnMainThread.
                    storyText.computeLineHeight();
                    storyText.computeMaxLines();

                    String str = sectionTitles.buildText(stories);

                    MainApp.instance.runOnMainThread(new CoverStoryTextUpdater(this, str));
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int availableHeight = coverContainer.getMeasuredHeight();
		SectionTile tile = coverTile;
		int tileLeft = 0;
		int tileTop = 0;
		// the cover tile is made by the first addTiles call
		if (tile != null)
	        tile.layout(tileLeft, tileTop, tileLeft + tile.getMeasuredWidth(), tileTop + tile.getMeasuredHeight());

		// children are placed in the page's own coordinates
		tilesContainer.layout(0, getHeight() - tilesContainer.getMeasuredHeight(), right - left, bottom - top);
		coverContainer.layout(0, 0, right - left, coverContainer.getMeasuredHeight());

		// the footer sits at the bottom left of the page
		int footerLeft = 0;
		int footerTop = bottom - top - footer.getMeasuredHeight();
		footer.layout(footerLeft, footerTop, footerLeft + footer.getMeasuredWidth(),
				footerTop + footer.getMeasuredHeight());
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the cover image start the cover story's activity, and only when no
		// session is active.
		if (!MainApp.instance.isSessionActive() && v.equals(coverImage)) {
			context.startActivity(coverStory.createIntent(context));
		}
	}

}
