// Stand-in for the charting library's Legend.
package com.github.mikephil.charting.components;

/**
 * Only two of the library's legend positions are defined here.
 */
public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_LEFT, RIGHT_OF_CHART_CENTER
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }
}
