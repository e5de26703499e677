// Stand-in for the charting library's base of line and bar charts: x axis, two y axes, limit lines.
package com.github.mikephil.charting.charts;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * This stub takes no touch input, so it has none of the pinch zoom, drag or tap highlight of the
 * library's bar and line charts.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private static final int Y_LABEL_STEPS = 4;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawMarkerViews = true;

    private final RectF content = new RectF();
    private final Path path = new Path();
    private int slotCount;
    private float yMin;
    private float yMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The flag is stored, but no drawing in this stub reads it. The library draws a marker view
     * over a highlighted value when the flag is on.
     */
    public void setDrawMarkerViews(boolean drawMarkerViews) {
        this.drawMarkerViews = drawMarkerViews;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        T data = getData();
        slotCount = Math.max(1, data.getXValCount());
        for (IDataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                slotCount = Math.max(slotCount, e.getXIndex() + 1);
            }
        }
        yMin = axisLeft.getAxisMinValue();
        // Both y axes share one range here, from the left axis's minimum to the data's largest
        // value with no space above it. The library gives each axis its own range and by default
        // adds space above the top value.
        yMax = data.getYMax();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        setText(10f, Color.DKGRAY, Paint.Align.CENTER);
        float textHeight = textPaint.getFontSpacing();
        content.set(area);
        content.top += textHeight;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                content.bottom -= textHeight;
            } else {
                content.top += textHeight;
            }
        }
        float yLabelWidth = textPaint.measureText(yLabel(yMax)) + dp(4f);
        if (axisLeft.isEnabled()) {
            content.left += yLabelWidth;
        }
        if (axisRight.isEnabled()) {
            content.right -= yLabelWidth;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        drawXGridLines(canvas);
        drawLimitLines(canvas, axisLeft, true);
        drawLimitLines(canvas, axisRight, true);
        drawData(canvas);
        drawLimitLines(canvas, axisLeft, false);
        drawLimitLines(canvas, axisRight, false);
        drawXAxis(canvas, data.getXVals());
        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT, -dp(2f));
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT, dp(2f));
    }

    /** Draws the data sets using slotWidth, xPixel and yPixel. */
    protected abstract void drawData(Canvas canvas);

    /** Width given to each x index. */
    protected float slotWidth() {
        return content.width() / slotCount;
    }

    /** Horizontal centre of the slot for {@code xIndex}. */
    protected float xPixel(int xIndex) {
        return content.left + (xIndex + 0.5f) * slotWidth();
    }

    /** Vertical position of {@code value}, clamped to the drawing area. */
    protected float yPixel(float value) {
        float y = content.bottom - (value - yMin) / (yMax - yMin) * content.height();
        return Math.max(content.top, Math.min(content.bottom, y));
    }

    private void drawXGridLines(Canvas canvas) {
        if (!xAxis.isEnabled() || !xAxis.isDrawGridLinesEnabled()) {
            return;
        }
        strokePaint.setColor(Color.LTGRAY);
        strokePaint.setStrokeWidth(dp(0.5f));
        for (int i = 0; i < slotCount; i++) {
            canvas.drawLine(xPixel(i), content.top, xPixel(i), content.bottom, strokePaint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, boolean behindData) {
        if (axis.isDrawLimitLinesBehindDataEnabled() != behindData) {
            return;
        }
        for (LimitLine line : axis.getLimitLines()) {
            float limit = line.getLimit();
            if (limit < yMin || limit > yMax) {
                continue;
            }
            float y = yPixel(limit);
            strokePaint.setColor(line.getLineColor());
            strokePaint.setStrokeWidth(dp(1f));
            strokePaint.setPathEffect(line.getDashPathEffect());
            path.reset();
            path.moveTo(content.left, y);
            path.lineTo(content.right, y);
            canvas.drawPath(path, strokePaint);
            strokePaint.setPathEffect(null);

            String label = line.getLabel();
            if (label == null || label.length() == 0) {
                continue;
            }
            LimitLine.LimitLabelPosition position = line.getLabelPosition();
            boolean left = position == LimitLine.LimitLabelPosition.LEFT_TOP
                    || position == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            boolean top = position == LimitLine.LimitLabelPosition.LEFT_TOP
                    || position == LimitLine.LimitLabelPosition.RIGHT_TOP;
            setText(line.getTextSize(), line.getTextColor(), left ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float pad = dp(2f);
            float x = left ? content.left + pad : content.right - pad;
            float baseline = top ? y - pad - textPaint.descent() : y + pad - textPaint.ascent();
            canvas.drawText(label, x, baseline, textPaint);
        }
    }

    private void drawXAxis(Canvas canvas, List<String> xVals) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        strokePaint.setColor(xAxis.getAxisLineColor());
        strokePaint.setStrokeWidth(dp(1f));
        canvas.drawLine(content.left, axisY, content.right, axisY, strokePaint);

        setText(10f, Color.DKGRAY, Paint.Align.CENTER);
        float baseline = bottom ? axisY - textPaint.ascent() + dp(1f) : axisY - textPaint.descent() - dp(1f);
        int step = Math.max(1, xAxis.getLabelsToSkip() + 1);
        for (int i = 0; i < xVals.size(); i += step) {
            String label = xVals.get(i);
            if (label != null) {
                canvas.drawText(label, xPixel(i), baseline, textPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float offset) {
        if (!axis.isEnabled()) {
            return;
        }
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(dp(1f));
        canvas.drawLine(x, content.top, x, content.bottom, strokePaint);

        setText(10f, Color.DKGRAY, align);
        float middle = (textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i <= Y_LABEL_STEPS; i++) {
            float value = yMin + (yMax - yMin) * i / Y_LABEL_STEPS;
            canvas.drawText(yLabel(value), x + offset, yPixel(value) - middle, textPaint);
        }
    }

    private static String yLabel(float value) {
        return String.valueOf(Math.round(value));
    }
}
