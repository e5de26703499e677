/*
 * Helpers shared by the Robolectric tests. They start screens the way Android would, through the
 * manifest's launch intent or through the intents the screens ask for. They also drive alert and
 * date dialogs by their buttons, and read and write the measurement table directly through
 * MeasurementDbHelper. The main looper is idled after each user step, so work the app posts runs
 * before a test asserts. Each startHome overwrites homeScreen and termsShown, so both describe the
 * latest start.
 */
package com.cyratec.bplogger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.cyratec.bplogger.helpers.MeasurementDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the tests share: starting screens as Android does, answering dialogs, the table.
 */
abstract class AppTestBase {
    /**
     * Robolectric's application for the running test; resources, strings and preferences are read
     * through it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    boolean termsShown;
    ActivityController<? extends Activity> homeScreen;

    static void idle() {
        // Runs the tasks queued on the main thread. The clock's ticks and any dialog callbacks
        // posted there do not run until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The launcher activity that the manifest names, started with its launch intent; the terms
     * dialog is accepted if it shows. Waits for the clock's first tick.
     */
    HomeActivity startHome() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent rather than HomeActivity.class, so the
        // tests also check which activity is the launcher. setup drives the activity through
        // create, start and resume.
        homeScreen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        HomeActivity home = (HomeActivity) homeScreen.get();
        Button date = (Button) home.findViewById(R.id.dateBtn);
        // Up to 200 rounds of 10 ms, about two seconds, waiting for the date button to get text.
        // The loop stops as soon as the text appears.
        for (int i = 0; i < 200 && date.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // dialog returns null when the latest alert is not the terms, so termsShown is false once
        // the terms were accepted on an earlier start.
        AlertDialog terms = dialog(R.string.terms_of_use_title);
        termsShown = terms != null;
        if (termsShown)
            click(terms, AlertDialog.BUTTON_POSITIVE);
        return home;
    }

    /**
     * Starts the activity that from last asked for, with that intent.
     */
    static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started intent can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the captured intent, so its extras reach the new screen.
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /**
     * Starts the home screen, picks the menu item and starts the screen that it asks for.
     */
    Activity open(int menuItem) throws Exception {
        HomeActivity home = startHome();
        shadowOf(home).clickMenuItem(menuItem);
        return follow(home);
    }

    static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void pickDate(Activity screen, int button, Calendar date) {
        screen.findViewById(button).performClick();
        // The click opened this picker, so it is the latest dialog. The cast fails if the button
        // opened something else.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the updated date to the screen's OnDateSetListener.
        click(dialog, DatePickerDialog.BUTTON_POSITIVE);
    }

    static Class<?> nextStarted(Activity from) throws Exception {
        // Also removes the intent from the queue, like follow.
        return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The showing alert dialog with that title, or null.
     */
    AlertDialog dialog(int title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Looks only at the latest alert dialog, so an older dialog still showing is not found.
        // Titles are compared as text against the string resource.
        if (dialog == null || !dialog.isShowing() || !app.getString(title).equals(shadowOf(dialog).getTitle().toString()))
            return null;
        return dialog;
    }

    static void click(AlertDialog dialog, int button) {
        // Idling after the click lets whatever the listener posted run before the caller asserts.
        dialog.getButton(button).performClick();
        idle();
    }

    SQLiteDatabase db() {
        return new MeasurementDbHelper(app).getWritableDatabase();
    }

    /**
     * Returns the new row id, or -1 if SQLite refused the insert.
     */
    long insert(Calendar date, int systolic, int diastolic, int pulse, String tags) {
        ContentValues values = new ContentValues();
        values.put("date", date.getTimeInMillis());
        values.put("tags", tags);
        values.put("systolic", systolic);
        values.put("diastolic", diastolic);
        values.put("pulse", pulse);
        return db().insert("measurement", null, values);
    }

    /**
     * Rows as "systolic/diastolic/pulse tags", newest first.
     */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Newest first by date. An empty tags value leaves a trailing space, for example
        // "120/80/60 ".
        Cursor c = db().rawQuery("SELECT systolic, diastolic, pulse, tags FROM measurement ORDER BY date DESC", null);
        while (c.moveToNext())
            rows.add(c.getInt(0) + "/" + c.getInt(1) + "/" + c.getInt(2) + " " + c.getString(3));
        c.close();
        return rows;
    }

    /**
     * Now moved by the given days, at the given hour of the day.
     */
    static Calendar day(int days, int hour) {
        // Keeps today's seconds and milliseconds; only the hour and minute are set. For example,
        // day(-1, 0) is yesterday at 00:00 plus the current seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }
}
