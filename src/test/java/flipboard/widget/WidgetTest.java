/*
 * Exercises the home-screen widgets against the test server. Robolectric's shadow AppWidgetManager
 * places widget providers, the test builds MainApp itself on a plain Application, and
 * FlipboardWidgetManager is reached through getInstance. Tests follow several paths: from a
 * section refresh to the update service filling a widget view; from the configure activity to the
 * chosen alarm interval; and from the alarm to its choice of whether to start the update service.
 * Others cover the hold on repeated refreshes and how nextItem picks items.
 * FlipboardWidgetManager.instance is a shared static, so it is cleared before and after each test,
 * and in between where a restart is acted out.
 */
package flipboard.widget;

import static flipboard.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import flipboard.TestServer;
import flipboard.activities.WidgetConfigActivity;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.data.Text;
import flipboard.model.FeedItem;
import flipboard.stub.StubServer;

/**
 * Widgets placed through Robolectric's AppWidgetManager, filled from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetTest {
    @Rule
    public final TestServer server = new TestServer();
    Context context;
    MainApp app;
    AppWidgetManager widgets;
    AlarmManager alarms;

    @Before
    public void startApp() {
        // a home screen opened by an earlier test leaves its widget manager
        FlipboardWidgetManager.instance = null;
        context = RuntimeEnvironment.getApplication();
        // The uid is written before MainApp is constructed from the context.
        TestServer.prefs().edit().putString("uid", "1001").commit();
        app = new MainApp(context);
        widgets = AppWidgetManager.getInstance(context);
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void forgetWidgets() {
        FlipboardWidgetManager.instance = null;
    }

    @Test
    public void aRefreshOfTheCoverStoriesFillsTheWidgetWithAnItemAndItsCover() {
        int id = shadowOf(widgets).createWidget(FlipboardWidgetMedium.class, R.layout.mediumCompact);
        // Clears services started while the widget was placed, so later polls see only those the
        // refresh starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        FlipboardWidgetManager.getInstance(context);
        Section section = app.getUser().getCoverStories();
        section.refresh();
        runMediumUpdate();
        // A BitmapDrawable in the image view means the cover was loaded and set.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_image)).getDrawable() instanceof BitmapDrawable;
            }
        });
        View view = shadowOf(widgets).getViewFor(id);
        view.performClick();
        // Tapping opens TOCActivity with the section in "sid" and the shown item's id in "item".
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("flipboard.activities.TOCActivity", tap.getComponent().getClassName());
        assertEquals(StubServer.COVER_STORIES, tap.getStringExtra("sid"));
        // findItem looks up the item named by the extra; the title and source labels must show
        // that item.
        FeedItem shown = section.findItem(tap.getStringExtra("item"));
        assertEquals(shown.getTitle(), ((TextView) view.findViewById(R.id.widget_title)).getText().toString());
        assertEquals(shown.sourceName.toString(), ((TextView) view.findViewById(R.id.widget_source)).getText().toString());
    }

    @Test
    public void theConfigureScreenPreselectsOftenAndSchedulesTheChosenInterval() {
        TestServer.awaitConfig();
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        Activity activity = Robolectric.buildActivity(WidgetConfigActivity.class, configure).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 is checked when the dialog opens.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());

        // Choosing item 2 schedules a 12-hour repeating alarm, and the activity returns OK with
        // widget id 7.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(12 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void theAlarmUpdatesTheWidgetsUnlessTheAppWasUsedLately() throws Exception {
        int id = shadowOf(widgets).createWidget(FlipboardWidgetSmall.class, R.layout.smallCompact);
        FlipboardWidgetManager.getInstance(context).scheduleUpdates(AlarmManager.INTERVAL_HOUR, true);
        // The alarm is captured before the started services are cleared.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // With the app used just now, firing the alarm starts no service.
        app.getUser().lastActiveTime = System.currentTimeMillis();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // With lastActiveTime at 0, the same alarm starts UpdateService with the placed widget's
        // id first.
        app.getUser().lastActiveTime = 0;
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FlipboardWidget.UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals(id, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
    }

    @Test
    public void aSecondRefreshWithinAMinuteIsHeldBack() {
        shadowOf(widgets).createWidget(FlipboardWidgetSmall.class, R.layout.smallCompact);
        FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance(context);
        // The first call returns 1 with one widget placed; the call right after it returns -1 and
        // is held back.
        assertEquals(1, manager.updateWidgets(false));
        assertEquals(-1, manager.updateWidgets(false));
    }

    @Test
    public void aResetOfTheSectionsSchedulesFourHoursWhenNoIntervalWasChosen() {
        shadowOf(widgets).createWidget(FlipboardWidgetSmall.class, R.layout.smallCompact);
        FlipboardWidgetManager.getInstance(context);
        // No interval was chosen in this test, so resetting the sections schedules four hours.
        app.resetSections();
        assertEquals(4 * AlarmManager.INTERVAL_HOUR, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void anItemShownStaysSeenAfterARestart() {
        Section section = app.getUser().getCoverStories();
        section.setItems(Arrays.asList(item("a"), item("b")));
        // After a returns, a fresh manager picks b, so the shown mark outlives the manager
        // instance.
        assertEquals("a", FlipboardWidgetManager.getInstance(context).nextItem(section, -1).item.id.toString());
        FlipboardWidgetManager.instance = null;
        assertEquals("b", FlipboardWidgetManager.getInstance(context).nextItem(section, -1).item.id.toString());
    }

    @Test
    public void anItemPassedOverIsTakenOnceItIsUsable() {
        Section section = app.getUser().getCoverStories();
        FeedItem narrow = item("a");
        narrow.width = 100;
        section.setItems(Arrays.asList(narrow, item("b")));
        FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance(context);
        // Item a at width 100 is passed over in favour of b.
        assertEquals("b", manager.nextItem(section, -1).item.id.toString());
        narrow.width = 300;
        // At width 300 the same call picks a, since it was never taken.
        assertEquals("a", manager.nextItem(section, -1).item.id.toString());
    }

    static FeedItem item(String id) {
        FeedItem item = new FeedItem();
        item.id = Text.valueOf(id);
        item.type = "post";
        // A width of 300 is accepted by nextItem, as the narrow-item test shows; each item gets
        // its own primary image URL.
        item.width = 300;
        item.primaryImage = Text.valueOf("http://127.0.0.1/" + id + ".png");
        return item;
    }

    /**
     * Robolectric records the update service's starts, and the test runs the medium provider's:
     * Robolectric also hands the explicit broadcast to the small provider, whose filter matches.
     */
    void runMediumUpdate() {
        // A one-element array, because the anonymous class can write only into the contents of an
        // effectively final local.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Each call removes the intent it returns, so the polls drain the queue past the
                // small provider's starts; an intent without the "small" extra counts as small and
                // is skipped.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (next != null && !next.getBooleanExtra("small", true))
                    started[0] = next;
                return started[0] != null;
            }
        });
        // The captured intent is handed to a built UpdateService with flags 0 and start id 1.
        Robolectric.buildService(FlipboardWidget.UpdateService.class, started[0]).create().startCommand(0, 1);
    }
}
