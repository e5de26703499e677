// Stand-in for the charting library's PieChart: slices proportional to the entries' values.
package com.github.mikephil.charting.charts;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Unlike the library's pie chart, this stub does not rotate on a drag and does not push out a
 * tapped slice.
 */
public class PieChart extends Chart<PieData> {

    private boolean drawHoleEnabled = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private String centerText = "";
    private int centerTextColor = Color.BLACK;
    private boolean drawSliceText = true;
    private boolean usePercentValues = false;

    private final RectF oval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean drawHoleEnabled) {
        this.drawHoleEnabled = drawHoleEnabled;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    /** Radius, in percent of the pie's, of the translucent ring around the hole; not drawn if not above the hole's. */
    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
    }

    /** Whether each slice shows its x label. */
    public void setDrawSliceText(boolean drawSliceText) {
        this.drawSliceText = drawSliceText;
    }

    /** Kept only; this stand-in draws no values. */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    @Override
    protected int getLegendEntryCount() {
        return getData().getDataSet().getEntryCount();
    }

    @Override
    protected String getLegendLabel(int index) {
        return sliceLabel(getData().getDataSet().getEntries().get(index));
    }

    @Override
    protected int getLegendColor(int index) {
        return getData().getDataSet().getColor(index);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = getData().getDataSet();
        List<Entry> entries = set.getEntries();
        float total = 0f;
        for (Entry e : entries) {
            if (e.getVal() > 0) {
                total += e.getVal();
            }
        }
        float radius = Math.min(area.width(), area.height()) / 2f - dp(4f);
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float val = entries.get(i).getVal();
            if (val <= 0) {
                continue;
            }
            float sweep = val / total * 360f;
            fillPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, fillPaint);
            angle += sweep;
        }

        if (drawHoleEnabled) {
            if (transparentCircleRadius > holeRadius) {
                fillPaint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, fillPaint);
            }
            fillPaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, fillPaint);
        }

        if (drawSliceText) {
            float inner = drawHoleEnabled ? radius * holeRadius / 100f : 0f;
            float textRadius = (inner + radius) / 2f;
            setText(11f, Color.WHITE, Paint.Align.CENTER);
            float middle = (textPaint.ascent() + textPaint.descent()) / 2f;
            angle = 270f;
            for (int i = 0; i < entries.size(); i++) {
                float val = entries.get(i).getVal();
                if (val <= 0) {
                    continue;
                }
                float sweep = val / total * 360f;
                double mid = Math.toRadians(angle + sweep / 2f);
                canvas.drawText(sliceLabel(entries.get(i)), cx + (float) Math.cos(mid) * textRadius,
                        cy + (float) Math.sin(mid) * textRadius - middle, textPaint);
                angle += sweep;
            }
        }

        if (centerText != null && centerText.length() > 0) {
            setText(12f, centerTextColor, Paint.Align.CENTER);
            float middle = (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(centerText, cx, cy - middle, textPaint);
        }
    }

    /** The x label paired with an entry by its x index, or "" when there is none. */
    private String sliceLabel(Entry entry) {
        List<String> xVals = getData().getXVals();
        int index = entry.getXIndex();
        String label = index >= 0 && index < xVals.size() ? xVals.get(index) : null;
        return label != null ? label : "";
    }
}
