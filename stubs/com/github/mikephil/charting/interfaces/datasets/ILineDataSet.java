// Stand-in for the charting library's ILineDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import java.util.List;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    /** Colours of the dots, in order. */
    List<Integer> getCircleColors();

    /** Colour of dot {@code index}, cycling through the circle colours when there are fewer. */
    int getCircleColor(int index);

    float getLineWidth();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawSteppedEnabled();
}
