/*
 * Shows the blood-pressure measurements in a local SQLite table as a graph for a chosen date
 * range. The range is held in dateFrom and dateTo. It comes from the launching intent, or else
 * defaults to the current month up to today, and the user edits it through two buttons that open
 * date pickers. Every accepted change relabels one button and reruns readDatabase, which passes
 * the matching rows to the graph. Moving to the list screen may first show a full-screen ad; the
 * list then opens with the same range and this screen finishes.
 */
package com.cyratec.bplogger;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.cyratec.bplogger.components.CustomDatePickerDialog;
import com.cyratec.bplogger.components.GraphView;
import com.cyratec.bplogger.helpers.MeasurementData;
import com.cyratec.bplogger.helpers.MeasurementDbHelper;
import com.cyratec.bplogger.helpers.TypefaceSpan;
import com.cyratec.bplogger.managers.StorageManager;
import com.cyratec.bplogger.managers.TypefaceManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

/**
 * Graph View Activity
 */
public class BPGraphActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Receives the query results from readDatabase; it is handed null rather than an empty array
     * when the range holds no rows.
     */
    private GraphView graph;
    /**
     * Lower bound of the range. onCreate's default and onDateSelected keep it at 00:00:00.000 of
     * its day, and readDatabase compares it inclusively against the date column.
     */
    private Calendar dateFrom;
    /**
     * Upper bound of the range, kept at 23:59:59.999 so that rows from any moment of the last day
     * still match the inclusive query.
     */
    private Calendar dateTo;
    private Button dateFromBtn;
    private Button dateToBtn;

    /**
     * Opened read-only in onCreate, because this screen only runs queries.
     */
    private SQLiteDatabase db;
    private MeasurementDbHelper dbHelper;

    /**
     * Always constructed, but it gets a listener and a load request only after StorageManager
     * reports that the no-ad period has passed; otherwise isLoaded stays false.
     */
    private InterstitialAd adMobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);

        Typeface tf = TypefaceManager.getInstance().getTypeface();

        dateFromBtn = (Button) findViewById(R.id.dateFromBtn);
        dateFromBtn.setOnClickListener(this);
        dateFromBtn.setTypeface(tf);

        dateToBtn = (Button) findViewById(R.id.dateToBtn);
        dateToBtn.setOnClickListener(this);
        dateToBtn.setTypeface(tf);

        Intent intent = getIntent();
        // A missing extra reads as 0, which the check below treats as "no range supplied".
        long dateFromMilis = intent.getLongExtra(CustomDatePickerDialog.DATE_FROM, 0);
        long dateToMilis = intent.getLongExtra(CustomDatePickerDialog.DATE_TO, 0);

        dateFrom = Calendar.getInstance();
        dateTo = Calendar.getInstance();
        // Both bounds must be positive, or the intent's values are ignored and the default is
        // built. Example: if today is the 17th, the range runs from the 1st at 00:00:00.000 to the
        // 17th at 23:59:59.999.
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

        graph = (GraphView) findViewById(R.id.graph);

        setActionBarTitleFont(tf);
        setActionBarTitleUpButton();

        dbHelper = new MeasurementDbHelper(getApplicationContext());
        db = dbHelper.getReadableDatabase();

        // Must run after graph and db are assigned above, since readDatabase uses both fields.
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
        // Releases the graph's drawing cache before the base class tears the activity down.
        graph.destroyDrawingCache();
        dbHelper.close();
        super.onDestroy();
    }

    private void formatDateButtonLabel(Button dateButton, Calendar date) {
        // The label shows the day number, the abbreviated month name and the four-digit year.
        dateButton.setText(DateFormat.format("d MMM yyyy", date));
    }

    /**
     * Mutates the given Calendar in place and returns that same object, so callers can assign the
     * result straight to a field.
     */
    private Calendar setDateAsBeginningOfDay(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }

    /**
     * The 999 ms make the inclusive upper bound cover the final millisecond of the day.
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
        // The span runs from 0 to the string's length, so the whole title uses the custom
        // typeface.
        s.setSpan(new TypefaceSpan(this, tf), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getSupportActionBar().setTitle(s);
    }

    private void setActionBarTitleUpButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Selects rows whose date, in epoch milliseconds, lies between the two bounds with both ends
     * included. Rows come newest first, so index 0 of the array handed to the graph is the latest
     * measurement.
     */
    private void readDatabase() {

        String[] projection = {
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

            // The array is sized to the row count, and each slot i is filled from cursor row i.
            MeasurementData data[] = new MeasurementData[resultsCount];
            for (int i=0; i<resultsCount; i++) {

                cursor.moveToPosition(i);
                MeasurementData measurementData = new MeasurementData();
                // getColumnIndexOrThrow throws IllegalArgumentException if a name is not among the
                // projected columns.
                measurementData.dateInMilis = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                measurementData.tags = cursor.getString(cursor.getColumnIndexOrThrow("tags"));
                measurementData.systolic = cursor.getInt(cursor.getColumnIndexOrThrow("systolic"));
                measurementData.diastolic = cursor.getInt(cursor.getColumnIndexOrThrow("diastolic"));
                measurementData.pulse = cursor.getInt(cursor.getColumnIndexOrThrow("pulse"));

                data[i] = measurementData;
            }
            graph.displayMeasurements(data);
        } else {
            graph.displayMeasurements(null);
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        showDatePicker(v);
    }

    /**
     * Any view other than dateFromBtn is treated as the "to" button. The picker opens on the day
     * currently stored for the chosen bound.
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
     * The month is zero-based, the same convention the picker delivers and Calendar.MONTH expects.
     * cal starts from the current instant, so it keeps the present time of day until it is
     * normalised.
     */
    public void onDateSelected(boolean isFrom, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        Button dateButton;
        if (isFrom) {
            // The check runs before normalisation, with the picked day still carrying the current
            // clock time. Example: with dateTo at the 10th 23:59:59.999, picking the 10th as start
            // passes the check and is then moved to 00:00.
            if (cal.getTimeInMillis() > dateTo.getTimeInMillis()) {
                dateRangeValidationError();
                return;
            }
            dateButton = dateFromBtn;
            // dateFrom now refers to cal itself, so the label update below shows the stored bound.
            dateFrom = setDateAsBeginningOfDay(cal);
        } else {
            if (dateFrom.getTimeInMillis() > cal.getTimeInMillis()) {
                dateRangeValidationError();
                return;
            }
            dateButton = dateToBtn;
            dateTo = setDateAsEndOfDay(cal);
        }

        // The rejected branches return before this point, so neither the label nor the data
        // changes on a validation error.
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
        // always reports false.
        if (StorageManager.getInstance().isAfterNoAdPeriod()) {
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // no action
                }

                @Override
                public void onAdClosed() {
                    // When an ad was shown, the move to the list happens here after the user
                    // dismisses it.
                    goToListActivity();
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
     * Returns true only if an ad was actually shown. In that case the caller must not navigate,
     * because onAdClosed will.
     */
    private boolean displayAdMobInterstitial() {
        boolean fullscreenAdDisplayed = false;
        if (adMobInterstitial.isLoaded()) {
            // The display time is saved before show, so it is recorded even if showing fails.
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
     * Passes the current range so the list opens with the same dates. finish() makes the two
     * screens replace each other instead of stacking up.
     */
    private void goToListActivity() {
        Intent bpList = new Intent(this, BPListActivity.class);
        bpList.putExtra(CustomDatePickerDialog.DATE_FROM, dateFrom.getTimeInMillis());
        bpList.putExtra(CustomDatePickerDialog.DATE_TO, dateTo.getTimeInMillis());
        startActivity(bpList);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_home, menu);

        // The graph entry is disabled because the user is already on this screen; the null check
        // covers a menu without that item.
        MenuItem item = menu.findItem(R.id.action_graph);
        if (item != null) {
            item.setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_list) {
            // Goes straight to the list when no ad is ready; otherwise onAdClosed does the
            // navigation.
            if (!displayAdMobInterstitial()) {
                goToListActivity();
            }
        } else if (id == R.id.action_stats) {
            Intent bpStats = new Intent(this, BPStatsActivity.class);
            startActivity(bpStats);
        }
        // Other items, including the up button enabled in onCreate, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }
}
