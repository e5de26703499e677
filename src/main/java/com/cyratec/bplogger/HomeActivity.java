/*
 * Home screen that gathers three readings (stored in columns named systolic, diastolic and pulse),
 * a date, a time and optional tags, and inserts them as one row in the "measurement" table. A
 * one-second Timer posts onto the main thread, where each tick copies the current clock into the
 * date and time buttons and the last* fields, until the user picks a value in a dialog; the
 * timeSetByUser and dateSetByUser flags then freeze that part. The picker fragment, the date and
 * time callbacks and the tag callback all write into shared activity fields, and SaveMeasurement
 * reads them back to build the row. After a successful insert the save button is disabled and the
 * list screen opens; onResume enables it again, and onDestroy cancels the timer and closes the
 * helper.
 */
package com.cyratec.bplogger;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cyratec.bplogger.components.AppRater;
import com.cyratec.bplogger.components.CustomDatePickerDialog;
import com.cyratec.bplogger.components.CustomTagPickerDialog;
import com.cyratec.bplogger.components.CustomTermsOfUseDialog;
import com.cyratec.bplogger.components.CustomTimePickerDialog;
import com.cyratec.bplogger.helpers.MeasurementDbHelper;
import com.cyratec.bplogger.helpers.TypefaceSpan;
import com.cyratec.bplogger.managers.TypefaceManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends ActionBarActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Values written by SaveMeasurement. setInitialMeasurements starts them at 120, 80 and 60, and
     * only the picker fragment's OK button changes them afterwards, within the ranges 40-300,
     * 40-300 and 30-200.
     */
    private int systolicPressure, diastolicPressure, pulse;
    private Button otherAppsButton, dateButton, timeButton, tagsButton, saveButton, pickerButton1, pickerButton2, pickerButton3;
    private Typeface robotoRegular, robotoThin, robotoBold, robotoMedium, robotoLight;
    private TextView newMeasurementTxt;
    private SQLiteDatabase db;
    private MeasurementDbHelper dbHelper;
    private Timer timeUpdateTimer;
    /**
     * Once set by onTimeSet or onDateSet, neither flag is reset anywhere here, so for the rest of
     * this activity's life the timer stops overwriting that part of the display and the last*
     * fields.
     */
    private boolean timeSetByUser = false;
    private boolean dateSetByUser = false;
    /**
     * Date and time parts that SaveMeasurement stores, filled from the clock by each timer tick or
     * by the pickers. lastMonth is 0-based, as Calendar.MONTH and DatePicker use it. The
     * initializer applies only to selectedTagsNum.
     */
    private int lastYear, lastMonth, lastDay, lastHour, lastMin, selectedTagsNum = 0;
    /**
     * Both stay null until the tag dialog's callback first runs; selectedTagsPattern is handed
     * back to the next tag dialog so that it reopens with the same selection.
     */
    private String tagStrings;
    private boolean selectedTagsPattern[];
    private String timeFormatPattern24h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        // Initialize the Typeface Manager
        TypefaceManager.getInstance().init(this);

        // Set Views variables
        dateButton = (Button) findViewById(R.id.dateBtn);
        timeButton = (Button) findViewById(R.id.timeBtn);
        tagsButton = (Button) findViewById(R.id.tagsBtn);
        newMeasurementTxt = (TextView) findViewById(R.id.newMeasurementTxt);
        saveButton = (Button) findViewById(R.id.saveBtn);
        pickerButton1 = (Button) findViewById(R.id.number1);
        pickerButton2 = (Button) findViewById(R.id.number2);
        pickerButton3 = (Button) findViewById(R.id.number3);
        otherAppsButton = (Button) findViewById(R.id.otherAppsBtn);

        // Set listeners
        pickerButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPickers();
            }
        });
        pickerButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPickers();
            }
        });
        pickerButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPickers();
            }
        });
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker();
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTimePicker();
            }
        });
        tagsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTagPicker();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SaveMeasurement();
            }
        });
        otherAppsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showOtherApps();
            }
        });

        Typeface tf = TypefaceManager.getInstance().getTypeface();
        robotoThin = Typeface.createFromAsset(getAssets(), "font/Roboto-Thin.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
        robotoMedium = Typeface.createFromAsset(getAssets(), "font/Roboto-Medium.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "font/Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "font/Roboto-Bold.ttf");

        //Set Fonts
        dateButton.setTypeface(robotoLight);
        timeButton.setTypeface(robotoLight);
        tagsButton.setTypeface(robotoLight);
        newMeasurementTxt.setTypeface(robotoLight);
        pickerButton1.setTypeface(robotoMedium);
        pickerButton2.setTypeface(robotoMedium);
        pickerButton3.setTypeface(robotoMedium);
        saveButton.setTypeface(robotoMedium);
        setActionBarTitleFont(tf);

        // Pick the 24h time pattern supported by this platform version
        timeFormatPattern24h = "HH:mm";
        // The letter used for the 24-hour field in android.text.format.DateFormat depends on the
        // platform level, so below JELLY_BEAN_MR2 the pattern is switched. Either form shows a
        // time such as 14:05.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            timeFormatPattern24h = "kk:mm";

        // Start the clock to update time and date
        final Handler timeHandler = new Handler();
        timeUpdateTimer = new Timer();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                timeHandler.post(new Runnable() {
                    public void run() {
                        try {
                            updateTimeAndDate();
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                });
            }
        };

        // No initial delay and a 1000 ms period, so the buttons and last* fields are filled right
        // after start-up and then refreshed once a second.
        timeUpdateTimer.schedule(doAsynchronousTask, 0, 1000);

        // Set the initial measurements readings
        setInitialMeasurements();

        // Open a DB connection
        dbHelper = new MeasurementDbHelper(getApplicationContext());
        // This connection is kept open for the activity's lifetime and released by
        // dbHelper.close() in onDestroy.
        db = dbHelper.getWritableDatabase();

        // Load ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Track the app launch
        Tracker t = ((BPLoggerApp) getApplication()).getTracker();
        t.send(new HitBuilders.AppViewBuilder().build());

        // Show the terms of use dialog
        showTermsOfUse();

        // Handle app Rater dialog
        AppRater.app_launched(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Make sure the save button is enabled (even if user returned by pressing back from List view)
        saveButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new ticks from being scheduled after the activity is gone.
        timeUpdateTimer.cancel();
        dbHelper.close();
        super.onDestroy();
    }

    // Set actionbar title from asset font
    private void setActionBarTitleFont(Typeface tf) {
        SpannableString s = new SpannableString(getString(R.string.app_name_actionbar));
        // The span covers the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan(this, tf), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    private void setInitialMeasurements() {
        // Set default systolic and diastolic pressure & pulse rate values
        systolicPressure = 120;
        diastolicPressure = 80;
        pulse = 60;
        pickerButton1.setText(String.valueOf(systolicPressure));
        pickerButton2.setText(String.valueOf(diastolicPressure));
        pickerButton3.setText(String.valueOf(pulse));
    }

    /**
     * For each part the user has not set, this formats the current time into the button and copies
     * it into the last* fields. For example, at 21:07 with a 12-hour setting the button reads 9:07
     * PM, and lastHour becomes 21 because HOUR_OF_DAY is 0-23.
     */
    public void updateTimeAndDate() {
        Calendar c = Calendar.getInstance();
        if (!timeSetByUser) {
            if (DateFormat.is24HourFormat(this))
                timeButton.setText(DateFormat.format(timeFormatPattern24h, c));
            else
                timeButton.setText(DateFormat.format("h:mm aa", c));

            lastHour = c.get(Calendar.HOUR_OF_DAY);
            lastMin = c.get(Calendar.MINUTE);
        }
        if (!dateSetByUser) {
            // "d MMM" gives labels such as 5 Mar, with no year, although lastYear is still stored.
            dateButton.setText(DateFormat.format("d MMM", c));

            lastYear = c.get(Calendar.YEAR);
            lastMonth = c.get(Calendar.MONTH);
            lastDay = c.get(Calendar.DAY_OF_MONTH);
        }
    }

    public void showTermsOfUse() {
        SharedPreferences prefs = getSharedPreferences("BPLogger", Context.MODE_PRIVATE);
        // The default is false, so the terms dialog appears on a first launch with no stored
        // value.
        boolean termsApproved = prefs.getBoolean("termsApproved", false);

        if (!termsApproved) {
            // Set shared preferences - remember terms were approved by user
            final SharedPreferences.Editor editor = prefs.edit();

            //Initialize callback interface for updating shared prefs
            CustomTermsOfUseDialog.OnTermsApproved okButtonListener = new CustomTermsOfUseDialog.OnTermsApproved() {
                public void onTermsApproved() {
                    //Update shared preferences
                    Log.d("TERMS", "Terms of Use approved");
                    // The flag is written only from this callback. Until it runs, every onCreate
                    // shows the dialog again. commit() writes synchronously.
                    editor.putBoolean("termsApproved", true).commit();
                }
            };

            CustomTermsOfUseDialog termsOfUseDialog = new CustomTermsOfUseDialog();
            termsOfUseDialog.setTermsApprovedCallback(okButtonListener);
            termsOfUseDialog.show(getFragmentManager(), "mTermsDialog");
        }
    }

    public void showPickers() {
        // A new fragment is built on each click; it takes its starting values from the three
        // button labels.
        DialogFragment newFragment = new SetPickersFragment();
        newFragment.show(getFragmentManager(), "mPickers");
    }

    public void showDatePicker() {
        // Opens at lastYear/lastMonth/lastDay, which is either the date the timer is showing or
        // the one last picked. The activity is both the context and the OnDateSetListener.
        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(this, this,
                lastYear, lastMonth, lastDay);
        datePickerDialog.setTitle(getString(R.string.set_date));
        datePickerDialog.show();
    }

    /**
     * The Calendar keeps the current time of day; it is used only to format the label, while the
     * three int fields carry the date that will be saved.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        dateButton.setText(DateFormat.format("d MMM", cal));

        // From here on updateTimeAndDate leaves the date label and the date fields alone.
        dateSetByUser = true;

        // Save values for future reference
        lastYear = year;
        lastMonth = month;
        lastDay = day;
    }

    public void showTimePicker() {
        // The is24HourFormat argument makes the picker match the clock style used by the time
        // label.
        CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(this, this, lastHour, lastMin,
                android.text.format.DateFormat.is24HourFormat(this));
        timePickerDialog.setTitle(getString(R.string.set_time));
        timePickerDialog.show();
    }

    /**
     * The label uses the same two patterns as updateTimeAndDate, so a picked time looks the same
     * as the live clock.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);

        if (android.text.format.DateFormat.is24HourFormat(view.getContext()))
            timeButton.setText(DateFormat.format(timeFormatPattern24h, cal));
        else
            timeButton.setText(DateFormat.format("h:mm aa", cal));

        // Freezes the time from the timer, as dateSetByUser does for the date.
        timeSetByUser = true;

        // Save values for future reference
        lastHour = hourOfDay;
        lastMin = minute;
    }

    public void showTagPicker() {
        //Initialize callback interface for updating tags
        CustomTagPickerDialog.OnCustomTagsSelected okButtonListener = new CustomTagPickerDialog.OnCustomTagsSelected() {
            // Invoked by the tag dialog with the joined tag text, the count and the per-tag
            // selection flags; all three are kept for SaveMeasurement and for the next dialog.
            public void onTagsSelected(String tagsString, int selectedTagsCount, boolean[] selectedTagsPat) {
                // Save picked tag info to local vars
                tagStrings = tagsString;
                selectedTagsNum = selectedTagsCount;
                selectedTagsPattern = selectedTagsPat;

                Log.d("TAGS SELECTED", String.valueOf(selectedTagsNum));

                // The label is rebuilt from the resource on each call. For example, with 3 tags
                // the label gets " (3)" appended, and with 0 it returns to the plain text.
                String tagsLabel = getResources().getString(R.string.btn_tags);

                // Show how many tags selected
                if (selectedTagsNum > 0)
                    tagsLabel = tagsLabel.concat(" (" + String.valueOf(selectedTagsNum) + ")");

                // Set the new label
                tagsButton.setText(tagsLabel);
            }
        };

        CustomTagPickerDialog tagPickerDialog = new CustomTagPickerDialog();
        tagPickerDialog.setTagsSelectedCallback(okButtonListener);

        // Set the previously selected tags
        tagPickerDialog.setSelectedTagsPattern(selectedTagsPattern);

        tagPickerDialog.show(getFragmentManager(), "mTagPicker");
    }

    public void showOtherApps() {
        // Open the app's store page
        // If the market is not installed show the error message
        try {
            // If no installed app handles the market: URI, startActivity throws
            // ActivityNotFoundException, which is caught below to show a toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.otherapp")));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, getString(R.string.other_apps_error_no_store_app), Toast.LENGTH_SHORT).show();
        }
    }

    public void SaveMeasurement() {
        // Set the selected date and time into a calendar object
        Calendar date = Calendar.getInstance();
        // set() replaces year through minute but leaves the seconds and milliseconds from
        // getInstance(). A save at 10:15:42 of a reading picked for 09:00 is therefore stored as
        // 09:00:42 plus the current milliseconds.
        date.set(lastYear, lastMonth, lastDay, lastHour, lastMin);

        // Use the selected tags only if any were picked
        String tagsResult = "";
        // The count decides, not the string, so when the callback reported zero tags an empty
        // string is stored whatever tagStrings holds.
        if (selectedTagsNum > 0)
            tagsResult = tagStrings;

        // Create the contentvalues for the insert
        ContentValues values = new ContentValues();
        // The date is stored as epoch milliseconds in a long.
        values.put("date", date.getTimeInMillis());
        values.put("tags", tagsResult);
        values.put("systolic", systolicPressure);
        values.put("diastolic", diastolicPressure);
        values.put("pulse", pulse);

        // Save the entry on DB
        long newRowId;
        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails, which is what
        // the branch below tests.
        newRowId = db.insert(
                "measurement",
                null,
                values);

        // Inform user the entry was created
        if (newRowId != -1) {
            Log.d("New Measurement", "Measurement saved successfully");
            Toast.makeText(HomeActivity.this, R.string.measurement_saved, Toast.LENGTH_SHORT).show();

            // Stronger haptic feedback
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);

            // Disable save button
            saveButton.setEnabled(false);

            // Jump to list view
            Intent bpList = new Intent(HomeActivity.this, BPListActivity.class);
            startActivity(bpList);
        } else {
            // For some reason the entry was not created
            Log.d("New Measurement", "Measurement save failed");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each of the three menu IDs opens its own activity; other IDs fall through to the
        // superclass call below.
        if (id == R.id.action_list) {
            // Jump to list view
            Intent bpList = new Intent(HomeActivity.this, BPListActivity.class);
            startActivity(bpList);
        } else if (id == R.id.action_graph) {
            // Jump to graph view
            Intent bpGraph = new Intent(HomeActivity.this, BPGraphActivity.class);
            startActivity(bpGraph);
        } else if (id == R.id.action_stats) {
            // Jump to stats view
            Intent bpStats = new Intent(HomeActivity.this, BPStatsActivity.class);
            startActivity(bpStats);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, as the platform requires of a fragment; it reads and updates the fields and buttons
     * of the activity that shows it.
     */
    public static class SetPickersFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The cast assumes the fragment is shown only by HomeActivity, since it reads and
            // writes that activity's private fields directly.
            final HomeActivity home = (HomeActivity) getActivity();

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            final View pickerView = inflater.inflate(R.layout.picker_dialog, null);

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            builder.setView(pickerView);

            // Get the picker objects from layout
            final NumberPicker np1 = (NumberPicker) pickerView.findViewById(R.id.numberPicker1);
            final NumberPicker np2 = (NumberPicker) pickerView.findViewById(R.id.numberPicker2);
            final NumberPicker np3 = (NumberPicker) pickerView.findViewById(R.id.numberPicker3);

            // Get the currently set values to init pickers with them
            String pb1 = (String) home.pickerButton1.getText();
            String pb2 = (String) home.pickerButton2.getText();
            String pb3 = (String) home.pickerButton3.getText();

            // Init pickers values and attributes
            np1.setMinValue(40);
            np1.setMaxValue(300);
            np1.setWrapSelectorWheel(false);
            np1.setValue(Integer.parseInt(pb1));
            np2.setMinValue(40);
            np2.setMaxValue(300);
            np2.setWrapSelectorWheel(false);
            np2.setValue(Integer.parseInt(pb2));
            // The third wheel uses a narrower range of 30 to 200.
            np3.setMinValue(30);
            np3.setMaxValue(200);
            np3.setWrapSelectorWheel(false);
            np3.setValue(Integer.parseInt(pb3));

            // Add action buttons
            builder.setTitle(R.string.set_measurement)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Update local variables (for saving to be used later)
                            home.systolicPressure = np1.getValue();
                            home.diastolicPressure = np2.getValue();
                            home.pulse = np3.getValue();

                            // Update picker button labels with new values
                            home.pickerButton1.setText(String.valueOf(np1.getValue()));
                            home.pickerButton2.setText(String.valueOf(np2.getValue()));
                            home.pickerButton3.setText(String.valueOf(np3.getValue()));
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}
