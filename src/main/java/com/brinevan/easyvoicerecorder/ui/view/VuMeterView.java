/*
 * Draws a horizontal level meter as a row of spaced cells whose lit count and colour follow a peak
 * level. setLevelSource wraps a CircularBuffer in a PeakReader and registers this view as its
 * listener. onLevelChanged only posts an invalidate, so reading the peak happens later in onDraw
 * on the UI thread. A NaN peak is treated as "no new sample" and the last drawn level is reused.
 */
package com.brinevan.easyvoicerecorder.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CircularBuffer;
import unnamed.PeakReader;
import unnamed.VuMeterListener;

public class VuMeterView extends View implements VuMeterListener {
    private final Paint paint;
    private final Rect clipBounds;
    private final float density;
    private PeakReader levelSampler;
    private float level;

    public VuMeterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint(Paint.DITHER_FLAG);
        clipBounds = new Rect();
        final Resources res = context.getResources();
        density = res.getDisplayMetrics().density;
    }

    @Override
    public final void onLevelChanged() {
        // Trigger redraw
        postInvalidate();
    }

    public final void setLevelSource(final CircularBuffer levelSource) {
        levelSampler = new PeakReader(levelSource);
        levelSource.addListener(this);
    }

    /**
     * With no sampler, onDraw uses a level of 0 and stores it, so every cell is drawn dimmed.
     */
    public final void clearLevelSource() {
        levelSampler = null;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        float newLevel = 0.0f;
        if (levelSampler != null) {
            newLevel = levelSampler.getPeak();
        }
        // NaN keeps the previous level rather than dropping the meter to zero.
        if (Float.isNaN(newLevel)) {
            newLevel = level;
        } else {
            level = newLevel;
        }

        canvas.getClipBounds(clipBounds);

        if (!clipBounds.isEmpty()) {
            final int width = getWidth();
            final int height = getHeight();
            final int unit = (int) (3 * density);
            // Each cell uses two units (cell plus gap), so only half the cells fit; center rounds
            // up, e.g. density 2 gives unit 6, width 100 gives cellNum 16 and center 8, while
            // cellNum 17 gives center 9.
            final int cellNum = width / unit;
            final int center = cellNum / 2 + cellNum % 2;
            for (int x = 0; x < center; x++) {
                // A cell is lit when its starting fraction is below the level, e.g. center 8 and
                // level 0.5 light cells 0 to 3, and cell 4 (low 0.5) stays dim.
                final float low = (float) x / center; // 0.0 ~ 1.0
                int r = 51;
                int g = 181;
                int b = 229;
                // Above 75% the color shifts from blue toward red
                if (newLevel > 0.75) {
                    // over runs from 0 at level 0.75 to 1 at level 1.0, where the colour reaches
                    // pure red (255, 0, 0).
                    final float over = (newLevel - 0.75f) * 4;
                    r += 204 * over;
                    g -= 181 * over;
                    b -= 229 * over;
                }

                final boolean unlit = low >= newLevel;
                if (unlit) {
                    // Cells above the current level are drawn dimmed
                    paint.setARGB(255, r / 2, g / 2, b / 2);
                } else {
                    paint.setARGB(255, r, g, b);
                }

                // Each cell is one unit wide, followed by a one unit gap
                canvas.drawRect(unit * x << 1, 0, unit + (unit * x << 1), height, paint);
            }
        }
    }

}
