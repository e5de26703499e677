// Stand-in for the charting library's XAxis.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawGridLines = true;
    private int axisLineColor = 0xFF808080;
    private int labelsToSkip = 0;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setAxisLineColor(int axisLineColor) {
        this.axisLineColor = axisLineColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** Number of labels left out between two drawn labels. */
    public void setLabelsToSkip(int labelsToSkip) {
        // Negative counts are stored as given; the library's setter raises them to 0 first.
        this.labelsToSkip = labelsToSkip;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }
}
