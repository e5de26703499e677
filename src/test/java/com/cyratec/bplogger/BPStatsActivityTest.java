/*
 * Tests the statistics screen against readings inserted at set distances from now. It checks
 * totals, averages over all readings and over the last 7 days, 4 weeks and 12 months, the highest
 * and lowest readings with tie rules, the pie of counts per band, and the daily, weekly and
 * monthly charts. It also checks what shows when there are no readings. The expected averages show
 * that they are truncated, not rounded.
 */
package com.cyratec.bplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BPStatsActivityTest extends AppTestBase {

    private BPStatsActivity openStats() throws Exception {
        return (BPStatsActivity) open(R.id.action_stats);
    }

    /**
     * Moves now back by the given days and minutes. A negative minutes value moves forward, so
     * ago(7, -1) lies one minute inside seven days.
     */
    private static Calendar ago(int days, int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        c.add(Calendar.MINUTE, -minutes);
        return c;
    }

    private static List<Float> values(IDataSet<? extends Entry> set) {
        List<Float> values = new ArrayList<>();
        for (Entry e : set.getEntries())
            values.add(e.getVal());
        return values;
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    @Test
    public void statisticsSummariseTheStoredReadings() throws Exception {
        insert(ago(0, 0), 150, 95, 80, "");
        insert(ago(2, 0), 118, 76, 64, "");
        insert(ago(10, 0), 130, 85, 70, "");
        insert(ago(60, 0), 85, 55, 60, "");
        insert(ago(400, 0), 165, 105, 90, "");
        insert(ago(400, 60), 145, 92, 70, "");
        BPStatsActivity stats = openStats();

        // Averages over all six: 793/6 = 132.17 gives 132, 508/6 = 84.67 gives 84, and 434/6 =
        // 72.33 gives 72, so fractions are cut off. 132/84 falls in the prehypertension band.
        assertEquals("6", label(stats, R.id.total_measurements_value));
        assertEquals("~ 132 84 72", label(stats, R.id.average_b_p_level_value));
        assertEquals(app.getString(R.string.bp_prehypertension), label(stats, R.id.average_b_p_level_name));
        assertEquals("165 105 90", label(stats, R.id.highest_b_p_level_value));
        assertEquals("85 55 60", label(stats, R.id.lowest_b_p_level_value));
        // Of the six readings, one is low (1/6 = 16.7%) and two are stage 1 (2/6 = 33.3%).
        assertEquals("16.7% 33.3% 1 2", label(stats, R.id.pie_low_value) + " " + label(stats, R.id.pie_stage_1_value)
                + " " + label(stats, R.id.pie_normal_measurement_count) + " " + label(stats, R.id.pie_stage_1_measurement_count));
        // Only the readings 0 and 2 days old are in 7 days: (150+118)/2 = 134, 171/2 = 85.5 gives
        // 85, and 144/2 = 72. Over 4 weeks the 10-day reading joins: 398/3 gives 132, 256/3 gives
        // 85, 214/3 gives 71.
        assertEquals("~ 134 85 72", label(stats, R.id.last_7_measurements_value));
        assertEquals("~ 132 85 71", label(stats, R.id.last_4_weeks_measurements_value));
        // Twelve months add the 60-day reading: 483/4 gives 120, 311/4 gives 77, 274/4 gives 68.
        // The 400-day readings count only in the totals and extremes.
        assertEquals("~ 120 77 68", label(stats, R.id.last_12_months_measurements_value));

        PieChart pie = (PieChart) stats.findViewById(R.id.pie_overall_chart);
        // Counts per band in the order low, normal, pre, stage 1, stage 2: 85/55, 118/76, 130/85,
        // then 150/95 and 145/92, then 165/105.
        assertEquals(Arrays.asList(1f, 1f, 1f, 2f, 1f), values(pie.getData().getDataSet()));
        assertEquals(Arrays.asList(color(R.color.low), color(R.color.normal), color(R.color.pre), color(R.color.stage1), color(R.color.stage2)),
                pie.getData().getDataSet().getColors());

        LineChart line = (LineChart) stats.findViewById(R.id.linechart_7);
        // One entry per day, oldest first, ending today: 150 today and 118 two days ago; days
        // without readings hold 0.
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 118f, 0f, 150f), values(line.getData().getDataSets().get(0)));
        assertEquals(color(R.color.stage1), (int) line.getData().getDataSets().get(0).getColors().get(5));

        BarChart weeks = (BarChart) stats.findViewById(R.id.barchart_4);
        // Weeks run oldest first. The 10-day reading is in the week 8 to 14 days back, and the
        // last week averages 150 and 118 to 134. Empty weeks hold 0 and take the low colour.
        assertEquals(Arrays.asList(0f, 0f, 130f, 134f), values(weeks.getData().getDataSets().get(0)));
        assertEquals(Arrays.asList(color(R.color.low), color(R.color.low), color(R.color.pre), color(R.color.pre)),
                weeks.getData().getDataSets().get(0).getColors());

        BarChart months = (BarChart) stats.findViewById(R.id.barchart_12);
        Calendar now = Calendar.getInstance(), low = ago(60, 0);
        // Bars run oldest month first, with the current month at index 11. For example, a reading
        // two calendar months back lands at 11 - 2 = 9.
        int index = 11 - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - low.get(Calendar.YEAR) * 12 - low.get(Calendar.MONTH));
        // Data set 1 holds the diastolic values. The 60-day reading is alone in its month, since
        // the next reading is 50 days newer.
        assertEquals(55f, months.getData().getDataSets().get(1).getEntries().get(index).getVal(), 0);
        assertEquals(color(R.color.low), months.getData().getDataSets().get(1).getColor(index));
    }

    @Test
    public void noReadingsLeaveTheChartsWithoutData() throws Exception {
        BPStatsActivity stats = openStats();
        // With no readings the charts get no data at all rather than zero entries, and the totals
        // show the no-value text.
        assertNull(((PieChart) stats.findViewById(R.id.pie_overall_chart)).getData());
        assertNull(((BarChart) stats.findViewById(R.id.barchart_12)).getData());
        assertEquals(app.getString(R.string.no_chart_data), ((LineChart) stats.findViewById(R.id.linechart_7)).getNoDataText());
        assertEquals(app.getString(R.string.no_value), label(stats, R.id.total_measurements_value));
    }

    @Test
    public void windowsEndAtTheirEdgesAndTiesGoToDiastolicThenPulse() throws Exception {
        // These pairs sit one minute inside and one minute outside the 7- and 28-day edges.
        insert(ago(7, -1), 100, 60, 60, "");
        insert(ago(7, 1), 140, 90, 70, "");
        insert(ago(28, -1), 130, 80, 70, "");
        insert(ago(28, 1), 160, 100, 80, "");
        Calendar firstOfMonth = Calendar.getInstance();
        firstOfMonth.add(Calendar.MONTH, -11);
        firstOfMonth.set(firstOfMonth.get(Calendar.YEAR), firstOfMonth.get(Calendar.MONTH), 1, 0, 0, 1);
        // One second after midnight on the first of the month 11 months back is inside the
        // 12-month window; two minutes earlier, on the previous day, is outside.
        insert(firstOfMonth, 180, 110, 90, "");
        firstOfMonth.add(Calendar.MINUTE, -2);
        insert(firstOfMonth, 90, 50, 50, "");
        insert(ago(800, 0), 180, 110, 85, "");
        insert(ago(800, 0), 180, 105, 99, "");
        insert(ago(800, 0), 90, 50, 55, "");
        insert(ago(800, 0), 90, 52, 40, "");
        BPStatsActivity stats = openStats();

        assertEquals("~ 100 60 60", label(stats, R.id.last_7_measurements_value));
        // Inside 28 days are 100/60/60, 140/90/70 and 130/80/70: 370/3 gives 123, 230/3 gives 76,
        // 200/3 gives 66.
        assertEquals("~ 123 76 66", label(stats, R.id.last_4_weeks_measurements_value));
        // the weeks meet, so each reading of the four weeks falls in one bar
        assertEquals(Arrays.asList(130f, 0f, 140f, 100f), values(((BarChart) stats.findViewById(R.id.barchart_4)).getData().getDataSets().get(0)));
        // The five readings inside 12 months give 710/5 = 142, 440/5 = 88 and 370/5 = 74.
        assertEquals("~ 142 88 74", label(stats, R.id.last_12_months_measurements_value));
        // Three readings share systolic 180; diastolic 110 narrows it to two, and pulse 90 beats
        // 85. For the lowest, 90/52/40 loses on diastolic before its lower pulse counts, and 50
        // beats 55 on pulse.
        assertEquals("180 110 90", label(stats, R.id.highest_b_p_level_value));
        assertEquals("90 50 50", label(stats, R.id.lowest_b_p_level_value));
    }
}
