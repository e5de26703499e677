// Stand-in for the charting library's ChartData: x labels plus the data sets a chart draws.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    private final List<String> xVals;
    private final List<T> dataSets;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
        this.dataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** Number of entries over all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** Largest entry value over all data sets, 0 when there are no entries. */
    public float getYMax() {
        float max = 0f;
        boolean found = false;
        for (T set : dataSets) {
            for (Entry e : set.getEntries()) {
                if (!found || e.getVal() > max) {
                    max = e.getVal();
                    found = true;
                }
            }
        }
        return max;
    }
}
