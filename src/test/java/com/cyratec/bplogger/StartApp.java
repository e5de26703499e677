/*
 * Runs the app's first screen in a JVM and writes it to standard output as plain text. The
 * launcher is found through the package manager's launch intent and driven through visible. The
 * main looper is idled several times. Then the output is printed in order: the action bar or
 * window title, every visible non-empty text in the view tree, and the latest alert dialog's title
 * and message if it is still showing.
 */
package com.cyratec.bplogger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (mvn -q -Pstart test): Robolectric as the host. It opens the launcher activity that
 * the manifest names, through create, start and resume, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // Needs a launcher entry in the manifest, since launch is dereferenced directly.
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();
        // Like the host, keep the main loop running for a moment, so the clock's first tick lands.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // For an AppCompat activity the title is read from its support action bar, which must
        // therefore exist; any other activity gives its window title.
        CharSequence title = activity instanceof AppCompatActivity
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("== " + title + " ==");
        print(activity.findViewById(android.R.id.content));

        // Robolectric remembers the last alert dialog built, even one since dismissed, so
        // isShowing filters out closed ones.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog: " + shadowOf(dialog).getTitle() + " --");
            System.out.println(shadowOf(dialog).getMessage());
        }
    }

    /**
     * Depth-first walk in child order. An invisible or gone view drops its whole subtree. A
     * TextView with text prints one line, and a button labelled Save prints as [Save]. Empty
     * TextViews and other views that are not groups print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            System.out.println(view instanceof Button ? "[" + text + "]" : text);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
