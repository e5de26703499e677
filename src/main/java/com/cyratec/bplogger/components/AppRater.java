/*
 * Keeps a launch count and the time of the first counted launch in its own SharedPreferences file.
 * Once at least five launches and three days have gathered, it shows a three-button dialog asking
 * for a store rating. The rate and never buttons both set a flag that stops all later counting,
 * while the later button clears the count and the date so counting restarts. All state lives in
 * the preferences, so it outlasts the process, and the count grows only through app_launched.
 */
package com.cyratec.bplogger.components;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.cyratec.bplogger.R;

/**
 * Counts the app's launches and, once both thresholds are reached, asks the user to rate the app
 * in the store.
 */
public class AppRater {
    public static final int LAUNCHES_UNTIL_PROMPT = 5;
    public static final int DAYS_UNTIL_PROMPT = 3;
    /**
     * One day in milliseconds, 86,400,000. It is a long so that DAYS_UNTIL_PROMPT * DAY_MILLIS is
     * computed in long arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String PREFS_NAME = "AppRater";
    private static final String LAUNCH_COUNT = "launchCount";
    private static final String FIRST_LAUNCH_DATE = "firstLaunchDate";
    private static final String DONT_ASK_AGAIN = "dontAskAgain";

    /**
     * Called at each start of the home screen. context must be an Activity, as it shows the dialog.
     */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With the flag set, this returns before counting, so the stored count and date stay as
        // they were.
        if (prefs.getBoolean(DONT_ASK_AGAIN, false))
            return;

        long now = System.currentTimeMillis();
        // The count includes this launch: a stored 4 becomes 5 here.
        int launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1;
        long firstLaunchDate = prefs.getLong(FIRST_LAUNCH_DATE, 0);
        // 0 means nothing is stored, either on the first launch or after the later button, so this
        // launch starts the day count.
        if (firstLaunchDate == 0)
            firstLaunchDate = now;
        // Stored before the check, so the launch is counted whether or not the dialog shows.
        prefs.edit().putInt(LAUNCH_COUNT, launchCount).putLong(FIRST_LAUNCH_DATE, firstLaunchDate).commit();

        // Both limits must hold. A fifth launch two days in shows nothing, while a sixth launch
        // three days in shows the dialog. If the dialog is dismissed without pressing a button,
        // nothing is stored, so the next launch asks again.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT && now - firstLaunchDate >= DAYS_UNTIL_PROMPT * DAY_MILLIS)
            showRateDialog(context, prefs);
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is stored before the store is opened, so the user is not asked
                        // again even when no store app is found.
                        prefs.edit().putBoolean(DONT_ASK_AGAIN, true).commit();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            // Reached when no installed activity handles the market URI.
                            Toast.makeText(context, context.getString(R.string.other_apps_error_no_store_app), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    // Counting starts again from this launch.
                    public void onClick(DialogInterface dialog, int id) {
                        // The next app_launched reads no count and no date, so it counts as launch
                        // 1 and records a new first date.
                        prefs.edit().remove(LAUNCH_COUNT).remove(FIRST_LAUNCH_DATE).commit();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Same flag as the rate button, without opening the store.
                        prefs.edit().putBoolean(DONT_ASK_AGAIN, true).commit();
                    }
                });
        builder.show();
    }
}
