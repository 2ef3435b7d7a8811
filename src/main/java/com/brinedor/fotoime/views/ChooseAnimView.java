/*
 * Draws a toggle switch whose knob is driven by a repeating 0-to-1 animator that stores the
 * position and redraws. select decides the colour and whether the knob follows the animator or
 * sits at the far end; setSelect and the attach and detach callbacks start and cancel the animator
 * to match.
 */
package com.brinedor.fotoime.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * Step one of the setup picture: the switch that turns the keyboard on in the system list. Until
 * the keyboard is on, the switch's knob keeps sliding over to show what to do; once selected, the
 * switch stays on.
 */
public class ChooseAnimView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    private float knobPosition;
    private boolean select;

    public ChooseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knobPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setSelect(boolean select) {
        this.select = select;
        if (select) {
            animator.cancel();
        } else if (isAttachedToWindow() && !animator.isStarted()) {
            animator.start();
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!select) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is twice as wide as high, so its height is capped by half the width to fit; a
        // 200×100 view gives a 120 by 60 track at (40, 20).
        float trackHeight = Math.min(getHeight(), getWidth() / 2.0f) * 0.6f;
        float trackWidth = trackHeight * 2.0f;
        float left = (getWidth() - trackWidth) / 2.0f;
        float top = (getHeight() - trackHeight) / 2.0f;
        track.set(left, top, left + trackWidth, top + trackHeight);
        paint.setColor(select ? getResources().getColor(R.color.colorAccent) : Color.LTGRAY);
        // A corner radius of half the height makes round ends.
        canvas.drawRoundRect(track, trackHeight / 2.0f, trackHeight / 2.0f, paint);
        float position = select ? 1.0f : knobPosition;
        paint.setColor(Color.WHITE);
        // The knob centre starts half a height in from the left and moves over trackWidth −
        // trackHeight: 70 to 130 px in the example above, with radius 24.
        canvas.drawCircle(left + trackHeight / 2.0f + (trackWidth - trackHeight) * position,
                getHeight() / 2.0f, trackHeight * 0.4f, paint);
    }
}
