/*
 * Rotates its image back and forth about a point near its top or bottom edge. A repeating
 * TimedAnimator in mode 2 feeds onProgress, which sets the angle and requests a redraw; draw
 * applies the rotation before the image is painted. Each step re-posts after 50 ms, so resume()
 * starts the sway and pause() stops it.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

public final class SwayImageView extends ImageView implements Lifecycle, AnimationCallback {
    private CycleInterpolator swayInterpolator;
    private int duration = 10000;
    /**
     * Peak angle in degrees; the sway stays within plus or minus this value.
     */
    private float amplitude = 10.0F;
    private float angle;
    private int pivotMode = 0;
    private TimedAnimator animator;
    long startTime = 0L;

    public SwayImageView(Context context) {
        super(context);
        animator = new TimedAnimator(this);
        animator.repeating = true;
        animator.stepCount = 50;
        animator.repeatMode = 2;
        swayInterpolator = new CycleInterpolator(0.9F);
    }

    public final void setPivotBottom() {
        pivotMode = 1;
    }

    /**
     * Writes straight into the animator. Without a positive duration, TimedAnimator.run does
     * nothing and stops re-posting, so the view never moves.
     */
    public final void setDuration(int duration) {
        if (animator != null)
            animator.duration = duration;
    }

    public final void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Pivot near the top edge by default, near the bottom edge for grass
        if (pivotMode == 0)
            canvas.rotate(angle, getWidth() / 2, getHeight() * 0.05F);
        else if (pivotMode == 1) {
            canvas.rotate(angle, getWidth() / 2, getHeight() * 0.95F);
        }
        // The rotation has to be applied to the canvas before super.draw for it to affect the
        // image.
        super.draw(canvas);
    }

    @Override
    public final void resume() {
        if (animator != null)
            animator.start();
    }

    @Override
    public final void saveState(Bundle outState) {
    }

    @Override
    public final void pause() {
        if (animator != null)
            animator.stop();
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void onRefresh() {
        // Runs on each start(), so the first frame draws upright.
        angle = 0.0F;
    }

    @Override
    public final void onAnimatorStop() {
    }

    @Override
    public final void onProgress(float factor) {
        // Factor 0 gives angle 0. The sine keeps the result between -amplitude and +amplitude, and
        // mode 2 replays the same path backwards.
        this.angle = ((float) Math.sin(5.026548245743669 * factor) * this.amplitude);
        postInvalidate();
    }

    @Override
    public final void onAnimatorStart() {
        if (animator != null)
            post(animator);
    }

    @Override
    public final void onAnimatorStep() {
        if (animator != null)
            postDelayed(animator, 50L);
    }
}
