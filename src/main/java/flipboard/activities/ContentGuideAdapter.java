/*
 * Lists the content guide languages for SwitchContentGuideActivity, headed by a system-language
 * entry, and tracks which one is selected. Rows are built at once when the app already has a
 * section list; otherwise they are built after the first drawer event that finds one. A click
 * moves the check mark and marks the activity's content as changed. In the featured switcher, a
 * click also shows a busy dialog and posts ApplyLanguageTask, whose DialogResultHandler later
 * dismisses the dialog and finishes the activity. Otherwise applySelection writes the choice back
 * to the LanguageInfo objects and the app.
 */
package flipboard.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import flipboard.app.R;
import flipboard.gui.ActionDialog;
import flipboard.gui.FLTextView;
import flipboard.model.LanguageInfo;
import flipboard.contentdrawer.MainApp;
import flipboard.util.EventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ContentGuideAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener, EventListener {
    final SwitchContentGuideActivity activity;
    List items;
    LanguageItem selectedItem;

    ContentGuideAdapter(SwitchContentGuideActivity switchContentGuideActivity) {
        super(switchContentGuideActivity, 0, 0);
        this.activity = switchContentGuideActivity;
        // With no section list, the drawer loads contentGuide.json and the rows come with it;
        // until then items stays null and applySelection returns at once.
        if (this.activity.app.sectionList != null) {
            this.items = buildItems(this.activity.app.sectionList);
        } else {
            this.activity.app.getDrawerState().registerListener(this);
        }
    }

    public final void onEvent(Object sender, Object event, Object data) {
        activity.app.runOnMainThread(new Runnable() {
            public void run() {
                // On the main thread, the listener is removed and the rows are built only once,
                // after sectionList appears; later events find items set and do nothing.
                if (items == null && activity.app.sectionList != null) {
                    activity.app.getDrawerState().removeListener(ContentGuideAdapter.this);
                    items = buildItems(activity.app.sectionList);
                }
            }
        });
    }

    private List buildItems(List sections) {
        // Rows are kept in items and also added to the adapter, so getItem positions match the
        // list: position 0 is the system language and position 1 is the first section.
        List items = new ArrayList(sections.size());
        // The first entry follows the system language.
        LanguageInfo systemLanguage = new LanguageInfo();
        systemLanguage.displayName = this.activity.getString(R.string.system_language);
        systemLanguage.language = "language_system";
        systemLanguage.locale = "locale_system";
        items.add(new LanguageItem(this, systemLanguage));
        Iterator it = sections.iterator();
        while (it.hasNext()) {
            items.add(new LanguageItem(this, (LanguageInfo) it.next()));
        }
        it = items.iterator();
        while (it.hasNext()) {
            add((LanguageItem) it.next());
        }
        return items;
    }

    public final boolean isEnabled(int position) {
        return getItem(position) instanceof LanguageItem;
    }

    public final View getView(int index, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object tableSection = getItem(index);
        View sectionView;
        if (tableSection instanceof LanguageItem) {
            LanguageItem item = (LanguageItem) tableSection;
            // A new row is inflated on every call; convertView is not reused.
            sectionView = inflater.inflate(R.layout.content_guide_row, null);
            ((FLTextView) sectionView.findViewById(R.id.language_name)).setText(item.getTitle());
            // 0 and 4 are View.VISIBLE and View.INVISIBLE, so an unselected row keeps the check
            // mark's space and the titles stay aligned.
            sectionView.findViewById(R.id.check_mark).setVisibility(((LanguageItem) tableSection).selected ? 0 : 4);
        } else {
            sectionView = null;
        }
        return sectionView;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (position < getCount()) {
            LanguageItem item = (LanguageItem) getItem(position);
            // The previous choice is cleared first, so at most one item is selected after a click,
            // provided at most one LanguageInfo arrived selected.
            if (this.selectedItem != null) {
                this.selectedItem.selected = false;
            }
            item.selected = true;
            this.selectedItem = item;
            if (!this.activity.contentChanged) {
                this.activity.contentChanged = true;
            }
            notifyDataSetChanged();
            if (this.activity.featuredSwitcher) {
                ActionDialog loadingDialog = new LoadingDialog(this, this.activity, R.string.switching_language);
                this.activity.showBusyDialog(loadingDialog);
                MainApp.instance.postToUi(new ApplyLanguageTask(this, loadingDialog, item));
            }
        }
    }

    final void applySelection() {
        // Nothing is written before the rows exist or when no click has changed the content.
        if (this.items == null || !this.activity.contentChanged) {
            return;
        }
        for (int i = 0; i < this.items.size(); i++) {
            LanguageItem item = (LanguageItem) this.items.get(i);
            if (item.selected) {
                item.info.selected = true;
                this.activity.app.setContentGuideLanguage(item.info.language, item.info.locale);
            } else {
                item.info.selected = false;
            }
        }
    }
}
