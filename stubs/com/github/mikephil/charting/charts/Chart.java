// Stand-in for the charting library's Chart: the view that holds data, legend, description and no-data text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

/**
 * Unlike the library's Chart, this stub has no animation methods; it changes only when redrawn,
 * for example after setData invalidates it.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private T data;
    private String noDataText = "No chart data available.";
    private String description = "";
    private final Legend legend = new Legend();

    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** The data last set, or null. */
    public T getData() {
        return data;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** True when data is set and holds at least one entry. */
    public boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        area.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (!hasData()) {
            if (noDataText != null && noDataText.length() > 0) {
                setText(12f, Color.DKGRAY, Paint.Align.CENTER);
                canvas.drawText(noDataText, area.centerX(), area.centerY(), textPaint);
            }
            return;
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, area);
        }
        if (description != null && description.length() > 0) {
            setText(12f, Color.DKGRAY, Paint.Align.RIGHT);
            canvas.drawText(description, area.right, area.bottom - textPaint.descent(), textPaint);
        }
        drawChart(canvas, area);
    }

    /** Draws the data inside {@code area}, which excludes the legend. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    protected int getLegendEntryCount() {
        return data.getDataSetCount();
    }

    protected String getLegendLabel(int index) {
        return data.getDataSets().get(index).getLabel();
    }

    protected int getLegendColor(int index) {
        return data.getDataSets().get(index).getColor(0);
    }

    /** Draws a colour box and label per legend entry and takes the space they use off {@code area}. */
    private void drawLegend(Canvas canvas, RectF area) {
        setText(11f, Color.DKGRAY, Paint.Align.LEFT);
        int count = getLegendEntryCount();
        float box = dp(8f);
        float gap = dp(4f);
        float lineHeight = textPaint.getFontSpacing();
        if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER) {
            float widest = 0f;
            for (int i = 0; i < count; i++) {
                widest = Math.max(widest, textPaint.measureText(legendLabel(i)));
            }
            float left = area.right - widest - box - gap;
            float baseline = area.centerY() - count * lineHeight / 2f;
            for (int i = 0; i < count; i++) {
                baseline += lineHeight;
                drawLegendEntry(canvas, i, left, baseline, box, gap);
            }
            area.right = left - gap;
        } else {
            float baseline = area.bottom - textPaint.descent();
            float x = area.left;
            for (int i = 0; i < count; i++) {
                drawLegendEntry(canvas, i, x, baseline, box, gap);
                x += box + gap + textPaint.measureText(legendLabel(i)) + 2 * gap;
            }
            area.bottom -= lineHeight + gap;
        }
    }

    private void drawLegendEntry(Canvas canvas, int index, float x, float baseline, float box, float gap) {
        fillPaint.setColor(getLegendColor(index));
        canvas.drawRect(x, baseline - box, x + box, baseline, fillPaint);
        canvas.drawText(legendLabel(index), x + box + gap, baseline, textPaint);
    }

    private String legendLabel(int index) {
        String label = getLegendLabel(index);
        return label != null ? label : "";
    }

    /** Sets the text paint's size (in dp), colour and alignment. */
    protected void setText(float sizeDp, int color, Paint.Align align) {
        textPaint.setTextSize(dp(sizeDp));
        textPaint.setColor(color);
        textPaint.setTextAlign(align);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
