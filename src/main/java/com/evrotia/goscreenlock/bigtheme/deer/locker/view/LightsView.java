/*
 * Draws six light-ray images as one overlay whose rays tilt and cross-fade over time. A repeating
 * TimedAnimator in mode 2 feeds onProgress, which stores a rotation and an alpha that dispatchDraw
 * applies on the next frame. Each step re-posts the animator 50 ms later and invalidates, so
 * resume() starts the loop and pause() ends it.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.bigtheme.deer.R;

public final class LightsView extends FrameLayout implements Lifecycle, AnimationCallback
{
    private ImageView lightOne;
    private ImageView lightTwo;
    private ImageView lightThree;
    private ImageView lightFour;
    private ImageView lightFive;
    private ImageView lightSix;
    /**
     * Opacity for lights three and five; lights four and six use 255 minus it, so each pair
     * cross-fades.
     */
    private int alpha = 255;
    /**
     * Extra tilt in degrees, 0 to 15, added to the fixed 35-degree base in dispatchDraw.
     */
    private float rotation = 0.0F;
    private TimedAnimator animator;

    public LightsView(Context context)
    {
        super(context);
        animator = new TimedAnimator(this);
        animator.repeating = true;
        animator.duration = 10000.0F;
        // Mode 2 runs the factor from 0 to 1 over 10 s, then from 1 back to 0, so the rays swing
        // back instead of jumping.
        animator.repeatMode = 2;

        lightOne = new ImageView(context);
        lightOne.setImageResource(R.drawable.deer_light_1);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightOne.setLayoutParams(params);
        addView(lightOne);
        lightTwo = new ImageView(context);
        lightTwo.setImageResource(R.drawable.deer_light_2);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightTwo.setLayoutParams(params2);
        addView(lightTwo);
        lightThree = new ImageView(context);
        lightThree.setImageResource(R.drawable.deer_light_3);
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightThree.setLayoutParams(params3);
        addView(lightThree);

        lightFour = new ImageView(context);
        lightFour.setImageResource(R.drawable.deer_light_4);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightFour.setLayoutParams(params4);
        addView(lightFour);
        lightFive = new ImageView(context);
        // The fifth and sixth lights reuse images three and four, placed at other offsets in
        // dispatchDraw.
        lightFive.setImageResource(R.drawable.deer_light_3);
        LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightFive.setLayoutParams(params5);
        addView(lightFive);

        lightSix = new ImageView(context);
        lightSix.setImageResource(R.drawable.deer_light_4);
        LayoutParams params6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightSix.setLayoutParams(params6);
        addView(lightSix);
    }

    /**
     * Replaces default child drawing: each child is drawn directly with its own translation and a
     * rotation about its top-center, so its laid-out position is not applied.
     */
    @Override
    protected final void dispatchDraw(Canvas canvas)
    {
        // Light rays swing together while pairs cross-fade
        lightOne.draw(canvas);
        canvas.save();
        // Offsets are fractions of this view's size, so the rays fan down the right side: x at 90%
        // of the width (100% for the sixth), y from -10% to 25% of the height.
        canvas.translate(getWidth() * 0.9F, -getHeight() * 0.1F);
        // Example: factor 0.4 gives rotation 6, so every ray turns 41 degrees about its
        // top-center, lights three and five get alpha 102 and lights four and six get 153.
        canvas.rotate(rotation + 35.0F, lightTwo.getWidth() / 2, 0.0F);
        lightTwo.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.translate(getWidth() * 0.9F, 0.0F);
        canvas.rotate(rotation + 35.0F, lightThree.getWidth() / 2, 0.0F);
        lightThree.setAlpha(alpha);
        lightThree.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.translate(getWidth() * 0.9F, getHeight() * 0.02F);
        canvas.rotate(rotation + 35.0F, lightFour.getWidth() / 2, 0.0F);
        lightFour.setAlpha(255 - alpha);
        lightFour.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.translate(getWidth() * 0.9F, getHeight() * 0.1F);
        canvas.rotate(rotation + 35.0F, lightFive.getWidth() / 2, 0.0F);
        lightFive.setAlpha(alpha);
        lightFive.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.translate(getWidth(), getHeight() * 0.25F);
        canvas.rotate(rotation + 35.0F, lightSix.getWidth() / 2, 0.0F);
        lightSix.setAlpha(255 - alpha);
        lightSix.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void onRefresh() {}

    @Override
    public final void onAnimatorStop()
    {
    }

    @Override
    public final void onProgress(float factor) {
        // Only stores values; the redraw comes from the invalidate in onAnimatorStep, which run
        // calls right after this.
        rotation = (15.0F * factor);
        alpha = ((int)(factor * 255.0F));
    }

    @Override
    public final void onAnimatorStart() {
        if (animator != null)
            post(animator);
        invalidate();
    }

    @Override
    public final void onAnimatorStep()
    {
        // The 50 ms delay caps the loop at about 20 frames per second.
        if (animator != null)
            postDelayed(animator, 50L);
        invalidate();
    }

    @Override
    public final void resume() {
        if (animator != null)
            animator.start();
    }

    @Override
    public final void saveState(Bundle outState)
    {
    }

    @Override
    public final void pause()
    {
        // After stop() the next posted run returns without re-posting, which ends the loop.
        if (animator != null)
            animator.stop();
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void restoreState(Bundle savedInstanceState)
    {
    }
}
