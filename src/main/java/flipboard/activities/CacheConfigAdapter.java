/*
 * Feeds a four-row settings list for the download cache. Row 0 sums up the cache's size, file
 * count and room; rows 1 to 3 show the cache location, the size setting and a clear action. Each
 * row is rebuilt from the activity's cacheLocation and cacheSize and from DownloadManager whenever
 * the list asks for its view, so changes appear after the list redraws.
 */
package flipboard.activities;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.ThemedTextView;
import flipboard.io.DownloadManager;
import flipboard.util.AndroidUtil;
import flipboard.util.ByteFormatter;
import flipboard.util.StringFormat;

import java.io.File;

final class CacheConfigAdapter extends BaseAdapter
{
    final CacheConfigActivity activity;

    CacheConfigAdapter(CacheConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final int getCount()
    {
        // Fixed at four rows. getView handles positions 0 to 3, and a larger count would reach the
        // empty default case and leave those rows unset.
        return 4;
    }

    @Override
    public final Object getItem(int position)
    {
        // No item objects back the rows; callers work by position.
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final int getViewTypeCount()
    {
        // Two layouts, cache_summary and cache_setting, so the list only recycles a view into a
        // row of the same kind. getItemViewType must agree with the branch taken in getView.
        return 2;
    }

    @Override
    public final int getItemViewType(int position)
    {
        // the first row is the cache summary, the rest are settings rows
        return position != 0 ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (position == 0)
        {
            if (convertView == null)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.cache_summary, null);
            }
            File assetFiledir = DownloadManager.instance.getDirectory();
            long assetSize = DownloadManager.instance.getSize();
            String assetSizeStr = ByteFormatter.format(assetSize);
            String assetCountStr = String.valueOf(DownloadManager.instance.getCount());
            // The third figure is the room the cache could use: the free bytes on its directory
            // plus what it already holds. For example, 880 MB free and 120 MB cached give 1000 MB.
            String assetFileSizeStr = ByteFormatter.format(AndroidUtil.getAvailableBytes(assetFiledir) + assetSize);
            Resources res = activity.getResources();
            String stringResource = res.getString(R.string.cache_summary_format);
            // The format string takes the used size, the file count and that total, in that order.
            String summaryText = StringFormat.format(stringResource, assetSizeStr, assetCountStr, assetFileSizeStr);
            ((ThemedTextView) convertView.findViewById(R.id.cache_summary_text)).setText(summaryText);
        }
        else
        {
            if (convertView == null)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.cache_setting, null);
            }
            ThemedTextView headerView = (ThemedTextView) convertView.findViewById(R.id.setting_title);
            ThemedTextView detailView = (ThemedTextView) convertView.findViewById(R.id.setting_value);
            int nameId;
            String entry;
            // Matched by position, not by source order. Position 3 sets the title and hides the
            // value view, which a recycled row may still show.
            switch (position)
            {
            case 1:
                // cacheLocation must be non-null; any value but internal shows the external label.
                nameId = activity.cacheLocation.equals("internal") ? R.string.cache_location_internal : R.string.cache_location_external;
                entry = activity.getResources().getString(R.string.cache_location_title);
                headerView.setText(entry);
                detailView.setText(activity.getResources().getString(nameId));
                detailView.setVisibility(View.VISIBLE);
                break;

            case 3:
                entry = activity.getResources().getString(R.string.cache_clear_title);
                headerView.setText(entry);
                // Gone, as the layout starts it.
                detailView.setVisibility(View.GONE);
                break;

            case 2:
                entry = activity.getResources().getString(R.string.cache_size_title);
                headerView.setText(entry);
                detailView.setText(activity.cacheSize);
                detailView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
            }
        }
        return convertView;
    }

}
