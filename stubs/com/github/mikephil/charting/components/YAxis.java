// Stand-in for the charting library's YAxis.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends ComponentBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;
    private final List<LimitLine> limitLines = new ArrayList<LimitLine>();
    private boolean drawLimitLinesBehindData = false;
    private float axisMinValue = 0f;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    /** Limit lines are drawn even when the axis itself is disabled. */
    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
        this.drawLimitLinesBehindData = drawLimitLinesBehindData;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return drawLimitLinesBehindData;
    }

    public void setAxisMinValue(float axisMinValue) {
        // Only stores the value and reads 0 until set; the library's setter also fixes the
        // minimum, which otherwise is computed from the data.
        this.axisMinValue = axisMinValue;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }
}
