package com.cyratec.bplogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyratec.bplogger.components.GraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BPGraphActivityTest extends AppTestBase {

    /**
     * The graph drawn at its background's own size, so that a reading's dot lies at the pixel
     * that GraphView computes for it.
     */
    private static Bitmap draw(BPGraphActivity graphScreen) {
        GraphView graph = (GraphView) graphScreen.findViewById(R.id.graph);
        Bitmap bitmap = Bitmap.createBitmap(920, 1230, Bitmap.Config.ARGB_8888);
        graph.layout(0, 0, 920, 1230);
        graph.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void graphDrawsTheRangesReadingsAndRedrawsOnANewRange() throws Exception {
        insert(day(0, 0), 145, 85, 70, "");
        BPGraphActivity graphScreen = (BPGraphActivity) open(R.id.action_graph);
        // 145/85 lies at x 100 + 45 * 10 = 550, y 1220 - 105 * 1200 / 140 = 320; 120/80 at 500, 535
        int background = draw(graphScreen).getPixel(500, 535);
        assertNotEquals(background, draw(graphScreen).getPixel(550, 320));

        pickDate(graphScreen, R.id.dateFromBtn, day(-40, 0));
        pickDate(graphScreen, R.id.dateToBtn, day(-1, 0));
        assertEquals(background, draw(graphScreen).getPixel(550, 320));

        // a start after the end, or an end before the start, is refused and changes nothing
        String range = label(graphScreen, R.id.dateFromBtn) + label(graphScreen, R.id.dateToBtn);
        pickDate(graphScreen, R.id.dateFromBtn, day(0, 0));
        assertEquals(app.getString(R.string.set_date_validation_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pickDate(graphScreen, R.id.dateToBtn, day(-41, 0));
        assertEquals(app.getString(R.string.set_date_validation_error), ShadowToast.getTextOfLatestToast());
        assertEquals(range, label(graphScreen, R.id.dateFromBtn) + label(graphScreen, R.id.dateToBtn));
    }
}
