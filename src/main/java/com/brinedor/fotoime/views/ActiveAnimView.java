/*
 * Draws a radio button whose pulse ring is driven by a repeating 0-to-1 animator; each tick stores
 * the value and redraws. Attaching starts the animator unless the flag is set, detaching or
 * setting the flag cancels it, and onDraw picks the picture from the flag.
 */
package com.brinedor.fotoime.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * Step two of the setup picture: the keyboard's radio button in the system's input method picker.
 * Until the keyboard is picked, a ring keeps spreading from the empty button; once the flag is
 * set, the button is drawn checked and the ring stops.
 */
public class ActiveAnimView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    private float pulse;
    private boolean flag;

    public ActiveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2 dp: at density 3 the stroke is 6 px.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulse = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setFlag(boolean flag) {
        // Clearing the flag redraws the empty button, but the ring only moves again after the view
        // is next attached.
        this.flag = flag;
        if (flag) {
            animator.cancel();
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!flag) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops an endless animator from redrawing a view no longer shown.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // A quarter of the smaller side: a 200×100 view centres at (100, 50) with radius 25.
        float radius = Math.min(centerX, centerY) / 2.0f;
        // setColor also resets alpha to full, so the fade from the previous frame does not carry
        // into this one.
        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, paint);
        if (flag) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius * 0.6f, paint);
        } else {
            // The ring grows as it fades: at pulse 0.5 its radius is 1.5 times the button's and
            // its alpha 127.
            paint.setAlpha((int) (255 * (1.0f - pulse)));
            canvas.drawCircle(centerX, centerY, radius * (1.0f + pulse), paint);
        }
    }
}
