/*
 * Holds the grid of table-of-contents tiles at a fixed tile height. Its padding is widened on the
 * left and top by half the tile shadow's intrinsic size. Its insertion rule keeps any TileOverlay
 * as the last child, and a tap on the empty container ends editing through its listener.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.R;
import flipboard.contentdrawer.MainApp;

class TOCPage$TilesContainer extends DynamicGridLayout implements View.OnClickListener {
	TOCPageListener listener;	

    public TOCPage$TilesContainer(Context context) {
		super(context);
	}

	public TOCPage$TilesContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
        Drawable drawable = context.getResources().getDrawable(R.drawable.tile_shadow);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        setGridPadding(new Rect(30 + width / 2, 30 + height / 2, 30, 30));
		setOnClickListener(this);
	}
	
	@Override
	protected final int getTileHeight() {
		return 350;
	}
	
	@Override
	public void addView(View view, int index) {
		int count = getChildCount();
		if (index < 0) {
			index = count;
		}
		// keep the overlay as the last child
		if (index == count && count > 0) {
			if (getChildAt(count - 1) instanceof TileOverlay) {
				index -= 1;
			}
		}

		super.addView(view, index);
	}

	@Override
	public void onClick(View v) {
		// Needs the listener set through TOCPage.setTileListener; nothing happens while a session
		// is active.
		if (!MainApp.instance.isSessionActive()) {
			if (listener.isEditing()) {
				listener.endEditing();
			}
		}
	}
}
