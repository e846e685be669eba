/*
 * This is the small widget variant. It gives the FlipboardWidget base its small full and compact
 * layouts, and it reports itself as small, not medium.
 */
package flipboard.widget;

import android.content.Context;
import android.widget.RemoteViews;

import flipboard.app.R;

public class FlipboardWidgetSmall extends FlipboardWidget {
	@Override
	final RemoteViews createFullLayout(Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.smallFull);
	}

	@Override
	final RemoteViews createCompactLayout(Context context) {
		return new RemoteViews(context.getPackageName(), R.layout.smallCompact);
	}

	@Override
	final boolean isSmall() {
		return true;
	}

	@Override
	final boolean isMedium() {
		return false;
	}
}
