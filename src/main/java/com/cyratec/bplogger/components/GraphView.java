/*
 * Draws measurements over the graph_bg background bitmap: one dot per reading at diastolic (x)
 * against systolic (y), colored by result category. It then draws a vertical bar for the systolic
 * range and a horizontal bar for the diastolic range. The composed bitmap is scaled to fit the
 * view with its aspect ratio kept, centered horizontally and aligned to the top.
 * displayMeasurements stores the data and invalidate triggers onDraw, which rebuilds everything
 * from the resource on each pass.
 */
package com.cyratec.bplogger.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyratec.bplogger.R;
import com.cyratec.bplogger.helpers.MeasurementData;
import com.cyratec.bplogger.helpers.MeasurementResultColorHelper;

public class GraphView extends View {
    private MeasurementData[] measurements;

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The array is kept by reference; passing null draws only the background.
     */
    public void displayMeasurements(MeasurementData[] measurements) {
        this.measurements = measurements;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bitmap must be mutable so a Canvas can draw into it.
        options.inMutable = true;
        // Without density scaling, the bitmap keeps its resource pixel size, so the fixed pixel
        // coordinates below line up with the image.
        options.inScaled = false;

        Bitmap graphBg = BitmapFactory.decodeResource(getResources(), R.drawable.graph_bg, options);
        Canvas tmpCanvas = new Canvas(graphBg);

        if (measurements != null) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);

            paint.setColor(getResources().getColor(R.color.white_transparent_60));

            int systolicMin = 0;
            int systolicMax = 0;
            int diastolicMin = 0;
            int diastolicMax = 0;

            for (int i = 0, measurementsTotal = measurements.length; i < measurementsTotal; i++) {
                MeasurementData measurement = measurements[i];

                // Values are capped at the top of the chart but not at the bottom. For example,
                // systolic 200 becomes 181 and maps to y = 1220 - 141*1200/140 = 12.
                int systolicMaxLimitedResult = Math.min(measurement.systolic, 181);
                int diastolicMaxLimitedResult = Math.min(measurement.diastolic, 121);

                int systolicPx = translateSystolicToPxCoord(systolicMaxLimitedResult);
                int diastolicPx = translateDiastolicToPxCoord(diastolicMaxLimitedResult);

                paint.setColor(MeasurementResultColorHelper.getResultColor(getContext(), systolicMaxLimitedResult, diastolicMaxLimitedResult, Color.WHITE));

                // Drawing coordinates are in unscaled bitmap pixels, with a 10 px radius, before
                // the fit-to-view scaling.
                tmpCanvas.drawCircle(diastolicPx, systolicPx, 10, paint);

                // The first reading seeds min and max, so the starting zeros never take part in
                // the comparison.
                if (i > 0) {
                    systolicMin = Math.min(systolicMin, systolicMaxLimitedResult);
                    systolicMax = Math.max(systolicMax, systolicMaxLimitedResult);
                    diastolicMin = Math.min(diastolicMin, diastolicMaxLimitedResult);
                    diastolicMax = Math.max(diastolicMax, diastolicMaxLimitedResult);
                } else {
                    systolicMin = systolicMax = systolicMaxLimitedResult;
                    diastolicMin = diastolicMax = diastolicMaxLimitedResult;
                }
            }

            paint.setColor(getResources().getColor(R.color.systolic_bar));
            // This is an 8 px wide strip at x 100–108, from the highest systolic value (smaller y)
            // down to the lowest.
            tmpCanvas.drawRect(100, translateSystolicToPxCoord(systolicMax), 108, translateSystolicToPxCoord(systolicMin), paint);

            paint.setColor(getResources().getColor(R.color.diastolic_bar));
            // This is an 8 px tall strip at y 1212–1220, from the lowest to the highest diastolic
            // value.
            tmpCanvas.drawRect(translateDiastolicToPxCoord(diastolicMin), 1212, translateDiastolicToPxCoord(diastolicMax), 1220, paint);
        }

        int graphWidth = graphBg.getWidth();
        int graphHeight = graphBg.getHeight();

        float xRatio = (float) canvas.getWidth() / graphWidth;
        float yRatio = (float) canvas.getHeight() / graphHeight;
        // The smaller ratio fits both dimensions. For example, a 540x1000 view and a 1000x1300
        // bitmap give ratios 0.54 and 0.77, so the graph is drawn at 540x702.
        float ratio = Math.min(xRatio, yRatio);

        Bitmap scaledGraph = Bitmap.createScaledBitmap(graphBg, (int) (graphWidth * ratio), (int) (graphHeight * ratio), true);

        graphBg.recycle();

        // Half the leftover width centers the graph; leftover height stays below it.
        int horizontalShift = (int) (canvas.getWidth() - (graphWidth * ratio)) / 2;
        canvas.drawBitmap(scaledGraph, horizontalShift, 0, null);
    }

    /**
     * Maps systolic 40 to y 1220 and 180 to y 20, with higher values drawn higher. Integer
     * division truncates: 120 gives 1220 - 96000/140 = 1220 - 685 = 535.
     */
    private int translateSystolicToPxCoord(int systolic) {
        return 1220 - (systolic - 40) * 1200 / 140;
    }

    /**
     * Maps diastolic 40 to x 100 and 120 to x 900, at 10 px per unit; 80 gives 500.
     */
    private int translateDiastolicToPxCoord(int diastolic) {
        return 100 + (diastolic - 40) * 800 / 80;
    }
}
