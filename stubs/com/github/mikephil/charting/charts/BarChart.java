// Stand-in for the charting library's BarChart: one bar per data set, grouped per x index.
package com.github.mikephil.charting.charts;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    /** Share of each x slot taken by its group of bars. */
    private static final float GROUP_WIDTH = 0.8f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub draws no value text above the bars, which the library's bar chart does by default.
     */
    @Override
    protected void drawData(Canvas canvas) {
        List<IBarDataSet> sets = getData().getDataSets();
        float slot = slotWidth();
        float barWidth = slot * GROUP_WIDTH / sets.size();
        float base = yPixel(0f);
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float left = xPixel(entry.getXIndex()) - slot * GROUP_WIDTH / 2f + s * barWidth;
                float y = yPixel(entry.getVal());
                fillPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(y, base), left + barWidth, Math.max(y, base), fillPaint);
            }
        }
    }
}
