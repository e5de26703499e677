// Stand-in for the charting library's BarDataSet.
package com.github.mikephil.charting.data;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Keeps none of the library's bar styling, such as shadow colour or stack labels.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
