package flipboard.widget;

import android.content.Context;
import android.widget.RemoteViews;

import flipboard.app.LayoutIds;

/**
 * Medium widget provider that supplies the medium full and compact layouts and reports itself as
 * medium.
 */
public class FlipboardWidgetMedium extends FlipboardWidget {
	@Override
	final RemoteViews createFullLayout(Context context) {
		return new RemoteViews(context.getPackageName(), LayoutIds.mediumFull);
	}

	@Override
	final RemoteViews createCompactLayout(Context context) {
		return new RemoteViews(context.getPackageName(), LayoutIds.mediumCompact);
	}

	@Override
	final boolean isSmall() {
		return false;
	}

	@Override
	final boolean isMedium() {
		return true;
	}
	
}
