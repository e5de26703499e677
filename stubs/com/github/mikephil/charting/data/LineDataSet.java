// Stand-in for the charting library's LineDataSet.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private final List<Integer> circleColors = new ArrayList<Integer>();
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawStepped = false;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
        circleColors.add(DEFAULT_COLOR);
    }

    public void setCircleColors(int[] colors) {
        fill(circleColors, colors);
    }

    @Override
    public List<Integer> getCircleColors() {
        return circleColors;
    }

    @Override
    public int getCircleColor(int index) {
        return pick(circleColors, index);
    }

    /** Line width in dp. */
    public void setLineWidth(float lineWidth) {
        // Stored unchanged in dp; the library clamps the width to 0.2–10 and converts it to
        // pixels.
        this.lineWidth = lineWidth;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /** Dot radius in dp. */
    public void setCircleRadius(float circleRadius) {
        // Stored in dp as given; the library converts the radius to pixels.
        this.circleRadius = circleRadius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawStepped(boolean drawStepped) {
        this.drawStepped = drawStepped;
    }

    @Override
    public boolean isDrawSteppedEnabled() {
        return drawStepped;
    }
}
