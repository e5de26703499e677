// Stand-in for the charting library's BarData.
package com.github.mikephil.charting.data;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Adds nothing to ChartData; the library's BarData also holds a group space.
 */
public class BarData extends ChartData<IBarDataSet> {

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
