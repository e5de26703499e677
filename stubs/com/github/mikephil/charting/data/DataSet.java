// Stand-in for the charting library's DataSet: entries, a label and colours shared by every kind of set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    /** Colour used until setColors is called. */
    public static final int DEFAULT_COLOR = 0xFF8CEAFF;

    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private int valueTextColor = 0xFF000000;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
        colors.add(DEFAULT_COLOR);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public List<T> getEntries() {
        return entries;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    public void setColors(int[] colors) {
        fill(this.colors, colors);
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public int getColor(int index) {
        return pick(colors, index);
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    /** Replaces the contents of {@code target} with {@code values}. */
    protected static void fill(List<Integer> target, int[] values) {
        target.clear();
        if (values != null) {
            for (int value : values) {
                target.add(value);
            }
        }
    }

    /** Colour {@code index} of {@code list}, cycling; the default colour if the list is empty. */
    protected static int pick(List<Integer> list, int index) {
        if (list.isEmpty()) {
            return DEFAULT_COLOR;
        }
        return list.get(Math.abs(index) % list.size());
    }
}
