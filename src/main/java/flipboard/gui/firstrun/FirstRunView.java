/*
 * Inflates the first-run layout into itself and shows the config's categories as a multiple-choice
 * list, titled through the activity's getCategoryTitle and checked from its isSelected. List
 * position i stands for sources.get(i), so setConfig must run before any tap, because onItemClick
 * reads sources. On a tap the activity toggles the category, and its answer sets the row's check.
 * getPosition and setPosition read and restore the scroll by first visible row, and setDoneEnabled
 * turns the done button on or off.
 */
package flipboard.gui.firstrun;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import flipboard.activities.FirstRunActivity;
import flipboard.app.R;
import flipboard.c.FirstRunConfig;
import flipboard.c.FirstRunCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run screen: the config's topics as a checked list, and the done button, which calls
 * the activity's doneSelecting. A tap on a topic toggles it in the activity's selection.
 */
public class FirstRunView extends LinearLayout implements AdapterView.OnItemClickListener {
    final FirstRunActivity activity;
    private final ListView topics;
    private final View done;
    private List sources;

    public FirstRunView(FirstRunActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.first_run, this, true);
        topics = (ListView) findViewById(R.id.first_run_topics);
        done = findViewById(R.id.first_run_done);
        topics.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        topics.setOnItemClickListener(this);
    }

    public void setConfig(FirstRunConfig config) {
        // Kept so that click positions map back to categories.
        sources = config.sources;
        List titles = new ArrayList();
        for (int i = 0; i < sources.size(); i++) {
            titles.add(activity.getCategoryTitle(((FirstRunCategory) sources.get(i)).name));
        }
        topics.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_multiple_choice, titles));
        for (int i = 0; i < sources.size(); i++) {
            topics.setItemChecked(i, activity.isSelected((FirstRunCategory) sources.get(i)));
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list has already toggled the row; setting it to toggleSelection's result keeps the
        // row and the activity's selection in step.
        topics.setItemChecked(position, activity.toggleSelection((FirstRunCategory) sources.get(position)));
    }

    /**
     * The first topic in view.
     */
    public int getPosition() {
        return topics.getFirstVisiblePosition();
    }

    public void setPosition(int position) {
        topics.setSelection(position);
    }

    public void setDoneEnabled(boolean enabled) {
        done.setEnabled(enabled);
    }
}
