package com.cyratec.bplogger;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.cyratec.bplogger.helpers.MeasurementData;
import com.cyratec.bplogger.helpers.MeasurementDbHelper;
import com.cyratec.bplogger.helpers.TypefaceSpan;
import com.cyratec.bplogger.managers.TypefaceManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Statistics screen. Reads every stored measurement once in onCreate, splits it into time windows
 * (last 7 days, four 7-day weeks, 12 calendar months) and fills a pie chart, a line chart, two bar
 * charts and several summary text views from those lists. Every chart uses the same systolic
 * thresholds (90/120/140/160) and diastolic thresholds (60/80/90/100) to pick a colour.
 */
public class BPStatsActivity extends ActionBarActivity {

	private Typeface robotoThin, robotoLight, robotoMedium, robotoRegular, robotoBold;
	private SQLiteDatabase db;
	private MeasurementDbHelper dbHelper;

	private TextView averageBPLheaderTxt;
	private TextView averageBPLName;
	private TextView averageBPLValue;
	private TextView highestBPLLabel;
	private TextView highestBPLValue;
	private TextView lowestBPLLabel;
	private TextView lowestBPLValue;
	private TextView totalMeasurementsLabel;
	private TextView totalMeasurementsValue;
	private TextView last7MeasurementsLabel;
	private TextView last7MeasurementsValue;
	private TextView last4WeeksMeasurementsLabel;
	private TextView last4WeeksMeasurementsValue;
	private TextView last12MonthsMeasurementsLabel;
	private TextView last12MonthsMeasurementsValue;

	private TextView pieLowLabel, pieLowValue, pieLowCount;
	private TextView pieNormalLabel, pieNormalValue, pieNormalCount;
	private TextView piePreLabel, piePreValue, piePreCount;
	private TextView pieStage1Label, pieStage1Value, pieStage1Count;
	private TextView pieStage2Label, pieStage2Value, pieStage2Count;

	private LineChart lineChart_7;
	private BarChart barChart4, barChart12;
	private PieChart pieChartOverall;

	public int colorLow, colorNormal, colorPre, colorStage1, colorStage2;
	/**
	 * These two limit lines are created once and added to the left axis of all three time charts,
	 * so a style change here shows up on every chart at the same time.
	 */
	LimitLine limit140, limit160;

	Activity parentActivity = this;

	/**
	 * All rows, newest first (readDatabase sorts by date DESC). Element 0 is therefore the latest
	 * reading, and buildPieOverallChart relies on it only to seed the running minimums.
	 */
	ArrayList<MeasurementData> measurements = new ArrayList<MeasurementData>();
	// sorted by date for day charts
	ArrayList<MeasurementData> measurements7 = new ArrayList<MeasurementData>(); // last 7 days
	/**
	 * Declared but never filled or read in this class.
	 */
	ArrayList<MeasurementData> measurements30 = new ArrayList<MeasurementData>();
	/**
	 * All readings from the start of the oldest week up to now, in ascending date order. It drives
	 * only the four-week summary text; the bars use the per-week lists below.
	 */
	ArrayList<MeasurementData> measurements4 = new ArrayList<MeasurementData>(); // last 4 x 7 days
	ArrayList<MeasurementData> measurements44 = new ArrayList<MeasurementData>(); // most recent 7 days
	ArrayList<MeasurementData> measurements43 = new ArrayList<MeasurementData>(); // 7 days from 2 weeks ago
	ArrayList<MeasurementData> measurements42 = new ArrayList<MeasurementData>(); // 7 days from 3 weeks ago
	ArrayList<MeasurementData> measurements41 = new ArrayList<MeasurementData>(); // 7 days from 4 weeks ago
	// sorted by date for month charts
	ArrayList<MeasurementData> measurements12 = new ArrayList<MeasurementData>(); // 12 months

	@Override
	protected void onDestroy() {
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bpstats);

		robotoThin = Typeface.createFromAsset(getAssets(), "font/Roboto-Thin.ttf");
		robotoLight = Typeface.createFromAsset(getAssets(), "font/Roboto-Light.ttf");
		robotoMedium = Typeface.createFromAsset(getAssets(), "font/Roboto-Medium.ttf");
		robotoRegular = Typeface.createFromAsset(getAssets(), "font/Roboto-Regular.ttf");
		robotoBold = Typeface.createFromAsset(getAssets(), "font/Roboto-Bold.ttf");
		Typeface tf = TypefaceManager.getInstance().getTypeface();

		dbHelper = new MeasurementDbHelper(getApplicationContext());
		db = dbHelper.getReadableDatabase();

		// widgets
		pieChartOverall = (PieChart) findViewById(R.id.pie_overall_chart);
		lineChart_7 = (LineChart) findViewById(R.id.linechart_7);
		barChart4 = (BarChart) findViewById(R.id.barchart_4);
		barChart12 = (BarChart) findViewById(R.id.barchart_12);

		colorLow = getResources().getColor(R.color.low);
		colorNormal = getResources().getColor(R.color.normal);
		colorPre = getResources().getColor(R.color.pre);
		colorStage1 = getResources().getColor(R.color.stage1);
		colorStage2 = getResources().getColor(R.color.stage2);

		// create limit lines that are going to be used in the line and bar charts
		limit140 = new LimitLine(140f);
		limit140.setLineColor(colorStage1);
		limit140.enableDashedLine(8f, 8f, 0.2f);
		limit140.setLabel(getResources().getString(R.string.bp_stage_1));
		limit140.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
		limit140.setTextColor(getResources().getColor(R.color.actionbar_bg_blue));
		limit140.setTextSize(8f);

		limit160 = new LimitLine(160f);
		limit160.setLineColor(colorStage2);
		limit160.enableDashedLine(8f, 8f, 0.2f);
		limit160.setLabel(getResources().getString(R.string.bp_stage_2));
		limit160.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
		limit160.setTextColor(getResources().getColor(R.color.actionbar_bg_blue));
		limit160.setTextSize(8f);

		averageBPLheaderTxt = (TextView) findViewById(R.id.average_b_p_level_header);
		averageBPLName = (TextView) findViewById(R.id.average_b_p_level_name);
		averageBPLValue = (TextView) findViewById(R.id.average_b_p_level_value);
		highestBPLLabel = (TextView) findViewById(R.id.highest_b_p_level_label);
		highestBPLValue = (TextView) findViewById(R.id.highest_b_p_level_value);
		lowestBPLLabel = (TextView) findViewById(R.id.lowest_b_p_level_label);
		lowestBPLValue = (TextView) findViewById(R.id.lowest_b_p_level_value);
		totalMeasurementsLabel = (TextView) findViewById(R.id.total_measurements);
		totalMeasurementsValue = (TextView) findViewById(R.id.total_measurements_value);
		last7MeasurementsLabel = (TextView) findViewById(R.id.last_7_measurements);
		last7MeasurementsValue = (TextView) findViewById(R.id.last_7_measurements_value);
		last4WeeksMeasurementsLabel = (TextView) findViewById(R.id.last_4_weeks_measurements);
		last4WeeksMeasurementsValue = (TextView) findViewById(R.id.last_4_weeks_measurements_value);
		last12MonthsMeasurementsLabel = (TextView) findViewById(R.id.last_12_months_measurements);
		last12MonthsMeasurementsValue = (TextView) findViewById(R.id.last_12_months_measurements_value);

		pieLowLabel = (TextView) findViewById(R.id.pie_low);
		pieLowValue = (TextView) findViewById(R.id.pie_low_value);
		pieLowCount = (TextView) findViewById(R.id.pie_low_measurement_count);
		pieNormalLabel = (TextView) findViewById(R.id.pie_normal);
		pieNormalValue = (TextView) findViewById(R.id.pie_normal_value);
		pieNormalCount = (TextView) findViewById(R.id.pie_normal_measurement_count);
		piePreLabel = (TextView) findViewById(R.id.pie_pre);
		piePreValue = (TextView) findViewById(R.id.pie_pre_value);
		piePreCount = (TextView) findViewById(R.id.pie_pre_measurement_count);
		pieStage1Label = (TextView) findViewById(R.id.pie_stage_1);
		pieStage1Value = (TextView) findViewById(R.id.pie_stage_1_value);
		pieStage1Count = (TextView) findViewById(R.id.pie_stage_1_measurement_count);
		pieStage2Label = (TextView) findViewById(R.id.pie_stage_2);
		pieStage2Value = (TextView) findViewById(R.id.pie_stage_2_value);
		pieStage2Count = (TextView) findViewById(R.id.pie_stage_2_measurement_count);

		// styling text views
		setActionBarTitleFont(tf);
		setActionBarTitleUpButton();

		averageBPLheaderTxt.setTypeface(robotoLight);
		averageBPLName.setTypeface(robotoRegular);
		averageBPLValue.setTypeface(robotoRegular);
		totalMeasurementsLabel.setTypeface(robotoRegular);
		totalMeasurementsValue.setTypeface(robotoRegular);
		highestBPLLabel.setTypeface(robotoRegular);
		highestBPLValue.setTypeface(robotoRegular);
		lowestBPLLabel.setTypeface(robotoRegular);
		lowestBPLValue.setTypeface(robotoRegular);
		pieLowLabel.setTypeface(robotoLight);
		pieLowValue.setTypeface(robotoLight);
		pieLowCount.setTypeface(robotoLight);
		pieNormalLabel.setTypeface(robotoLight);
		pieNormalValue.setTypeface(robotoLight);
		pieNormalCount.setTypeface(robotoLight);
		piePreLabel.setTypeface(robotoLight);
		piePreValue.setTypeface(robotoLight);
		piePreCount.setTypeface(robotoLight);
		pieStage1Label.setTypeface(robotoLight);
		pieStage1Value.setTypeface(robotoLight);
		pieStage1Count.setTypeface(robotoLight);
		pieStage2Label.setTypeface(robotoLight);
		pieStage2Value.setTypeface(robotoLight);
		pieStage2Count.setTypeface(robotoLight);
		last7MeasurementsLabel.setTypeface(robotoRegular);
		last7MeasurementsValue.setTypeface(robotoRegular);
		last4WeeksMeasurementsLabel.setTypeface(robotoRegular);
		last4WeeksMeasurementsValue.setTypeface(robotoRegular);
		last12MonthsMeasurementsLabel.setTypeface(robotoRegular);
		last12MonthsMeasurementsValue.setTypeface(robotoRegular);

		// perform and read database queries to get the relevant data (and put
		// them in ArrayLists)
		readDatabase();

		// build the charts
		buildPieOverallChart();
		build7DayChart();
		build4WeeksChart();
		build12MonthsChart();

		// ads
		AdView mAdView = (AdView) findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// google analytics
		Tracker t = ((BPLoggerApp) getApplication()).getTracker();
		// The cast assumes the manifest registers BPLoggerApp as the application class. Otherwise
		// this line throws ClassCastException.
		t.send(new HitBuilders.AppViewBuilder().build());

	}

	private void setActionBarTitleFont(Typeface tf) {

		SpannableString s = new SpannableString(getString(R.string.app_name_actionbar));
		// The span covers the whole title, from 0 to length, so every character gets the custom
		// typeface.
		s.setSpan(new TypefaceSpan(this, tf), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Update the action bar title with the TypefaceSpan instance
		getSupportActionBar().setTitle(s);
	}

	private void setActionBarTitleUpButton() {

		// Enable up navigation
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main_home, menu);

		// disabling stats menu item (already on the stats screen)
		MenuItem item = menu.findItem(R.id.action_stats);
		// findItem returns null when the inflated menu has no such id, so the guard keeps a menu
		// layout change from crashing this screen.
		if (item != null) {
			item.setEnabled(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.action_graph) {
			Intent bpGraph = new Intent(this, BPGraphActivity.class);
			startActivity(bpGraph);
		}

		if (id == R.id.action_list) {
			Intent bpList = new Intent(this, BPListActivity.class);
			startActivity(bpList);
		}

		// Falls through to super for every id, including the two handled above, so Home/Up keeps
		// its default behaviour.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Summary for all readings. Counts readings per systolic category, finds the highest and
	 * lowest reading, and shows category shares as percentages and pie slices. With no readings,
	 * only the no-data text is set, and the text views keep their layout defaults.
	 */
	public void buildPieOverallChart() {

		if (measurements.size() > 0) {

			totalMeasurementsValue.setText(Integer.toString(measurements.size()));

			ArrayList<MeasurementData> measurements_low = new ArrayList<MeasurementData>();
			ArrayList<MeasurementData> measurements_normal = new ArrayList<MeasurementData>();
			ArrayList<MeasurementData> measurements_pre = new ArrayList<MeasurementData>();
			ArrayList<MeasurementData> measurements_stage1 = new ArrayList<MeasurementData>();
			ArrayList<MeasurementData> measurements_stage2 = new ArrayList<MeasurementData>();

			// start for comparison - don't know how to represent sbp, dbp and
			// pulse as 3d int to compare at once
			int highestSystolic = 0, highestDiastolic = 0, highestPulse = 0, lowestSystolic = measurements.get(0).systolic, lowestDiastolic = measurements
					.get(0).diastolic, lowestPulse = measurements.get(0).pulse;

			for (MeasurementData m : measurements) {

				// add m to according subset
				if (m.systolic < 90) {
					measurements_low.add(m);
				} else if (m.systolic >= 90 && m.systolic < 120) {
					measurements_normal.add(m);
				} else if (m.systolic >= 120 && m.systolic < 140) {
					measurements_pre.add(m);
				} else if (m.systolic >= 140 && m.systolic < 160) {
					measurements_stage1.add(m);
				} else if (m.systolic >= 160) {
					measurements_stage2.add(m);
				}

				if (m.systolic > highestSystolic) {
					highestSystolic = m.systolic;
					highestDiastolic = m.diastolic;
					highestPulse = m.pulse;
				} else if (m.systolic == highestSystolic) {
					if (m.diastolic > highestDiastolic) {
						highestSystolic = m.systolic;
						highestDiastolic = m.diastolic;
						highestPulse = m.pulse;
					} else if (m.diastolic == highestDiastolic) {
						if (m.pulse > highestPulse) {
							highestSystolic = m.systolic;
							highestDiastolic = m.diastolic;
							highestPulse = m.pulse;
						}
					}
				}

				if (m.systolic < lowestSystolic) {
					lowestSystolic = m.systolic;
					lowestDiastolic = m.diastolic;
					lowestPulse = m.pulse;
				} else if (m.systolic == lowestSystolic) {
					if (m.diastolic < lowestDiastolic) {
						lowestSystolic = m.systolic;
						lowestDiastolic = m.diastolic;
						lowestPulse = m.pulse;
					} else if (m.diastolic == lowestDiastolic) {
						if (m.pulse < lowestPulse) {
							lowestSystolic = m.systolic;
							lowestDiastolic = m.diastolic;
							lowestPulse = m.pulse;
						}
					}
				}

			}

			// set text and color according to database
			averageBPLName.setTextColor(getAverageColor(measurements));
			averageBPLValue.setTextColor(getAverageColor(measurements));
			averageBPLValue.setText(getAverage(measurements));
			averageBPLName.setText(getAverageName(measurements));

			// Shows the winning reading's three values separated by spaces, for example "160 95
			// 80", with no units.
			highestBPLValue.setText(Integer.toString(highestSystolic) + " " + Integer.toString(highestDiastolic) + " " + Integer.toString(highestPulse));
			lowestBPLValue.setText(Integer.toString(lowestSystolic) + " " + Integer.toString(lowestDiastolic) + " " + Integer.toString(lowestPulse));

			// show percentages in pie chart according to database (divide
			// number of measurements per category with total measurements)
			DecimalFormat df = new DecimalFormat("#.#%");
			df.setRoundingMode(RoundingMode.HALF_EVEN);

			// The float casts are what prevent integer division. Without them, any category
			// smaller than the total would show "0%".
			pieLowValue.setText(df.format((float) measurements_low.size() / (float) measurements.size()));
			pieNormalValue.setText(df.format((float) measurements_normal.size() / (float) measurements.size()));
			piePreValue.setText(df.format((float) measurements_pre.size() / (float) measurements.size()));
			pieStage1Value.setText(df.format((float) measurements_stage1.size() / (float) measurements.size()));
			pieStage2Value.setText(df.format((float) measurements_stage2.size() / (float) measurements.size()));

			// show number of measurements
			pieLowCount.setText(Integer.toString(measurements_low.size()));
			pieNormalCount.setText(Integer.toString(measurements_normal.size()));
			piePreCount.setText(Integer.toString(measurements_pre.size()));
			pieStage1Count.setText(Integer.toString(measurements_stage1.size()));
			pieStage2Count.setText(Integer.toString(measurements_stage2.size()));

			ArrayList<Entry> pieEntries = new ArrayList<Entry>();

			// The x index of each entry must match the position of its label below and of its
			// colour in pieColors. All three follow the order low, normal, pre, stage 1, stage 2.
			pieEntries.add(new Entry(measurements_low.size(), 0));
			pieEntries.add(new Entry(measurements_normal.size(), 1));
			pieEntries.add(new Entry(measurements_pre.size(), 2));
			pieEntries.add(new Entry(measurements_stage1.size(), 3));
			pieEntries.add(new Entry(measurements_stage2.size(), 4));

			List<String> labels = new ArrayList<String>();
			labels.add(getResources().getString(R.string.bp_low));
			labels.add(getResources().getString(R.string.bp_normal));
			labels.add(getResources().getString(R.string.bp_prehypertension));
			labels.add(getResources().getString(R.string.bp_stage_1));
			labels.add(getResources().getString(R.string.bp_stage_2));

			PieDataSet pieSet1 = new PieDataSet(pieEntries, "");
			int[] pieColors = { getResources().getColor(R.color.low), getResources().getColor(R.color.normal), getResources().getColor(R.color.pre),
					getResources().getColor(R.color.stage1), getResources().getColor(R.color.stage2) };
			pieSet1.setColors(pieColors);
			// PieData pairs labels with entries by position, so adding or reordering a category
			// means changing entries, labels and colours together.
			PieData dataPie = new PieData(labels, pieSet1);

			// styling pie chart
			Legend pieOverallLegend = pieChartOverall.getLegend();
			pieOverallLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);

			pieChartOverall.setContentDescription("");
			pieChartOverall.setDescription(""); // no description to show on pie chart
			pieChartOverall.setDrawSliceText(false);
			pieChartOverall.setDrawHoleEnabled(true);
			// A radius of 0 hides the translucent ring that the pie draws around the hole by
			// default.
			pieChartOverall.setTransparentCircleRadius(0);
			pieChartOverall.setHoleColor(getResources().getColor(R.color.actionbar_bg_blue));
			pieChartOverall.setCenterTextColor(getResources().getColor(R.color.white));
			pieChartOverall.setCenterText("%");
			pieChartOverall.setHoleRadius(20);

			// enables showing values in percentages
			pieChartOverall.setUsePercentValues(true);

			pieChartOverall.setData(dataPie);
		}

		// Runs whether or not data was set. When setData was skipped, the chart draws this text
		// instead.
		pieChartOverall.setNoDataText(getResources().getString(R.string.no_chart_data));
		pieChartOverall.invalidate();

	}

	/**
	 * Line chart of daily average systolic and diastolic values for today and the 6 days before
	 * it, with one point per calendar day. A day without readings gets a point at 0, which falls
	 * in the lowest colour band.
	 */
	public void build7DayChart() {

		if (measurements7.size() > 0) {

			last7MeasurementsValue.setText(getAverage(measurements7));
			last7MeasurementsValue.setTextColor(getAverageColor(measurements7));

			Log.d("m7length", Integer.toString(measurements7.size()));

			ArrayList<Entry> lineChart7SystolicEntries = new ArrayList<Entry>();
			ArrayList<Entry> lineChart7DiastolicEntries = new ArrayList<Entry>();
			ArrayList<String> lineChart7xVals = new ArrayList<String>();

			// sdf for shortname of day of the week
			SimpleDateFormat formatShortDayName = new SimpleDateFormat("EEE", Locale.getDefault());

			// sdf for comparing dates (calendar day iterator vs measurement date)
			SimpleDateFormat formatDMY = new SimpleDateFormat("dd/MM/yyyy");

			// one color per day
			int[] systolicDotColors = new int[7];
			int[] systolicLineColors = new int[7];
			int[] diastolicDotColors = new int[7];
			int[] diastolicLineColors = new int[7];

			Calendar c = Calendar.getInstance();
			// 6 days in the past, so 7 days including today
			c.add(Calendar.DAY_OF_MONTH, -6);

			for (int i = 0; i < 7; i++) {

				// set up x values with day of the week
				lineChart7xVals.add(formatShortDayName.format(c.getTime()));
				Log.d("day", formatShortDayName.format(c.getTime()));

				int dayMeasurementCount = 0;
				int systolicDayTotal = 0, diastolicDayTotal = 0;
				int systolicDayAverage, diastolicDayAverage;

				// Scans all of measurements7 once for every day. That list covers the 7×24 hours
				// before now, so readings from 7 calendar days ago, which are not one of the
				// charted days, never match and are ignored.
				for (MeasurementData m : measurements7) {

					String measurementDay = formatDMY.format(m.dateInMilis);
					String iteratorDay = formatDMY.format(c.getTime());

					Log.d("dayM", measurementDay);
					Log.d("dayI", iteratorDay);

					// if dates same day
					if (measurementDay.equals(iteratorDay)) {

						systolicDayTotal = systolicDayTotal + m.systolic;
						diastolicDayTotal = diastolicDayTotal + m.diastolic;

						dayMeasurementCount++;
					}
				}

				if (dayMeasurementCount > 0) {
					// Integer division truncates the daily average. Example: 119 and 120 on the
					// same day average to 119, which is coloured normal rather than pre.
					systolicDayAverage = systolicDayTotal / dayMeasurementCount;
					diastolicDayAverage = diastolicDayTotal / dayMeasurementCount;
				} else {
					systolicDayAverage = 0;
					diastolicDayAverage = 0;
				}

				// create Entries for Line Chart
				lineChart7SystolicEntries.add(new Entry(systolicDayAverage, i));
				lineChart7DiastolicEntries.add(new Entry(diastolicDayAverage, i));

				// determine dot and line color according to systolic avg value of day
				if (systolicDayAverage < 90) {

					systolicDotColors[i] = getResources().getColor(R.color.low);

					if (i > 0) {
						// set the color of line from the previous added dot
						systolicLineColors[i - 1] = getResources().getColor(R.color.low);
					}
				} else if (systolicDayAverage >= 90 && systolicDayAverage < 120) {

					systolicDotColors[i] = getResources().getColor(R.color.normal);

					if (i > 0) {
						// set the color of line from the previous added dot
						systolicLineColors[i - 1] = getResources().getColor(R.color.normal);
					}
				} else if (systolicDayAverage >= 120 && systolicDayAverage < 140) {

					systolicDotColors[i] = getResources().getColor(R.color.pre);

					if (i > 0) {
						// set the color of line from the previous added dot
						systolicLineColors[i - 1] = getResources().getColor(R.color.pre);
					}
				} else if (systolicDayAverage >= 140 && systolicDayAverage < 160) {

					systolicDotColors[i] = getResources().getColor(R.color.stage1);

					if (i > 0) {
						// set the color of line from the previous added dot
						systolicLineColors[i - 1] = getResources().getColor(R.color.stage1);
					}
				} else if (systolicDayAverage >= 160) {

					systolicDotColors[i] = getResources().getColor(R.color.stage2);

					if (i > 0) {
						// set the color of line from the previous added dot
						systolicLineColors[i - 1] = getResources().getColor(R.color.stage2);
					}
				}

				// determine dot and line color according to diastolic avg value of day
				if (diastolicDayAverage < 60) {

					diastolicDotColors[i] = getResources().getColor(R.color.low);

					if (i > 0) {
						// set the color of line from the previous added dot
						diastolicLineColors[i - 1] = getResources().getColor(R.color.low);
					}
				} else if (diastolicDayAverage >= 60 && diastolicDayAverage < 80) {

					diastolicDotColors[i] = getResources().getColor(R.color.normal);

					if (i > 0) {
						// set the color of line from the previous added dot
						diastolicLineColors[i - 1] = getResources().getColor(R.color.normal);
					}
				} else if (diastolicDayAverage >= 80 && diastolicDayAverage < 90) {

					diastolicDotColors[i] = getResources().getColor(R.color.pre);

					if (i > 0) {
						// set the color of line from the previous added dot
						diastolicLineColors[i - 1] = getResources().getColor(R.color.pre);
					}
				} else if (diastolicDayAverage >= 90 && diastolicDayAverage < 100) {

					diastolicDotColors[i] = getResources().getColor(R.color.stage1);

					if (i > 0) {
						// set the color of line from the previous added dot
						diastolicLineColors[i - 1] = getResources().getColor(R.color.stage1);
					}
				} else if (diastolicDayAverage >= 100) {

					diastolicDotColors[i] = getResources().getColor(R.color.stage2);

					if (i > 0) {
						// set the color of line from the previous added
						// dot
						diastolicLineColors[i - 1] = getResources().getColor(R.color.stage2);
					}
				}

				// move on to the next day
				c.add(Calendar.DAY_OF_MONTH, 1);
			}

			// Line Chart Systolic Line
			LineDataSet setComp1 = new LineDataSet(lineChart7SystolicEntries, getResources().getString(R.string.systolic));
			setComp1.setAxisDependency(YAxis.AxisDependency.LEFT);
			setComp1.setCircleColors(systolicDotColors);
			// With one colour per segment, each stretch of line shows the category of the day it
			// leads into.
			setComp1.setColors(systolicLineColors);
			setComp1.setLineWidth(2f);
			setComp1.setValueTextColor(getResources().getColor(R.color.white));
			setComp1.setDrawCircleHole(false);
			setComp1.setDrawStepped(false);// straight line (false)/stair
			// type (true)
			setComp1.setCircleRadius(3.5f);

			// Line Chart Diastolic Line
			LineDataSet setComp2 = new LineDataSet(lineChart7DiastolicEntries, getResources().getString(R.string.diastolic));
			setComp2.setAxisDependency(YAxis.AxisDependency.LEFT);
			setComp2.setCircleColors(diastolicDotColors);
			setComp2.setColors(diastolicLineColors);
			setComp2.setLineWidth(2f);
			setComp2.setValueTextColor(getResources().getColor(R.color.white));
			setComp2.setDrawCircleHole(false);
			setComp2.setDrawStepped(false);
			setComp2.setCircleRadius(3.5f);

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(setComp1);
			dataSets.add(setComp2);

			LineData data = new LineData(lineChart7xVals, dataSets);

			// styling Line graph

			YAxis rightAxis = lineChart_7.getAxisRight();
			rightAxis.setEnabled(false);

			YAxis leftAxis = lineChart_7.getAxisLeft();
			// The left axis is hidden, but the limit lines added to it below are still drawn at
			// 140 and 160 on its scale.
			leftAxis.setEnabled(false);

			XAxis xAxis = lineChart_7.getXAxis();
			xAxis.setLabelsToSkip(0);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setAxisLineColor(getResources().getColor(R.color.actionbar_bg_blue));

			leftAxis.addLimitLine(limit140);
			leftAxis.addLimitLine(limit160);
			leftAxis.setDrawLimitLinesBehindData(true);

			Legend legend7 = lineChart_7.getLegend();
			legend7.setEnabled(false);

			lineChart_7.setDrawMarkerViews(false);
			lineChart_7.setClickable(false);

			lineChart_7.setDescription(""); // no description text

			lineChart_7.setData(data);
		}

		// What to do when there is no data
		lineChart_7.setNoDataText(getResources().getString(R.string.no_chart_data));
		lineChart_7.invalidate();

	}

	/**
	 * Bar chart of four consecutive 7-day windows ending now, oldest on the left. Each bar is the
	 * truncated average for its window. A window without readings gets a bar of 0 and keeps colour
	 * 0.
	 */
	private void build4WeeksChart() {

		if (measurements4.size() > 0) {

			last4WeeksMeasurementsValue.setText(getAverage(measurements4));
			last4WeeksMeasurementsValue.setTextColor(getAverageColor(measurements4));

			ArrayList<BarEntry> systolicEntries = new ArrayList<BarEntry>();
			ArrayList<BarEntry> diastolicEntries = new ArrayList<BarEntry>();
			ArrayList<String> xVals = new ArrayList<String>();

			int[] systolicBarColors = new int[4];
			int[] diastolicBarColors = new int[4];

			// sdf for day/month labels of each week range
			SimpleDateFormat formatForXVals = new SimpleDateFormat("d/MM",Locale.getDefault());

			// go backwards from today in 7 day steps; the first xVal is the oldest week
			Calendar c = Calendar.getInstance();
			// Each label names the seven days that end on the day of that week's "to" bound in
			// readDatabase. Both places must change together. Example: if today is 28/03, the
			// labels are "1/03 - 7/03" … "22/03 - 28/03".
			Date w4To = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, -6);
			Date w4From = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, -1);
			Date w3To = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, -6);
			Date w3From = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, -1);
			Date w2To = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, -6);
			Date w2From = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, -1);
			Date w1To = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, -6);
			Date w1From = c.getTime();
			// The last step back is not used afterwards.
			c.add(Calendar.DAY_OF_MONTH, -1);

			xVals.add(formatForXVals.format(w1From) + " - " + formatForXVals.format(w1To));
			xVals.add(formatForXVals.format(w2From) + " - " + formatForXVals.format(w2To));
			xVals.add(formatForXVals.format(w3From) + " - " + formatForXVals.format(w3To));
			xVals.add(formatForXVals.format(w4From) + " - " + formatForXVals.format(w4To));

			int index1 = 0;
			int index2 = 1;
			int index3 = 2;
			int index4 = 3;

			// DATA ENTRIES FOR BARS & COLORS FOR BARS

			convertToBarEntries(systolicEntries, diastolicEntries, measurements41, index1);
			convertToBarEntries(systolicEntries, diastolicEntries, measurements42, index2);
			convertToBarEntries(systolicEntries, diastolicEntries, measurements43, index3);
			convertToBarEntries(systolicEntries, diastolicEntries, measurements44, index4);

			setColorsForEntries(systolicBarColors, diastolicBarColors, measurements41, index1);
			setColorsForEntries(systolicBarColors, diastolicBarColors, measurements42, index2);
			setColorsForEntries(systolicBarColors, diastolicBarColors, measurements43, index3);
			setColorsForEntries(systolicBarColors, diastolicBarColors, measurements44, index4);

			// Systolic Bar Chart
			BarDataSet setComp1 = new BarDataSet(systolicEntries, getResources().getString(R.string.systolic));
			setComp1.setAxisDependency(YAxis.AxisDependency.LEFT);
			setComp1.setColors(systolicBarColors);
			setComp1.setValueTextColor(getResources().getColor(R.color.white));

			// Diastolic Bar Chart
			BarDataSet setComp2 = new BarDataSet(diastolicEntries, getResources().getString(R.string.diastolic));
			setComp2.setAxisDependency(YAxis.AxisDependency.LEFT);
			setComp2.setColors(diastolicBarColors);
			setComp2.setValueTextColor(getResources().getColor(R.color.white));

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(setComp1);
			dataSets.add(setComp2);

			BarData data = new BarData(xVals, dataSets);

			// styling Bar graph
			XAxis xAxis = barChart4.getXAxis();
			xAxis.setEnabled(true);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setLabelsToSkip(0);
			xAxis.setAxisLineColor(getResources().getColor(R.color.actionbar_bg_blue));

			// disable right y-axis
			YAxis rightAxis = barChart4.getAxisRight();
			rightAxis.setEnabled(false);
			// left y-axis starts at zero
			YAxis leftAxis = barChart4.getAxisLeft();
			// Bars start at 0 so their heights compare fairly, and empty weeks (value 0) show as
			// no bar.
			leftAxis.setAxisMinValue(0f);
			leftAxis.setEnabled(true);

			// add limit lines @140 and @160 for bar chart
			leftAxis.addLimitLine(limit140);
			leftAxis.addLimitLine(limit160);
			leftAxis.setDrawLimitLinesBehindData(true);

			Legend legend = barChart4.getLegend();
			legend.setEnabled(false);

			barChart4.setDrawMarkerViews(false);
			barChart4.setClickable(false);

			barChart4.setDescription(""); // no description text

			barChart4.setData(data);

		}

		barChart4.setNoDataText(getResources().getString(R.string.no_chart_data));
		barChart4.invalidate();

	}

	/**
	 * Bar chart of the 12 calendar months ending with the current one, oldest first. Each bar is
	 * the truncated average for that month. Months without readings get 0 and keep colour 0.
	 */
	private void build12MonthsChart() {
		if (measurements12.size() > 0) {

			last12MonthsMeasurementsValue.setText(getAverage(measurements12));
			last12MonthsMeasurementsValue.setTextColor(getAverageColor(measurements12));

			ArrayList<BarEntry> systolicEntries = new ArrayList<BarEntry>();
			ArrayList<BarEntry> diastolicEntries = new ArrayList<BarEntry>();
			ArrayList<String> xVals = new ArrayList<String>();

			int[] systolicBarColors = new int[12];
			int[] diastolicBarColors = new int[12];

			// sdf for month name
			SimpleDateFormat formatForXVals = new SimpleDateFormat("MMM",Locale.getDefault());

			Calendar c = Calendar.getInstance();
			// Starts 11 months back so the twelfth label is the current month. Example: in June
			// the labels run Jul … Jun.
			c.add(Calendar.MONTH, -11);

			// set up x values for months
			for (int i = 0; i < 12; i++) {

				xVals.add(formatForXVals.format(c.getTime()));

				// jump one month forward for this iterator only
				c.add(Calendar.MONTH, 1);
			}

			// DATA ENTRIES FOR BARS & COLORS FOR BARS

			convertToMonthBarEntries(systolicEntries, diastolicEntries, measurements12);
			setColorsForMonthEntries(systolicBarColors, diastolicBarColors, measurements12);

			// Systolic Bar Chart
			BarDataSet setComp1 = new BarDataSet(systolicEntries, getResources().getString(R.string.systolic));
			setComp1.setAxisDependency(YAxis.AxisDependency.LEFT);
			setComp1.setColors(systolicBarColors);
			setComp1.setValueTextColor(getResources().getColor(R.color.white));

			// Diastolic Bar Chart
			BarDataSet setComp2 = new BarDataSet(diastolicEntries, getResources().getString(R.string.diastolic));
			setComp2.setAxisDependency(YAxis.AxisDependency.LEFT);
			setComp2.setColors(diastolicBarColors);
			setComp2.setValueTextColor(getResources().getColor(R.color.white));

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(setComp1);
			dataSets.add(setComp2);

			BarData data = new BarData(xVals, dataSets);

			// styling Bar graph

			XAxis xAxis = barChart12.getXAxis();
			xAxis.setEnabled(true);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setLabelsToSkip(0);
			xAxis.setAxisLineColor(getResources().getColor(R.color.actionbar_bg_blue));

			// disable right y-axis
			YAxis rightAxis = barChart12.getAxisRight();
			rightAxis.setEnabled(false);

			// left y-axis starts at zero
			YAxis leftAxis = barChart12.getAxisLeft();
			leftAxis.setEnabled(true);
			leftAxis.setAxisMinValue(0f);

			// add limit lines @140 and @160 for bar chart
			leftAxis.addLimitLine(limit140);
			leftAxis.addLimitLine(limit160);
			leftAxis.setDrawLimitLinesBehindData(true);

			// hide legend for Bar graphs
			Legend legend = barChart12.getLegend();
			legend.setEnabled(false);

			barChart12.setDrawMarkerViews(false);
			barChart12.setClickable(false);

			barChart12.setDescription(""); // no description text

			barChart12.setData(data);
		}

		barChart12.setNoDataText(getResources().getString(R.string.no_chart_data));
		barChart12.invalidate();

	}

	/**
	 * Truncated average of one field, chosen by the exact string "systolic" or "diastolic".
	 * Returns 0 for an empty list or any other string, so it never divides by zero.
	 */
	public int getAverage(ArrayList<MeasurementData> measurements, String type) {
		int average = 0;

		int systolicTotal = 0, diastolicTotal = 0;

		// calc averages of systolic and diastolic from measurements
		int size = measurements.size();

		for (MeasurementData m : measurements) {

			systolicTotal = systolicTotal + m.systolic;
			diastolicTotal = diastolicTotal + m.diastolic;
		}

		if (measurements.size() > 0) {
			if (type.equals("systolic")) {

				average = systolicTotal / size;
			}
			if (type.equals("diastolic")) {

				average = diastolicTotal / size;
			}
		}
		Log.d("Average:",Integer.toString(average));
		return average;
	}

	/**
	 * Colours bar index from its list's averages, using the same bands as the other charts. An
	 * empty list averages 0 and gets the low colour.
	 */
	private void setColorsForEntries(int[] systolicBarColors, int[] diastolicBarColors, ArrayList<MeasurementData> measurements, int index) {

		int systolic = getAverage(measurements,"systolic");
		int diastolic = getAverage(measurements,"diastolic");

		// set the bar color for the given week from the averages
		if (systolic < 90) {
			systolicBarColors[index] = colorLow;
		} else if (systolic >= 90 && systolic < 120) {
			systolicBarColors[index] = colorNormal;
		} else if (systolic >= 120 && systolic < 140) {
			systolicBarColors[index] = colorPre;
		} else if (systolic >= 140 && systolic < 160) {
			systolicBarColors[index] = colorStage1;
		} else if (systolic >= 160) {
			systolicBarColors[index] = colorStage2;
		}

		if (diastolic < 60) {
			diastolicBarColors[index] = colorLow;
		} else if (diastolic >= 60 && diastolic < 80) {
			diastolicBarColors[index] = colorNormal;
		} else if (diastolic >= 80 && diastolic < 90) {
			diastolicBarColors[index] = colorPre;
		} else if (diastolic >= 90 && diastolic < 100) {
			diastolicBarColors[index] = colorStage1;
		} else if (diastolic >= 100) {
			diastolicBarColors[index] = colorStage2;
		}
	}

	/**
	 * Recomputes the same months as the x labels: it starts 12 months back and steps forward
	 * before each use, so i = 0 is 11 months ago and i = 11 is the current month.
	 */
	private void setColorsForMonthEntries(int[] systolicBarColors, int[] diastolicBarColors, ArrayList<MeasurementData> measurements) {

		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -12);

		// for each list of measurements per month (index month = index in chart)
		for (int i = 0; i < 12; i++) {
			// jump one month forward for this iterator only
			c.add(Calendar.MONTH, 1);
			// Readings are matched by month number only, not by year. This works only because
			// measurements12 starts on the first day of the month 11 months ago, so its twelve
			// months are all distinct.
			final int currentMonth = c.get(Calendar.MONTH);
			// Reused for every reading, only to pull out the month field of its timestamp.
			final Calendar cal = Calendar.getInstance();

			int measurementsCount = 0;
			int systolicTotal = 0, diastolicTotal = 0;
			int systolicAverage, diastolicAverage;

			for (MeasurementData m : measurements) {
				// set calendar time to date of measurement
				cal.setTimeInMillis(m.dateInMilis);
				final int measurementMonth = cal.get(Calendar.MONTH);

				// get avg for the given month
				if (measurementMonth == currentMonth) {
					// count total
					systolicTotal = systolicTotal + m.systolic;
					diastolicTotal = diastolicTotal + m.diastolic;
					// count number of measurements
					measurementsCount++;
				}
			}

			// only months with measurements get a color
			if (measurementsCount > 0) {
				systolicAverage = systolicTotal / measurementsCount;
				diastolicAverage = diastolicTotal / measurementsCount;

				// determine the bar color for systolic average value for given month
				if (systolicAverage < 90) {
					systolicBarColors[i] = colorLow;
				} else if (systolicAverage >= 90 && systolicAverage < 120) {
					systolicBarColors[i] = colorNormal;
				} else if (systolicAverage >= 120 && systolicAverage < 140) {
					systolicBarColors[i] = colorPre;
				} else if (systolicAverage >= 140 && systolicAverage < 160) {
					systolicBarColors[i] = colorStage1;
				} else if (systolicAverage >= 160) {
					systolicBarColors[i] = colorStage2;
				}

				// determine the bar color for diastolic average value for given month
				if (diastolicAverage < 60) {
					diastolicBarColors[i] = colorLow;
				} else if (diastolicAverage >= 60 && diastolicAverage < 80) {
					diastolicBarColors[i] = colorNormal;
				} else if (diastolicAverage >= 80 && diastolicAverage < 90) {
					diastolicBarColors[i] = colorPre;
				} else if (diastolicAverage >= 90 && diastolicAverage < 100) {
					diastolicBarColors[i] = colorStage1;
				} else if (diastolicAverage >= 100) {
					diastolicBarColors[i] = colorStage2;
				}
			}
		}

	}

	/**
	 * Adds one systolic bar and one diastolic bar at the given x index. Both are truncated
	 * averages of the list, or 0 when the list is empty.
	 */
	private void convertToBarEntries(ArrayList<BarEntry> systolicEntries, ArrayList<BarEntry> diastolicEntries, ArrayList<MeasurementData> measurements, int index) {

		// data entries for bars
		int systolicTotal = 0, diastolicTotal = 0;
		int systolicAverage, diastolicAverage;
		int size = measurements.size();

		for (MeasurementData m : measurements) {
			systolicTotal = systolicTotal + m.systolic;
			diastolicTotal = diastolicTotal + m.diastolic;
		}

		if (size > 0) {
			systolicAverage = systolicTotal / size;
			diastolicAverage = diastolicTotal / size;
		} else {
			systolicAverage = 0;
			diastolicAverage = 0;
		}

		// 1. entry value 2. index of the x-value on the chart
		BarEntry systolicEntry = new BarEntry(systolicAverage, index);
		BarEntry diastolicEntry = new BarEntry(diastolicAverage, index);

		systolicEntries.add(systolicEntry);
		diastolicEntries.add(diastolicEntry);

	}

	/**
	 * Adds one systolic entry and one diastolic entry per month, at x index i. It uses the same
	 * month stepping and month-only matching as setColorsForMonthEntries.
	 */
	private void convertToMonthBarEntries(ArrayList<BarEntry> systolicEntries, ArrayList<BarEntry> diastolicEntries, ArrayList<MeasurementData> measurements) {

		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -12);

		// for each list of measurements per month (index month = index in chart)
		for (int i = 0; i < 12; i++) {
			// jump one month forward for this iterator only
			c.add(Calendar.MONTH, 1);
			final int currentMonth = c.get(Calendar.MONTH);
			final Calendar cal = Calendar.getInstance();

			int measurementsCount = 0;
			int systolicTotal = 0, diastolicTotal = 0;
			int systolicAverage = 0, diastolicAverage = 0;

			for (MeasurementData m : measurements) {
				// set calendar time to date of measurement
				cal.setTimeInMillis(m.dateInMilis);
				final int measurementMonth = cal.get(Calendar.MONTH);

				// get avg for the given month
				if (measurementMonth == currentMonth) {
					// count total
					systolicTotal = systolicTotal + m.systolic;
					diastolicTotal = diastolicTotal + m.diastolic;
					// count number of measurements
					measurementsCount++;
				}
			}

			// months without measurements keep an average of 0
			if (measurementsCount > 0) {
				systolicAverage = systolicTotal / measurementsCount;
				diastolicAverage = diastolicTotal / measurementsCount;
			}

			// 1. entry value 2. index of the x-value on the chart
			BarEntry systolicEntry = new BarEntry(systolicAverage, i);
			BarEntry diastolicEntry = new BarEntry(diastolicAverage, i);

			systolicEntries.add(systolicEntry);
			diastolicEntries.add(diastolicEntry);

		}

	}

	/**
	 * Fills every list used by the charts from the "measurement" table. All windows are measured
	 * back from the moment this runs, and the date column is compared in milliseconds.
	 */
	private void readDatabase() {

		// columns to read for every measurement
		String[] projection = {
				"_id", "date",
				"tags",
				"systolic", "diastolic",
				"pulse" };
		// How you want the results sorted in the resulting Cursor
		String sortOrder = "date DESC";

		// No WHERE clause, so this reads every row. Sorting by date DESC puts the newest reading
		// first.
		Cursor cursor = db.query("measurement", // The
				// table
				// to
				// query
				projection, // The columns to return
				null, // The columns for the WHERE clause
				null, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder // The sort order
		);

		// Query all rows and store the data
		int resultsCount = cursor.getCount();
		// The loop reads by absolute position, so it does not depend on where the cursor started.
		if (resultsCount > 0) {
			// add all the measurements
			for (int i = 0; i < resultsCount; i++) {
				cursor.moveToPosition(i);

				// Create new data object for this measurement
				MeasurementData measurementData = new MeasurementData();
				measurementData.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				measurementData.dateInMilis = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
				measurementData.tags = cursor.getString(cursor.getColumnIndexOrThrow("tags"));
				measurementData.systolic = cursor.getInt(cursor.getColumnIndexOrThrow("systolic"));
				measurementData.diastolic = cursor.getInt(cursor.getColumnIndexOrThrow("diastolic"));
				measurementData.pulse = cursor.getInt(cursor.getColumnIndexOrThrow("pulse"));

				measurements.add(measurementData);

				// Log row data for testing purposes
				Log.d("Measurement", measurementData.toString());
			}
		} else {
			// Return no results
			Log.d("0 results", "true");
		}
		cursor.close();

		// MEASUREMENTS FROM LAST 7 DAYS
		Calendar c = Calendar.getInstance();
		long today = c.getTimeInMillis();
		// This window is the exact 7×24 hours before now, not 7 calendar days. build7DayChart then
		// groups by calendar day.
		c.add(Calendar.DAY_OF_MONTH, -7);
		long sevenDaysAgo = c.getTimeInMillis();

		// Both bounds are inclusive, so a reading stamped exactly now or exactly 7 days ago is
		// included.
		String selection7 = "date>=? AND date<=?";

		String[] selectionArgs = { String.valueOf(sevenDaysAgo), // The value for
				// the WHERE clause
				String.valueOf(today) };

		// Ascending order is convenient for reading, but the day chart does not depend on it,
		// because it matches readings by date.
		String sortOrder7 = "date ASC";

		Cursor cursor7 = db.query("measurement", // The
				// table
				// to
				// query
				projection, // The columns to return
				selection7, // The columns for the WHERE clause
				selectionArgs, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder7 // The sort order
		);

		// Query all rows and store the data
		int resultsCount7 = cursor7.getCount();
		if (resultsCount7 > 0) {
			// add all the measurements
			for (int i = 0; i < resultsCount7; i++) {
				cursor7.moveToPosition(i);

				// Create new data object for this measurement
				MeasurementData measurementData = new MeasurementData();
				measurementData.id = cursor7.getLong(cursor7.getColumnIndexOrThrow("_id"));
				measurementData.dateInMilis = cursor7.getLong(cursor7.getColumnIndexOrThrow("date"));
				measurementData.tags = cursor7.getString(cursor7.getColumnIndexOrThrow("tags"));
				measurementData.systolic = cursor7.getInt(cursor7.getColumnIndexOrThrow("systolic"));
				measurementData.diastolic = cursor7.getInt(cursor7.getColumnIndexOrThrow("diastolic"));
				measurementData.pulse = cursor7.getInt(cursor7.getColumnIndexOrThrow("pulse"));

				measurements7.add(measurementData);

				// Log row data for testing purposes
				Log.d("Measurement", measurementData.toString());
			}

			// test
			Log.d("last7days", measurements7.toString());

		} else {
			// Return no results
			Log.d("last7days", "no results");
		}
		cursor7.close();

		// LAST 4 WEEKS
		// get Date now
		Calendar c4 = Calendar.getInstance();
		// Each week has a "to" bound and a "from" bound 7 days earlier, at the same time of day.
		// The next older week's "to" is one millisecond before that, so the weeks meet. Example:
		// now = 28/03 10:00 gives week4 21/03 10:00 – 28/03 10:00 and week3 14/03 10:00 –
		// 21/03 09:59:59.999.
		long week4To = c4.getTimeInMillis();
		c4.add(Calendar.DAY_OF_MONTH, -7);
		long week4From = c4.getTimeInMillis();

		// get Date from anchor point to 1 week ago
		long week3To = week4From - 1;
		c4.add(Calendar.DAY_OF_MONTH, -7);
		long week3From = c4.getTimeInMillis();

		// get Date from anchor point to 2 weeks ago
		long week2To = week3From - 1;
		c4.add(Calendar.DAY_OF_MONTH, -7);
		long week2From = c4.getTimeInMillis();

		// get Date from anchor point to 3 weeks ago
		long week1To = week2From - 1;
		c4.add(Calendar.DAY_OF_MONTH, -7);
		long week1From = c4.getTimeInMillis();

		// test
		Date d1 = new Date(week4To);
		Date d2 = new Date(week4From);
		Date d3 = new Date(week3To);
		Date d4 = new Date(week3From);
		Date d5 = new Date(week2To);
		Date d6 = new Date(week2From);
		Date d7 = new Date(week1To);
		Date d8 = new Date(week1From);
		Log.d("date", d1.toString());
		Log.d("date", d2.toString());
		Log.d("date", d3.toString());
		Log.d("date", d4.toString());
		Log.d("date", d5.toString());
		Log.d("date", d6.toString());
		Log.d("date", d7.toString());
		Log.d("date", d8.toString());

		String selection4 = "date>=? AND date<=?";

		String[] selectionArgs4 = { String.valueOf(week4From), // The value for
				// the WHERE clause
				String.valueOf(week4To) };
		String[] selectionArgs43 = { String.valueOf(week3From), // The value for
				// the WHERE clause
				String.valueOf(week3To) };
		String[] selectionArgs42 = { String.valueOf(week2From), // The value for
				// the WHERE clause
				String.valueOf(week2To) };
		String[] selectionArgs41 = { String.valueOf(week1From), // The value for
				// the WHERE clause
				String.valueOf(week1To) };
		// Spans from the start of the oldest week to now, for the overall four-week summary.
		String[] selectionArgs4all = { String.valueOf(week1From), // The value for
				// the WHERE clause
				String.valueOf(week4To) };

		String sortOrder4 = "date ASC";

		Cursor cursor44 = db.query("measurement", // The
				// table
				// to
				// query
				projection, // The columns to return
				selection4, // The columns for the WHERE clause
				selectionArgs4, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder4 // The sort order
		);
		Cursor cursor43 = db.query("measurement", // The
				// table
				// to
				// query
				projection, // The columns to return
				selection4, // The columns for the WHERE clause
				selectionArgs43, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder4 // The sort order
		);
		Cursor cursor42 = db.query("measurement", // The
				// table
				// to
				// query
				projection, // The columns to return
				selection4, // The columns for the WHERE clause
				selectionArgs42, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder4 // The sort order
		);
		Cursor cursor41 = db.query("measurement", // The
				// table
				// to
				// query
				projection, // The columns to return
				selection4, // The columns for the WHERE clause
				selectionArgs41, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder4 // The sort order
		);
		Cursor cursor4 = db.query("measurement", // The
				// table
				// to
				// query
				projection, // The columns to return
				selection4, // The columns for the WHERE clause
				selectionArgs4all, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder4 // The sort order
		);

		// Query all rows and store the data for LAST4 weeks
		// Week4
		int resultsCount44 = cursor44.getCount();
		if (resultsCount44 > 0) {
			// add all the measurements
			for (int i = 0; i < resultsCount44; i++) {
				cursor44.moveToPosition(i);

				// Create new data object for this measurement
				MeasurementData measurementData = new MeasurementData();
				measurementData.id = cursor44.getLong(cursor44.getColumnIndexOrThrow("_id"));
				measurementData.dateInMilis = cursor44.getLong(cursor44.getColumnIndexOrThrow("date"));
				measurementData.tags = cursor44.getString(cursor44.getColumnIndexOrThrow("tags"));
				measurementData.systolic = cursor44.getInt(cursor44.getColumnIndexOrThrow("systolic"));
				measurementData.diastolic = cursor44.getInt(cursor44
						.getColumnIndexOrThrow("diastolic"));
				measurementData.pulse = cursor44.getInt(cursor44.getColumnIndexOrThrow("pulse"));

				measurements44.add(measurementData);

				// Log row data for testing purposes
				Log.d("Measurement", measurementData.toString());
			}

			// test
			Log.d("week4", measurements44.toString());

		} else {
			// Return no results
			Log.d("week4", "no results");
		}
		cursor44.close();

		// Week3
		int resultsCount43 = cursor43.getCount();
		if (resultsCount43 > 0) {
			// add all the measurements
			for (int i = 0; i < resultsCount43; i++) {
				cursor43.moveToPosition(i);
				// Create new data object for this measurement
				MeasurementData measurementData = new MeasurementData();
				measurementData.id = cursor43.getLong(cursor43.getColumnIndexOrThrow("_id"));
				measurementData.dateInMilis = cursor43.getLong(cursor43.getColumnIndexOrThrow("date"));
				measurementData.tags = cursor43.getString(cursor43.getColumnIndexOrThrow("tags"));
				measurementData.systolic = cursor43.getInt(cursor43.getColumnIndexOrThrow("systolic"));
				measurementData.diastolic = cursor43.getInt(cursor43
						.getColumnIndexOrThrow("diastolic"));
				measurementData.pulse = cursor43.getInt(cursor43.getColumnIndexOrThrow("pulse"));

				measurements43.add(measurementData);

				// Log row data for testing purposes
				Log.d("Measurement", measurementData.toString());
			}

			// test
			Log.d("week3", measurements43.toString());

		} else {
			// Return no results
			Log.d("week3", "no results");
		}
		cursor43.close();

		// Week2
		int resultsCount42 = cursor42.getCount();
		if (resultsCount42 > 0) {
			// add all the measurements
			for (int i = 0; i < resultsCount42; i++) {
				cursor42.moveToPosition(i);

				// Create new data object for this measurement
				MeasurementData measurementData = new MeasurementData();
				measurementData.id = cursor42.getLong(cursor42.getColumnIndexOrThrow("_id"));
				measurementData.dateInMilis = cursor42.getLong(cursor42.getColumnIndexOrThrow("date"));
				measurementData.tags = cursor42.getString(cursor42.getColumnIndexOrThrow("tags"));
				measurementData.systolic = cursor42.getInt(cursor42.getColumnIndexOrThrow("systolic"));
				measurementData.diastolic = cursor42.getInt(cursor42
						.getColumnIndexOrThrow("diastolic"));
				measurementData.pulse = cursor42.getInt(cursor42.getColumnIndexOrThrow("pulse"));

				measurements42.add(measurementData);
				// Log row data for testing purposes
				Log.d("Measurement", measurementData.toString());
			}

			// test
			Log.d("week2", measurements42.toString());

		} else {
			// Return no results
			Log.d("week2", "no results");
		}
		cursor42.close();

		// Week1
		int resultsCount41 = cursor41.getCount();
		if (resultsCount41 > 0) {
			// add all the measurements
			for (int i = 0; i < resultsCount41; i++) {
				cursor41.moveToPosition(i);

				// Create new data object for this measurement
				MeasurementData measurementData = new MeasurementData();
				measurementData.id = cursor41.getLong(cursor41.getColumnIndexOrThrow("_id"));
				measurementData.dateInMilis = cursor41.getLong(cursor41.getColumnIndexOrThrow("date"));
				measurementData.tags = cursor41.getString(cursor41.getColumnIndexOrThrow("tags"));
				measurementData.systolic = cursor41.getInt(cursor41.getColumnIndexOrThrow("systolic"));
				measurementData.diastolic = cursor41.getInt(cursor41
						.getColumnIndexOrThrow("diastolic"));
				measurementData.pulse = cursor41.getInt(cursor41.getColumnIndexOrThrow("pulse"));

				measurements41.add(measurementData);

				// Log row data for testing purposes
				Log.d("Measurement", measurementData.toString());
			}

			// test
			Log.d("week1", measurements41.toString());

		} else {
			// Return no results
			Log.d("week1", "no results");
		}
		cursor41.close();

		// all of the last 4 weeks
		int resultsCount4 = cursor4.getCount();
		if (resultsCount4 > 0) {
			// add all the measurements
			for (int i = 0; i < resultsCount4; i++) {
				cursor4.moveToPosition(i);

				// Create new data object for this measurement
				MeasurementData measurementData = new MeasurementData();
				measurementData.id = cursor4.getLong(cursor4.getColumnIndexOrThrow("_id"));
				measurementData.dateInMilis = cursor4.getLong(cursor4.getColumnIndexOrThrow("date"));
				measurementData.tags = cursor4.getString(cursor4.getColumnIndexOrThrow("tags"));
				measurementData.systolic = cursor4.getInt(cursor4.getColumnIndexOrThrow("systolic"));
				measurementData.diastolic = cursor4.getInt(cursor4
						.getColumnIndexOrThrow("diastolic"));
				measurementData.pulse = cursor4.getInt(cursor4.getColumnIndexOrThrow("pulse"));

				measurements4.add(measurementData);

				// Log row data for testing purposes
				Log.d("Measurement", measurementData.toString());
			}

			// test
			Log.d("4 weeks", measurements4.toString());

		} else {
			// Return no results
			Log.d("4 weeks", "no results");
		}
		cursor4.close();

		// Measurements FROM LAST 12 MONTHS (for Bar Chart 12)
		// start from the first day of the month 11 months ago, at 00:00
		Calendar c12 = Calendar.getInstance();
		long today12 = c12.getTimeInMillis();
		// Truncates to midnight on the 1st before going back 11 months. Example: on 15/06 at 14:30
		// this gives 01/07 of the previous year at 00:00. Milliseconds are not reset, so up to one
		// second past midnight of that day can fall outside the range.
		c12.set(Calendar.SECOND, 0);
		c12.set(Calendar.MINUTE, 0);
		c12.set(Calendar.HOUR_OF_DAY, 0);
		c12.set(Calendar.DAY_OF_MONTH, 1);
		c12.add(Calendar.MONTH, -11);
		long first12 = c12.getTimeInMillis();

		String selection12 = "date>=? AND date<=?";

		String[] selectionArgs12 = { String.valueOf(first12), // The value for the WHERE clause
				String.valueOf(today12) };

		String sortOrder12 = "date ASC";

		Cursor cursor12 = db.query("measurement", // The
				// table
				// to
				// query
				projection, // The columns to return
				selection12, // The columns for the WHERE clause
				selectionArgs12, // The values for the WHERE clause
				null, // don't group the rows
				null, // don't filter by row groups
				sortOrder12 // The sort order
		);

		// Query all rows and store the data
		int resultsCount12 = cursor12.getCount();
		if (resultsCount12 > 0) {
			// add all the measurements
			for (int i = 0; i < resultsCount12; i++) {
				cursor12.moveToPosition(i);

				// Create new data object for this measurement
				MeasurementData measurementData = new MeasurementData();
				measurementData.id = cursor12.getLong(cursor12.getColumnIndexOrThrow("_id"));
				measurementData.dateInMilis = cursor12.getLong(cursor12.getColumnIndexOrThrow("date"));
				measurementData.tags = cursor12.getString(cursor12.getColumnIndexOrThrow("tags"));
				measurementData.systolic = cursor12.getInt(cursor12.getColumnIndexOrThrow("systolic"));
				measurementData.diastolic = cursor12.getInt(cursor12
						.getColumnIndexOrThrow("diastolic"));
				measurementData.pulse = cursor12.getInt(cursor12.getColumnIndexOrThrow("pulse"));

				measurements12.add(measurementData);

				// Log row data for testing purposes
				Log.d("Measurement", measurementData.toString());
			}

			// test
			Log.d("last12months", measurements12.toString());

		} else {
			// Return no results
			Log.d("last12months", "no results");
		}
		cursor12.close();

	}

	/**
	 * Display string "~ systolic diastolic pulse", each a truncated average. Divides by size, so
	 * callers must pass a non-empty list. Example: 121/80/70 and 124/81/71 give "~ 122 80 70".
	 */
	public String getAverage(ArrayList<MeasurementData> measurements) {
		String averageFromMeasurements;
		int systolicTotal = 0, diastolicTotal = 0, pulseTotal = 0, systolicAverage, diastolicAverage, pulseAverage;

		for (MeasurementData m : measurements) {
			systolicTotal = systolicTotal + m.systolic;
			diastolicTotal = diastolicTotal + m.diastolic;
			pulseTotal = pulseTotal + m.pulse;
		}

		systolicAverage = systolicTotal / measurements.size();
		diastolicAverage = diastolicTotal / measurements.size();
		pulseAverage = pulseTotal / measurements.size();

		averageFromMeasurements = "~ " + Integer.toString(systolicAverage) + " " + Integer.toString(diastolicAverage) + " "
				+ Integer.toString(pulseAverage);

		return averageFromMeasurements;
	}

	/**
	 * Colour for the truncated average systolic value, using the pie-chart bands. Divides by size,
	 * so the list must not be empty.
	 */
	public int getAverageColor(ArrayList<MeasurementData> measurements) {
		int systolicTotal = 0, systolicAverage;
		int colorId = 0;

		for (MeasurementData m : measurements) {
			systolicTotal = systolicTotal + m.systolic;
		}
		systolicAverage = systolicTotal / measurements.size();

		if (systolicAverage < 90) {
			colorId = getResources().getColor(R.color.low);
		} else if (systolicAverage >= 90 && systolicAverage < 120) {
			colorId = getResources().getColor(R.color.normal);
		} else if (systolicAverage >= 120 && systolicAverage < 140) {
			colorId = getResources().getColor(R.color.pre);
		} else if (systolicAverage >= 140 && systolicAverage < 160) {
			colorId = getResources().getColor(R.color.stage1);
		} else if (systolicAverage >= 160) {
			colorId = getResources().getColor(R.color.stage2);
		}

		return colorId;
	}

	/**
	 * Category name for the truncated average systolic value. It uses the same bands as
	 * getAverageColor, so the name and its colour always agree. Divides by size, so the list must
	 * not be empty.
	 */
	public String getAverageName(ArrayList<MeasurementData> measurements) {
		int systolicTotal = 0, systolicAverage;
		String name = "";

		for (MeasurementData m : measurements) {
			systolicTotal = systolicTotal + m.systolic;
		}
		systolicAverage = systolicTotal / measurements.size();

		if (systolicAverage < 90) {
			name = getResources().getString(R.string.bp_low);
		} else if (systolicAverage >= 90 && systolicAverage < 120) {
			name = getResources().getString(R.string.bp_normal);
		} else if (systolicAverage >= 120 && systolicAverage < 140) {
			name = getResources().getString(R.string.bp_prehypertension);
		} else if (systolicAverage >= 140 && systolicAverage < 160) {
			name = getResources().getString(R.string.bp_stage_1);
		} else if (systolicAverage >= 160) {
			name = getResources().getString(R.string.bp_stage_2);
		}

		return name;
	}

}
