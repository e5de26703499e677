// Stand-in for the charting library's LineChart: each data set as dots joined by line segments.
package com.github.mikephil.charting.charts;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub draws no value text at the points, no filled area under the line and no cubic
     * curves, all of which the library's line chart can draw.
     */
    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : getData().getDataSets()) {
            List<Entry> entries = set.getEntries();
            strokePaint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 0; i + 1 < entries.size(); i++) {
                float x1 = xPixel(entries.get(i).getXIndex());
                float y1 = yPixel(entries.get(i).getVal());
                float x2 = xPixel(entries.get(i + 1).getXIndex());
                float y2 = yPixel(entries.get(i + 1).getVal());
                strokePaint.setColor(set.getColor(i));
                if (set.isDrawSteppedEnabled()) {
                    canvas.drawLine(x1, y1, x2, y1, strokePaint);
                    canvas.drawLine(x2, y1, x2, y2, strokePaint);
                } else {
                    canvas.drawLine(x1, y1, x2, y2, strokePaint);
                }
            }
            float radius = dp(set.getCircleRadius());
            for (int i = 0; i < entries.size(); i++) {
                float x = xPixel(entries.get(i).getXIndex());
                float y = yPixel(entries.get(i).getVal());
                fillPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, radius, fillPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    fillPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, fillPaint);
                }
            }
        }
    }
}
