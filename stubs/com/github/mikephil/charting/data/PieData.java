// Stand-in for the charting library's PieData: one data set, its labels paired with entries by position.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet != null
                ? new ArrayList<PieDataSet>(Collections.singletonList(dataSet))
                : new ArrayList<PieDataSet>());
    }

    /** The one data set, or null if none was given. */
    public PieDataSet getDataSet() {
        return getDataSets().isEmpty() ? null : getDataSets().get(0);
    }
}
