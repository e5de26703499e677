// Stand-in for the charting library's LimitLine: a labelled horizontal line at a y value.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LimitLine {

    public enum LimitLabelPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    private final float limit;
    private int lineColor = 0xFFED5B5B;
    private DashPathEffect dashPathEffect;
    private String label = "";
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;
    private int textColor = 0xFF000000;
    private float textSize = 12f;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    /** Draws the line in dashes of {@code lineLength} with gaps of {@code spaceLength} (pixels). */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
    }

    /** The dash effect, or null for a solid line. */
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabelPosition(LimitLabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    public LimitLabelPosition getLabelPosition() {
        return labelPosition;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Label text size in dp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }
}
