/*
 * A view animation that, for each frame, interpolates an angle, builds a 3-D rotation plus depth
 * shift with a graphics Camera, copies it into the frame's matrix, tones down its perspective and
 * moves the pivot to the given centre. The Camera is created in initialize, which the animation
 * system calls before any frame.
 */
package com.brinedor.fotoime.views;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view in 3-D from one angle to another about an axis through the given centre. The view
 * also moves along the depth axis: away from the viewer while it turns when reverse is set,
 * towards the viewer otherwise. aroundY picks the vertical axis (a turn like a door) over the
 * horizontal one (a turn like a flap).
 */
public class CircleRotateAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private final boolean aroundY;
    private final float density;
    private Camera camera;

    public CircleRotateAnimation(Context context, float fromDegrees, float toDegrees, float centerX, float centerY,
                                 float depthZ, boolean reverse, boolean aroundY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
        this.aroundY = aroundY;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolated time: from 0 to 90 degrees, time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore return the camera to its untouched state each frame, so translations
        // and rotations do not pile up.
        camera.save();
        // With reverse the depth goes from 0 up to depthZ; otherwise it starts at depthZ and comes
        // back to 0.
        camera.translate(0.0f, 0.0f, reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime));
        if (aroundY) {
            camera.rotateY(degrees);
        } else {
            camera.rotateX(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // The camera's perspective is in pixels; on dense screens it would stretch the view far
        // out of its place, so the perspective terms are scaled back to one density.
        float[] values = new float[9];
        // The nine values are the matrix in row order; only the two perspective entries are
        // divided.
        matrix.getValues(values);
        values[Matrix.MPERSP_0] /= density;
        values[Matrix.MPERSP_1] /= density;
        matrix.setValues(values);
        // Shifting the centre to the origin first and back afterwards makes the turn happen about
        // (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
