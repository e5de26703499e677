/*
 * Tests the home screen, which every test reaches through startHome. It covers the default
 * reading, the clock-driven date and time labels, the terms shown only until accepted, the action
 * bar typeface, the number, date, time and tag pickers, saving, the menu, the other apps button
 * and the rate prompt's schedule. Preferences and the table persist across repeated startHome
 * calls within one test, so the terms and rate states carry from one start to the next.
 */
package com.cyratec.bplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.widget.NumberPicker;

import com.cyratec.bplogger.helpers.TypefaceSpan;
import com.cyratec.bplogger.managers.TypefaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

    @Test
    public void startShowsDefaultReadingNowAndTermsUntilAccepted() throws Exception {
        // The time is formatted before and after the start, and the labels may match either, so a
        // minute changing during start-up does not fail the test.
        String before = DateFormat.format("d MMM h:mm aa", Calendar.getInstance()).toString();
        HomeActivity home = startHome();
        String after = DateFormat.format("d MMM h:mm aa", Calendar.getInstance()).toString();
        assertTrue(termsShown);
        // The reading shows 120/80/60 before the user picks anything.
        assertEquals(Arrays.asList("120", "80", "60"), Arrays.asList(label(home, R.id.number1), label(home, R.id.number2), label(home, R.id.number3)));
        String shown = label(home, R.id.dateBtn) + " " + label(home, R.id.timeBtn);
        assertTrue(shown, shown.equals(before) || shown.equals(after));

        Spanned title = (Spanned) home.getSupportActionBar().getTitle();
        assertEquals(app.getString(R.string.app_name_actionbar), title.toString());
        TextPaint paint = new TextPaint();
        // Applying the title's span to a fresh paint must give exactly the typeface that
        // TypefaceManager holds.
        title.getSpans(0, title.length(), TypefaceSpan.class)[0].updateDrawState(paint);
        assertNotNull(paint.getTypeface());
        assertEquals(TypefaceManager.getInstance().getTypeface(), paint.getTypeface());

        // startHome accepted the terms; the next start does not show them
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        startHome();
        // The first start accepted the terms, and that approval was stored, so they do not show
        // again.
        assertFalse(termsShown);

        // closing the screen stops its clock
        Thread clock = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!running.contains(t) && t.getName().startsWith("Timer-"))
                clock = t;
        // The clock thread must end within two seconds of the screen being destroyed.
        homeScreen.pause().stop().destroy();
        clock.join(2000);
        assertFalse(clock.isAlive());
    }

    private void pick(HomeActivity home, int systolic, int diastolic, int pulse, int button) {
        // Clicking the diastolic number opens one dialog holding all three pickers; idling lets it
        // show.
        home.findViewById(R.id.number2).performClick();
        idle();
        AlertDialog dialog = dialog(R.string.set_measurement);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(systolic);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker2)).setValue(diastolic);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker3)).setValue(pulse);
        // The positive button copies the three values to the screen, while the negative button
        // leaves the shown reading as it was.
        click(dialog, button);
    }

    @Test
    public void pickerOkSetsTheReadingAndCancelKeepsIt() throws Exception {
        HomeActivity home = startHome();
        pick(home, 135, 85, 72, AlertDialog.BUTTON_POSITIVE);
        assertEquals("135 85 72", label(home, R.id.number1) + " " + label(home, R.id.number2) + " " + label(home, R.id.number3));
        pick(home, 150, 95, 90, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("135 85 72", label(home, R.id.number1) + " " + label(home, R.id.number2) + " " + label(home, R.id.number3));
        home.findViewById(R.id.saveBtn).performClick();
        // Save stores the picked values with empty tags.
        assertEquals(Arrays.asList("135/85/72 "), rows());
    }

    @Test
    public void pickedDateAndTimeAreSaved() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.dateBtn).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is 0-based, so MARCH is 2.
        date.updateDate(2025, Calendar.MARCH, 5);
        click(date, DatePickerDialog.BUTTON_POSITIVE);
        home.findViewById(R.id.timeBtn).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(19, 45);
        click(time, TimePickerDialog.BUTTON_POSITIVE);
        assertEquals("5 Mar", label(home, R.id.dateBtn));
        // 19:45 shows as "7:45 PM" in the 12-hour format.
        assertEquals("7:45 PM", label(home, R.id.timeBtn));

        // the clock's ticks no longer change them
        Thread.sleep(1100);
        idle();
        assertEquals("5 Mar 7:45 PM", label(home, R.id.dateBtn) + " " + label(home, R.id.timeBtn));

        home.findViewById(R.id.saveBtn).performClick();
        Cursor c = db().rawQuery("SELECT date FROM measurement", null);
        c.moveToFirst();
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(c.getLong(0));
        c.close();
        // The stored milliseconds combine the picked date with the picked time.
        assertEquals("2025-03-05 19:45", DateFormat.format("yyyy-MM-dd HH:mm", saved).toString());
    }

    private void tags(HomeActivity home, int... items) {
        home.findViewById(R.id.tagsBtn).performClick();
        idle();
        AlertDialog dialog = dialog(R.string.set_tags);
        // Each click toggles the checked state of the item at that index.
        for (int item : items)
            shadowOf(dialog).clickOnItem(item);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void pickedTagsAreCountedAndSavedInListOrder() throws Exception {
        HomeActivity home = startHome();
        // Items are picked as 3 then 0, yet they are saved in list order, item 0 first, joined by
        // a comma and a space. The button label shows the count.
        tags(home, 3, 0);
        assertEquals("Tags (2)", label(home, R.id.tagsBtn));
        home.findViewById(R.id.saveBtn).performClick();
        assertEquals(Arrays.asList("120/80/60 Morning, After a meal"), rows());

        // unchecking both leaves none: the plain label, and no tags saved
        tags(home, 0, 3);
        assertEquals("Tags", label(home, R.id.tagsBtn));
        db().delete("measurement", null, null);
        home.findViewById(R.id.saveBtn).performClick();
        assertEquals(Arrays.asList("120/80/60 "), rows());
    }

    @Test
    public void saveStoresOneRowAndOpensTheList() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.saveBtn).performClick();
        assertEquals(Arrays.asList("120/80/60 "), rows());
        assertEquals(app.getString(R.string.measurement_saved), ShadowToast.getTextOfLatestToast());
        // Save disables the button, confirms with a toast and starts the list.
        assertFalse(home.findViewById(R.id.saveBtn).isEnabled());
        assertEquals(BPListActivity.class, nextStarted(home));
    }

    @Test
    public void menuOpensListGraphAndStatistics() throws Exception {
        HomeActivity home = startHome();
        shadowOf(home).clickMenuItem(R.id.action_list);
        assertEquals(BPListActivity.class, nextStarted(home));
        shadowOf(home).clickMenuItem(R.id.action_graph);
        assertEquals(BPGraphActivity.class, nextStarted(home));
        // nextStarted consumes each intent, so each assertion sees only the intent its own click
        // started.
        shadowOf(home).clickMenuItem(R.id.action_stats);
        assertEquals(BPStatsActivity.class, nextStarted(home));
    }

    @Test
    public void otherAppsOpensTheStoreOrSaysThereIsNone() throws Exception {
        HomeActivity home = startHome();
        home.findViewById(R.id.otherAppsBtn).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // The store is opened with a view intent on the market scheme.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());

        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, as here, so the button shows the toast instead.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.otherAppsBtn).performClick();
        assertEquals(app.getString(R.string.other_apps_error_no_store_app), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Moves the stored first launch back, as if the days had passed.
     */
    private void daysPass(int days) {
        // The file and key names match AppRater's constants. Moving the first launch back by days
        // * 86,400,000 ms stands in for the days passing.
        SharedPreferences prefs = app.getSharedPreferences("AppRater", 0);
        prefs.edit().putLong("firstLaunchDate", prefs.getLong("firstLaunchDate", 0) - days * 24L * 3600 * 1000).commit();
    }

    private boolean launchShowsRate() throws Exception {
        // Each start calls the rater once, so each call here is one counted launch.
        startHome();
        return dialog(R.string.rate_title) != null;
    }

    @Test
    public void rateAsksOnceLaunchesAndDaysArePassedAndNotAfterNever() throws Exception {
        // Five launches in one day reach the launch limit, but the day limit is not yet met.
        for (int launch = 1; launch <= 5; launch++)
            assertFalse("launch " + launch, launchShowsRate());
        daysPass(3);
        // Three days back, the sixth launch meets both limits.
        assertTrue(launchShowsRate());
        click(dialog(R.string.rate_title), AlertDialog.BUTTON_NEUTRAL);

        // later: counting starts again, from this launch and day
        assertFalse(launchShowsRate());
        daysPass(3);
        for (int launch = 2; launch <= 4; launch++)
            assertFalse("launch " + launch, launchShowsRate());
        // After the three days pass, launch 5 meets both limits again.
        assertTrue(launchShowsRate());
        click(dialog(R.string.rate_title), AlertDialog.BUTTON_NEGATIVE);

        daysPass(30);
        // After the never button, no count or time brings the dialog back.
        assertFalse(launchShowsRate());
    }
}
