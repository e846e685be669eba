/*
 * This is the medium widget variant. It gives the FlipboardWidget base its medium full and compact
 * RemoteViews layouts, and it reports itself as medium, not small.
 */
package flipboard.widget;

import android.content.Context;
import android.widget.RemoteViews;

import flipboard.app.R;

public class FlipboardWidgetMedium extends FlipboardWidget {
	@Override
	final RemoteViews createFullLayout(Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.mediumFull);
	}

	@Override
	final RemoteViews createCompactLayout(Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.mediumCompact);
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
