/*
 * Lists the measurements stored in a local SQLite table for a chosen date range and lets the user
 * delete single entries with a long press. The range lives in dateFrom and dateTo. It is seeded
 * from the launching intent, or defaults to the current month up to today, and is changed through
 * two picker buttons. Each accepted change reloads the rows into an ArrayAdapter, whose contents
 * the ListView shows, with a separate empty-state text when nothing matches. Switching to the
 * graph screen may first show a full-screen ad, then hands the same range over and finishes this
 * screen.
 */
package com.cyratec.bplogger;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyratec.bplogger.components.CustomDatePickerDialog;
import com.cyratec.bplogger.helpers.MeasurementData;
import com.cyratec.bplogger.helpers.MeasurementDbHelper;
import com.cyratec.bplogger.helpers.MeasurementsArrayAdapter;
import com.cyratec.bplogger.helpers.TypefaceSpan;
import com.cyratec.bplogger.managers.StorageManager;
import com.cyratec.bplogger.managers.TypefaceManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Measurement List Activity
 */
public class BPListActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Inclusive lower bound of the query, kept at the start of its day by the default setup and by
     * onDateSelected.
     */
    private Calendar dateFrom;
    /**
     * Inclusive upper bound, kept at 23:59:59.999 so every entry made during the last day is
     * listed.
     */
    private Calendar dateTo;
    private Button dateFromBtn;
    private Button dateToBtn;

    /**
     * Holds the rows currently shown. Position i in the adapter matches position i in the list,
     * which onItemLongClick relies on to find the row to delete.
     */
    private MeasurementsArrayAdapter adapter;

    private ListView measurementsList;
    /**
     * Registered as the list's empty view, so it appears automatically whenever the adapter holds
     * no items.
     */
    private TextView measurementsListEmpty;

    /**
     * Opened writable because long-press deletion runs against it.
     */
    private SQLiteDatabase db;
    private MeasurementDbHelper dbHelper;

    /**
     * Constructed in every case, but loaded only once StorageManager reports that the no-ad period
     * is over; until then isLoaded is false.
     */
    private InterstitialAd adMobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Typeface tf = TypefaceManager.getInstance().getTypeface();

        dateFromBtn = (Button) findViewById(R.id.dateFromBtn);
        dateFromBtn.setOnClickListener(this);
        dateFromBtn.setTypeface(tf);

        dateToBtn = (Button) findViewById(R.id.dateToBtn);
        dateToBtn.setOnClickListener(this);
        dateToBtn.setTypeface(tf);

        Intent intent = getIntent();
        // Absent extras come back as 0, which the check below reads as "no range given".
        long dateFromMilis = intent.getLongExtra(CustomDatePickerDialog.DATE_FROM, 0);
        long dateToMilis = intent.getLongExtra(CustomDatePickerDialog.DATE_TO, 0);

        dateFrom = Calendar.getInstance();
        dateTo = Calendar.getInstance();
        // The intent range is used only when both values are positive; if either is 0 both are
        // replaced. Example: opened on the 17th, the list covers the 1st at 00:00:00.000 through
        // the 17th at 23:59:59.999.
        if (dateFromMilis > 0 && dateToMilis > 0) {
            dateFrom.setTimeInMillis(dateFromMilis);
            dateTo.setTimeInMillis(dateToMilis);
        } else {
            dateFrom.set(Calendar.DAY_OF_MONTH, 1);
            setDateAsBeginningOfDay(dateFrom);
            setDateAsEndOfDay(dateTo);
        }
        formatDateButtonLabel(dateFromBtn, dateFrom);
        formatDateButtonLabel(dateToBtn, dateTo);

        setActionBarTitleFont(tf);
        setActionBarTitleUpButton();

        measurementsList = (ListView) findViewById(R.id.measurements_list);

        String timeFormatPattern24h = "HH:mm";
        // Below Jelly Bean MR2 (API 18) the adapter gets the "kk:mm" pattern instead; either
        // string is the time pattern it receives for the rows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            timeFormatPattern24h = "kk:mm";
        }

        // The adapter starts empty; readDatabase fills it further down.
        ArrayList<MeasurementData> measurements = new ArrayList<MeasurementData>();
        adapter = new MeasurementsArrayAdapter(this, measurements, timeFormatPattern24h);
        measurementsList.setAdapter(adapter);
        measurementsList.setOnItemLongClickListener(this);

        measurementsListEmpty = (TextView) findViewById(R.id.measurements_list_empty);
        measurementsListEmpty.setTypeface(tf);
        // Set before the first load, so an empty range shows the message immediately.
        measurementsList.setEmptyView(measurementsListEmpty);

        dbHelper = new MeasurementDbHelper(getApplicationContext());
        db = dbHelper.getWritableDatabase();

        // Runs only after the adapter, the empty view and db are all set up, since readDatabase
        // touches each of them.
        readDatabase();

        // Banner Ad
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Interstitial Ad
        createAndLoadAdMobInterstitial();

        // Analytics
        Tracker t = ((BPLoggerApp)getApplication()).getTracker();
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    private void formatDateButtonLabel(Button dateButton, Calendar date) {
        // The label shows the day of the month, the short month name and the four-digit year.
        dateButton.setText(DateFormat.format("d MMM yyyy", date));
    }

    /**
     * Changes the passed Calendar in place and returns the same instance, so callers can assign
     * the result straight to a field.
     */
    private Calendar setDateAsBeginningOfDay(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }

    /**
     * With 999 ms the inclusive upper bound reaches the very last millisecond of the day.
     */
    private Calendar setDateAsEndOfDay(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 23);
        date.set(Calendar.MINUTE, 59);
        date.set(Calendar.SECOND, 59);
        date.set(Calendar.MILLISECOND, 999);
        return date;
    }

    private void setActionBarTitleFont(Typeface tf) {
        SpannableString s = new SpannableString(getString(R.string.app_name_actionbar));
        // The typeface span covers every character of the title.
        s.setSpan(new TypefaceSpan(this, tf), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(s);
    }

    private void setActionBarTitleUpButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Loads rows with date, in epoch milliseconds, between both bounds inclusive, newest first.
     * Unlike the graph's query it also reads _id, which deletion needs.
     */
    private void readDatabase() {

        String[] projection = {
                "_id",
                "date",
                "tags",
                "systolic",
                "diastolic",
                "pulse"
        };
        String selection = "date>=? AND date<=?";
        String[] selectionArgs = {String.valueOf(dateFrom.getTimeInMillis()), String.valueOf(dateTo.getTimeInMillis())};
        String sortOrder = "date DESC";

        Cursor cursor = db.query(
                "measurement",                      // The table to query
                projection,                         // The columns to return
                selection,                          // The columns for the WHERE clause
                selectionArgs,                      // The values for the WHERE clause
                null,                               // don't group the rows
                null,                               // don't filter by row groups
                sortOrder                           // The sort order
        );

        int resultsCount = cursor.getCount();
        if (resultsCount > 0) {

            ArrayList<MeasurementData> measurements = new ArrayList<MeasurementData>();
            for (int i=0; i<resultsCount; i++) {

                cursor.moveToPosition(i);
                MeasurementData measurementData = new MeasurementData();
                // _id is kept on each item so a long press can delete exactly that row.
                measurementData.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is not in
                // the projection.
                measurementData.dateInMilis = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                measurementData.tags = cursor.getString(cursor.getColumnIndexOrThrow("tags"));
                measurementData.systolic = cursor.getInt(cursor.getColumnIndexOrThrow("systolic"));
                measurementData.diastolic = cursor.getInt(cursor.getColumnIndexOrThrow("diastolic"));
                measurementData.pulse = cursor.getInt(cursor.getColumnIndexOrThrow("pulse"));

                measurements.add(measurementData);
            }

            // Clearing before adding replaces the previous range's rows instead of appending to
            // them.
            adapter.clear();
            adapter.addAll(measurements);

        } else {
            // With no matching rows the adapter is just emptied, which brings up the empty view.
            adapter.clear();
        }
        cursor.close();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        final BPListActivity activity = this;
        // Read from the adapter at press time; the dialog callback uses this value, not a fresh
        // lookup.
        final long idToRemoveFromDB = adapter.getItem(position).id;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.remove_measurement_title);
        dialog.setMessage(R.string.remove_measurement_message);
        // A null listener on the negative button just closes the dialog, leaving the row
        // untouched.
        dialog.setNegativeButton(R.string.remove_measurement_no, null);
        dialog.setPositiveButton(R.string.remove_measurement_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String selection = "_id = ?";
                String[] selectionArgs = {String.valueOf(idToRemoveFromDB)};

                // delete returns the number of rows removed; 0 means no row with that _id existed.
                int result = db.delete("measurement", selection, selectionArgs);
                if (result > 0) {
                    // The list item is removed only after the database confirms the delete, so the
                    // screen and the table stay in step.
                    adapter.remove(adapter.getItem(position));
                    Toast.makeText(activity, R.string.remove_measurement_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.remove_measurement_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();

        return true;
    }

    @Override
    public void onClick(View v) {
        showDatePicker(v);
    }

    /**
     * Any view other than dateFromBtn is handled as the "to" button. The picker starts on the day
     * now stored for that bound.
     */
    public void showDatePicker(View v) {

        DatePickerDialog.OnDateSetListener dateSetListener;
        Calendar cal;
        int title;
        if (v == dateFromBtn) {
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    onDateSelected(true, year, monthOfYear, dayOfMonth);
                }
            };
            cal = dateFrom;
            title = R.string.set_date_from;
        } else {
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    onDateSelected(false, year, monthOfYear, dayOfMonth);
                }
            };
            cal = dateTo;
            title = R.string.set_date_to;
        }

        CustomDatePickerDialog datePickerDialog = new CustomDatePickerDialog(this, dateSetListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setTitle(getString(title));
        datePickerDialog.show();
    }

    /**
     * The month is zero-based, as both the picker and Calendar.MONTH use it. cal starts at the
     * current instant, so its time of day is the present clock time until it is normalised below.
     */
    public void onDateSelected(boolean isFrom, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        Button dateButton;
        if (isFrom) {
            // The check compares before normalisation. Example: with dateTo at the 10th
            // 23:59:59.999, a start on the 11th is rejected, while a start on the 10th at the
            // current time is accepted and then moved to 00:00.
            if (cal.getTimeInMillis() > dateTo.getTimeInMillis()) {
                dateRangeValidationError();
                return;
            }
            dateButton = dateFromBtn;
            // After this assignment dateFrom and cal are the same object, so the label below
            // reflects the stored value.
            dateFrom = setDateAsBeginningOfDay(cal);
        } else {
            if (dateFrom.getTimeInMillis() > cal.getTimeInMillis()) {
                dateRangeValidationError();
                return;
            }
            dateButton = dateToBtn;
            dateTo = setDateAsEndOfDay(cal);
        }

        // Reached only when validation passed; a rejected pick leaves the labels and the list as
        // they were.
        formatDateButtonLabel(dateButton, cal);
        readDatabase();
    }

    private void dateRangeValidationError() {
        Toast.makeText(this, R.string.set_date_validation_error, Toast.LENGTH_LONG).show();
    }

    private void createAndLoadAdMobInterstitial() {
        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.banner_admob_fullscreen));

        StorageManager.getInstance().init(getApplicationContext());
        // Only in this case is an ad requested, so outside the period displayAdMobInterstitial
        // always returns false.
        if (StorageManager.getInstance().isAfterNoAdPeriod()) {
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // no action
                }

                @Override
                public void onAdClosed() {
                    // When an ad was displayed, the switch to the graph happens only after the
                    // user closes it.
                    goToGraphActivity();
                }
            };
            adMobInterstitial.setAdListener(adListener);
            loadAdMobInterstitial();
        }
    }

    private void loadAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Returns true only if an ad was shown, telling the caller to leave navigation to onAdClosed.
     */
    private boolean displayAdMobInterstitial() {
        boolean fullscreenAdDisplayed = false;
        if (adMobInterstitial.isLoaded()) {
            // The display time is stored before show is called.
            StorageManager.getInstance().saveInterstitialDisplayTimeNow();
            adMobInterstitial.show();
            fullscreenAdDisplayed = true;
            Log.i("Interstitial Ads", "AdMob interstitial");
        } else {
            Log.i("Interstitial Ads", "AdMob interstitial not loaded yet");
        }
        return fullscreenAdDisplayed;
    }

    /**
     * Carries the current range across so the graph shows the same period. finish() means the list
     * is not left beneath it on the back stack.
     */
    private void goToGraphActivity() {
        Intent bpGraph = new Intent(this, BPGraphActivity.class);
        bpGraph.putExtra(CustomDatePickerDialog.DATE_FROM, dateFrom.getTimeInMillis());
        bpGraph.putExtra(CustomDatePickerDialog.DATE_TO, dateTo.getTimeInMillis());
        startActivity(bpGraph);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_home, menu);

        // The list entry is disabled while this screen is showing; the null check covers a menu
        // that lacks it.
        MenuItem item = menu.findItem(R.id.action_list);
        if (item != null) {
            item.setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_graph) {
            // Goes straight to the graph when no ad is loaded; otherwise onAdClosed navigates
            // after the ad is dismissed.
            if (!displayAdMobInterstitial()) {
                goToGraphActivity();
            }
        } else if (id == R.id.action_stats) {
            Intent bpStats = new Intent(this, BPStatsActivity.class);
            startActivity(bpStats);
        }
        // Remaining items, such as the up button, fall through to the default behaviour.
        return super.onOptionsItemSelected(item);
    }
}
