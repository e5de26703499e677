// Stand-in for the charting library's data set interface: what a chart reads from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import java.util.List;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    String getLabel();

    List<T> getEntries();

    int getEntryCount();

    /** All colours set on the data set, in order. */
    List<Integer> getColors();

    /** Colour for entry {@code index}, cycling through the colours when there are fewer. */
    int getColor(int index);

    YAxis.AxisDependency getAxisDependency();

    int getValueTextColor();
}
