/*
 * Checks two things against the app and database that AppTestBase provides. First, the colour
 * helper's list colour and dot colour at each band edge. Second, that a new database fills the tag
 * table in the same order as the tag_strings array.
 */
package com.cyratec.bplogger;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.cyratec.bplogger.helpers.MeasurementResultColorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeasurementHelpersTest extends AppTestBase {

    /**
     * The reading text, such as 120/79, is the assertion message, so a failing case names its own
     * reading. The list colour and the dot colour (the _35 resource) are both compared, with 0
     * passed as the last argument each time.
     */
    private void assertBand(int color, int dotColor, int systolic, int diastolic) {
        String reading = systolic + "/" + diastolic;
        assertEquals(reading, app.getResources().getColor(color), MeasurementResultColorHelper.getResultColorForList(app, systolic, diastolic, 0));
        assertEquals(reading, app.getResources().getColor(dotColor), MeasurementResultColorHelper.getResultColor(app, systolic, diastolic, 0));
    }

    @Test
    public void bandsChangeAtTheirEdgesAndLowNeedsBothLow() {
        // Worked edges: 119/79 is normal, and raising either value by one (120/79, 119/80) gives
        // pre. The higher band of the two values wins, as 140/70 and 110/90 both give stage1. Low
        // needs both values under the edge: 89/59 is low, while 89/60 and 90/59 stay normal.
        assertBand(R.color.normal, R.color.normal_35, 119, 79);
        assertBand(R.color.pre, R.color.pre_35, 120, 79);
        assertBand(R.color.pre, R.color.pre_35, 119, 80);
        assertBand(R.color.pre, R.color.pre_35, 139, 89);
        assertBand(R.color.stage1, R.color.stage1_35, 140, 70);
        assertBand(R.color.stage1, R.color.stage1_35, 110, 90);
        assertBand(R.color.stage1, R.color.stage1_35, 159, 99);
        assertBand(R.color.stage2_list, R.color.stage2_35, 160, 70);
        assertBand(R.color.stage2_list, R.color.stage2_35, 110, 100);
        assertBand(R.color.low, R.color.low_35, 89, 59);
        assertBand(R.color.normal, R.color.normal_35, 89, 60);
        assertBand(R.color.normal, R.color.normal_35, 90, 59);
    }

    @Test
    public void newDatabaseSeedsTheTagTableFromTagStrings() {
        List<String> tags = new ArrayList<>();
        // Ordering by _id puts rows in insertion order, so they compare item by item against the
        // array.
        Cursor c = db().rawQuery("SELECT tagString FROM tag ORDER BY _id", null);
        while (c.moveToNext())
            tags.add(c.getString(0));
        c.close();
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.tag_strings)), tags);
    }
}
