/*
 * Flattens a drawer page's entries into list rows: buildRows copies each entry, and after a type 6
 * entry its children, into rows. Every notifyDataSetChanged rebuilds them. A position past the
 * rows is the loading row, for which getItemAt returns null and getItemViewType returns
 * ROW_LOADING. addItems appends entries and ends loading; clearItems drops them all.
 */
package flipboard.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.c.DrawerItem;
import flipboard.c.TocSectionDescriptor;
import flipboard.data.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one drawer page: its entries, each heading followed by the entries under it, and a
 * loading row at the end while more are on their way.
 */
public class ContentDrawerAdapter extends BaseAdapter
{

    /**
     * Row view types. They must stay within getViewTypeCount's 3, and only item rows are
     * clickable.
     */
    private static final int ROW_ITEM = 0;
    private static final int ROW_HEADER = 1;
    private static final int ROW_LOADING = 2;
    private final ContentDrawerView page;
    /**
     * The entries as given; rows is derived from them and is stale until notifyDataSetChanged
     * runs.
     */
    private List items;
    private final List rows = new ArrayList();
    /**
     * While true, one extra row is counted after the real ones.
     */
    private boolean loading;

    public ContentDrawerAdapter(ContentDrawerView page, List list)
    {
        this.page = page;
        // A page can be set up before its entries are known.
        items = list != null ? list : new ArrayList();
        buildRows();
    }

    private void buildRows()
    {
        rows.clear();
        for (DrawerItem item : (List<DrawerItem>)items)
        {
            rows.add(item);
            // Only type 6 entries expand: entries [A, H with C1 and C2, B] become rows A, H, C1,
            // C2, B.
            if (item.getType() == 6 && item.getChildren() != null)
            {
                rows.addAll(item.getChildren());
            }
        }
    }

    @Override
    public void notifyDataSetChanged()
    {
        buildRows();
        super.notifyDataSetChanged();
    }

    public final DrawerItem getItemAt(int i)
    {
        // Any index past the rows, such as the loading row's, returns null.
        return i < rows.size() ? (DrawerItem)rows.get(i) : null;
    }

    public final void showLoading()
    {
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * The page lets go of its entries; the list they came from is left as it is.
     */
    public final void clearItems()
    {
        items = new ArrayList();
        notifyDataSetChanged();
    }

    public final void addItems(List list)
    {
        loading = false;
        if (list != null)
        {
            // The new entries are appended in place to items, which may be the very list passed to
            // the constructor.
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Five rows while loading gives a count of 6, with position 5 as the loading row.
        return rows.size() + (loading ? 1 : 0);
    }

    @Override
    public Object getItem(int i)
    {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public int getItemViewType(int i)
    {
        DrawerItem item = getItemAt(i);
        if (item == null)
        {
            return ROW_LOADING;
        }
        return item.getType() == 6 ? ROW_HEADER : ROW_ITEM;
    }

    @Override
    public boolean isEnabled(int i)
    {
        return getItemViewType(i) == ROW_ITEM;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        int rowType = getItemViewType(i);
        // The list only passes back a view of the same row type, so a recycled view matches the
        // layout chosen here.
        if (view == null)
        {
            view = View.inflate(viewgroup.getContext(), rowType == ROW_LOADING ? R.layout.content_drawer_row_loading : rowType == ROW_HEADER ? R.layout.content_drawer_row_header : R.layout.content_drawer_row, null);
        }
        if (rowType == ROW_LOADING)
        {
            return view;
        }
        DrawerItem item = getItemAt(i);
        TextView title = (TextView)view.findViewById(R.id.title);
        if (rowType == ROW_HEADER)
        {
            title.setText(item.getTitle());
            return view;
        }
        if (item.getType() == 9)
        {
            // Type 9 rows are ItemGroups whose title shows the group's item count minus 5: a group
            // of 12 items shows 7.
            title.setText(viewgroup.getContext().getString(R.string.moreItemsFormat, ((ItemGroup)item).items.size() - 5));
        } else
        {
            title.setText(item.getTitle());
        }
        TextView subtitle = (TextView)view.findViewById(R.id.subtitle);
        subtitle.setText(item.getSubtitle());
        // A missing subtitle hides its view instead of leaving a blank line.
        subtitle.setVisibility(item.getSubtitle() != null ? View.VISIBLE : View.GONE);
        // An image that names one of the app's drawables shows it; any other is fetched.
        DownloadImageView image = (DownloadImageView)view.findViewById(R.id.image);
        String imageUrl = item instanceof TocSectionDescriptor ? Text.asString(((TocSectionDescriptor)item).image) : null;
        // getIdentifier returns 0 when no drawable has that name, so such names fall through to a
        // download; a null image also gives 0.
        int drawable = imageUrl != null ? viewgroup.getResources().getIdentifier(imageUrl, "drawable", viewgroup.getContext().getPackageName()) : 0;
        if (drawable != 0)
        {
            image.setImage(drawable);
        } else
        {
            image.setImage(imageUrl);
        }
        // Entries that aren't section descriptors have no image, so the view hides.
        image.setVisibility(imageUrl != null ? View.VISIBLE : View.GONE);
        // Entries the user has no section for can be followed from their row; in edit mode each
        // row shows that a tap removes it.
        Button follow = (Button)view.findViewById(R.id.follow_button);
        follow.setVisibility(ContentDrawerView.canFollow(item) ? View.VISIBLE : View.GONE);
        // A new listener on each bind ties the recycled button to the entry now shown in this row.
        follow.setOnClickListener(new AddSectionListener(page, item));
        view.findViewById(R.id.remove_mark).setVisibility(page.listView.isEditing() ? View.VISIBLE : View.GONE);
        return view;
    }
}
