/*
 * Draws a white ring with a cross sized to the view's bounds; nothing animates, and each draw
 * recomputes the sizes.
 */
package com.brinedor.fotoime.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round close button drawn as a ring with a cross inside. The screen that shows it hands itself
 * in as the listener of the ring's end.
 */
public class RoundProgress extends View {

    /** Marks the screen that owns the ring; the ring asks nothing of it. */
    public interface EndAnimListener {
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EndAnimListener endAnimListener;

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // A 3 dp stroke is 6 px at density 2.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setEndAnimListener(EndAnimListener listener) {
        this.endAnimListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The stroke straddles the circle, so taking off its full width keeps the ring inside the
        // view with half a stroke to spare: a 48 px view at density 2 gives radius 24 − 6 = 18,
        // outer edge 21.
        float radius = Math.min(centerX, centerY) - paint.getStrokeWidth();
        canvas.drawCircle(centerX, centerY, radius, paint);
        // Each diagonal spans half the radius either side of the centre, 9 px in that example.
        float arm = radius / 2f;
        canvas.drawLine(centerX - arm, centerY - arm, centerX + arm, centerY + arm, paint);
        canvas.drawLine(centerX - arm, centerY + arm, centerX + arm, centerY - arm, paint);
    }
}
