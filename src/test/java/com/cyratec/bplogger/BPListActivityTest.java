/*
 * Tests the list screen, always opened from the home menu. The default range shows this month's
 * readings newest first, each coloured by its band, and an empty range shows the empty text. The
 * range buttons reload the list and refuse a start after the end. A long press deletes only after
 * confirmation, the list and graph pass their range to each other in intent extras, full-screen
 * ads wait out StorageManager's no-ad period, and Up returns home. Rows are inserted before the
 * screen opens, so the screen reads them on creation.
 */
package com.cyratec.bplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyratec.bplogger.components.CustomDatePickerDialog;
import com.cyratec.bplogger.helpers.MeasurementData;
import com.cyratec.bplogger.managers.StorageManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BPListActivityTest extends AppTestBase {

    /**
     * Goes through the home screen, so the terms are accepted and home's start work has run before
     * the list appears.
     */
    private BPListActivity openList() throws Exception {
        return (BPListActivity) open(R.id.action_list);
    }

    private static ListView list(BPListActivity listScreen) {
        return (ListView) listScreen.findViewById(R.id.measurements_list);
    }

    /**
     * The shown readings as "systolic/diastolic/pulse", in list order.
     */
    private static String shown(BPListActivity listScreen) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list(listScreen).getCount(); i++) {
            // Items are read back from the list's adapter, so the string follows adapter order.
            MeasurementData m = (MeasurementData) list(listScreen).getItemAtPosition(i);
            shown.append(m.systolic).append('/').append(m.diastolic).append('/').append(m.pulse).append(' ');
        }
        // Trimming drops the last space; an empty list gives "".
        return shown.toString().trim();
    }

    private static Calendar lastMonth() {
        // Noon today is moved to the first of the month and then back one day, giving the previous
        // month's last day at noon. For example, 12 March becomes 1 March and then 28 or 29
        // February.
        Calendar c = day(0, 12);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c;
    }

    @Test
    public void listShowsThisMonthNewestFirstColouredByBand() throws Exception {
        // Both readings are today, at 0:00 and 1:00. The 1:00 reading is newer, so it is listed
        // first.
        insert(day(0, 0), 118, 78, 60, "");
        insert(day(0, 1), 145, 85, 70, "Morning");
        // Last month lies outside the default range, so this row must not show.
        insert(lastMonth(), 160, 100, 80, "");
        BPListActivity listScreen = openList();
        assertEquals("145/85/70 118/78/60", shown(listScreen));

        View newest = list(listScreen).getAdapter().getView(0, null, list(listScreen));
        TextView systolic = (TextView) newest.findViewById(R.id.systolic);
        // 145/85 is expected in the stage1 colour, while 118/78 below is expected in the normal
        // colour.
        assertEquals(app.getResources().getColor(R.color.stage1), systolic.getCurrentTextColor());
        assertEquals("Morning", ((TextView) newest.findViewById(R.id.tags)).getText().toString());
        View oldest = list(listScreen).getAdapter().getView(1, null, list(listScreen));
        assertEquals(app.getResources().getColor(R.color.normal), ((TextView) oldest.findViewById(R.id.diastolic)).getCurrentTextColor());
        // An empty tags value hides the tags view rather than leaving a blank line.
        assertEquals(View.GONE, oldest.findViewById(R.id.tags).getVisibility());
        assertEquals(View.GONE, listScreen.findViewById(R.id.measurements_list_empty).getVisibility());
    }

    @Test
    public void emptyRangeShowsTheEmptyText() throws Exception {
        insert(lastMonth(), 120, 80, 60, "");
        BPListActivity listScreen = openList();
        // The only reading is from last month, so the default range is empty. The empty text shows
        // and the list is hidden.
        assertEquals(View.VISIBLE, listScreen.findViewById(R.id.measurements_list_empty).getVisibility());
        assertEquals(View.GONE, list(listScreen).getVisibility());
    }

    @Test
    public void rangeButtonsReloadAndRefuseAStartAfterTheEnd() throws Exception {
        insert(day(0, 0), 118, 78, 60, "");
        insert(lastMonth(), 160, 100, 80, "");
        BPListActivity listScreen = openList();
        // Moving the start back to last month brings in both rows, newest first, and the button
        // shows the date as "d MMM yyyy".
        pickDate(listScreen, R.id.dateFromBtn, lastMonth());
        assertEquals("118/78/60 160/100/80", shown(listScreen));
        assertEquals(android.text.format.DateFormat.format("d MMM yyyy", lastMonth()).toString(), label(listScreen, R.id.dateFromBtn));

        // Ending the range on last month drops today's reading.
        pickDate(listScreen, R.id.dateToBtn, lastMonth());
        assertEquals("160/100/80", shown(listScreen));

        String range = label(listScreen, R.id.dateFromBtn) + label(listScreen, R.id.dateToBtn);
        // A start after the end is refused with a toast.
        pickDate(listScreen, R.id.dateFromBtn, day(0, 0));
        assertEquals(app.getString(R.string.set_date_validation_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Calendar before = lastMonth();
        before.add(Calendar.DAY_OF_MONTH, -1);
        // An end one day before the start is refused the same way.
        pickDate(listScreen, R.id.dateToBtn, before);
        assertEquals(app.getString(R.string.set_date_validation_error), ShadowToast.getTextOfLatestToast());
        // Neither refusal changed the labels or the shown rows.
        assertEquals(range, label(listScreen, R.id.dateFromBtn) + label(listScreen, R.id.dateToBtn));
        assertEquals("160/100/80", shown(listScreen));
    }

    private void longPress(BPListActivity listScreen, int position, int button) {
        // The listener is called directly with a null view and id 0, so this works only while the
        // listener goes by position.
        list(listScreen).getOnItemLongClickListener().onItemLongClick(list(listScreen), null, position, 0);
        // If no confirmation dialog showed, dialog returns null and the click fails.
        click(dialog(R.string.remove_measurement_title), button);
    }

    @Test
    public void longPressDeletesOnlyWhenConfirmed() throws Exception {
        insert(day(0, 0), 118, 78, 60, "");
        insert(day(0, 1), 145, 85, 70, "");
        BPListActivity listScreen = openList();
        // Cancelling keeps the reading both on screen and in the table.
        longPress(listScreen, 0, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("145/85/70 118/78/60", shown(listScreen));
        assertEquals(2, rows().size());

        // Confirming removes the reading at position 0, the newest, from the list and from the
        // table, and shows a success toast.
        longPress(listScreen, 0, AlertDialog.BUTTON_POSITIVE);
        assertEquals("118/78/60", shown(listScreen));
        assertEquals(Arrays.asList("118/78/60 "), rows());
        assertEquals(app.getString(R.string.remove_measurement_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listAndGraphHandEachOtherTheirRange() throws Exception {
        BPListActivity listScreen = openList();
        pickDate(listScreen, R.id.dateFromBtn, lastMonth());
        // Switching to the graph finishes the list instead of stacking it.
        shadowOf(listScreen).clickMenuItem(R.id.action_graph);
        assertTrue(listScreen.isFinishing());
        // peek leaves the intent in the queue for follow, which then consumes it.
        Intent toGraph = shadowOf(listScreen).peekNextStartedActivity();
        BPGraphActivity graphScreen = (BPGraphActivity) follow(listScreen);
        assertEquals(label(listScreen, R.id.dateFromBtn), label(graphScreen, R.id.dateFromBtn));

        shadowOf(graphScreen).clickMenuItem(R.id.action_list);
        assertTrue(graphScreen.isFinishing());
        Intent toList = shadowOf(graphScreen).getNextStartedActivity();
        assertEquals(BPListActivity.class.getName(), toList.getComponent().getClassName());
        // The fallbacks 0 and -1 differ, so a missing extra in either intent fails the comparison.
        for (String extra : new String[]{CustomDatePickerDialog.DATE_FROM, CustomDatePickerDialog.DATE_TO})
            assertEquals(toGraph.getLongExtra(extra, 0), toList.getLongExtra(extra, -1));
    }

    private static boolean adRequested(Activity screen) throws Exception {
        // The private field is read by its name adMobInterstitial. An ad counts as requested when
        // its listener was set.
        Field field = screen.getClass().getDeclaredField("adMobInterstitial");
        field.setAccessible(true);
        return ((InterstitialAd) field.get(screen)).getAdListener() != null;
    }

    @Test
    public void noFullScreenAdIsRequestedWithinTheNoAdPeriod() throws Exception {
        // Fresh preferences hold no display time, so an ad is requested.
        assertTrue(adRequested(openList()));
        StorageManager.getInstance().saveInterstitialDisplayTimeNow();
        // The display time just stored starts the no-ad period, so this list leaves the listener
        // unset.
        assertTrue(!adRequested(openList()));

        // the period has passed
        android.content.SharedPreferences prefs = app.getSharedPreferences("BPLogger", 0);
        long shown = prefs.getLong("interstitialDisplayTime", 0);
        // Moving the stored time back by the period plus 1 ms makes the elapsed time exceed the
        // period, which the strict comparison needs.
        prefs.edit().putLong("interstitialDisplayTime", shown - StorageManager.NO_AD_PERIOD_MILLIS - 1).commit();
        assertTrue(adRequested(openList()));
    }

    @Test
    public void upReturnsHomeFromListGraphAndStatistics() throws Exception {
        for (int item : new int[]{R.id.action_list, R.id.action_graph, R.id.action_stats}) {
            Activity screen = open(item);
            // handled by navigating up to the parent that the manifest names
            assertTrue(screen.getClass().getSimpleName(), shadowOf(screen).clickMenuItem(android.R.id.home));
            // NavUtils reads the parent from the manifest's meta-data, so this checks the declared
            // parent and not just the click.
            Intent up = NavUtils.getParentActivityIntent(screen);
            assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
        }
    }
}
