/*
 * Builds the lock scene from the child views added in the constructor and turns a vertical drag
 * into a pixel offset held in moveY. On release, a TimedAnimator owned by this view replays that
 * offset through onProgress, either sliding the scene the rest of the way off or springing it
 * back. onAnimatorStop then calls LayoutUtils.launch or clears the margins. Lifecycle and state
 * calls are forwarded, in child order, to each child that implements Lifecycle. The margin code
 * casts this view's own layout params to LinearLayout.LayoutParams, so the view must sit inside a
 * LinearLayout.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.deer.R;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.DrawUtils;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.LayoutUtils;

/**
 * Full lock-screen scene. Children stack in add order, so later views (fog, unlock controls) draw
 * over earlier ones. An upward drag shifts the whole view through its margins. Dragging past 30%
 * of screen height calls LayoutUtils.notifyUnlockReady; releasing past it, LayoutUtils.launch.
 */
public final class DeerSceneView extends FrameLayout implements Lifecycle, AnimationCallback {
    /**
     * Raw Y of the previous touch event; each move adds the difference from it to moveY.
     */
    float lastRawY = 0.0F;
    float downRawY = 0.0F;
    /**
     * Current vertical offset of the scene in pixels, kept at or below 0 by every writer, so it
     * only ever lifts the scene.
     */
    float moveY = 0.0F;
    /**
     * Offset captured at release; onProgress interpolates from this value, so it must be set
     * before animator.start().
     */
    float releaseMoveY = 0.0F;
    /**
     * Drives the release animation; its duration is chosen again on each release.
     */
    private TimedAnimator animator;
    BounceInterpolator bounceInterpolator;
    /**
     * Set by onProgress when the release passed the threshold, and read by onAnimatorStop to
     * choose between launching and resetting.
     */
    private boolean swipeTriggered = false;
    private LinearLayout indicator;
    /**
     * Consecutive move events beyond the threshold; notifyUnlockReady fires only when it reaches
     * 1, so once per crossing.
     */
    int swipeCount = 0;

    public DeerSceneView(Context context) {
        super(context);
        animator = new TimedAnimator(this);
        // Only an initial value; every release overwrites the duration before starting.
        animator.duration = 300.0F;
        bounceInterpolator = new BounceInterpolator();
        SwayImageView branch1 = new SwayImageView(context);
        branch1.setImageResource(R.drawable.deer_top_branch_1);
        LayoutParams branch1Params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                DrawUtils.dpToPx(247.5F));
        branch1.setLayoutParams(branch1Params);
        branch1.setScaleType(ImageView.ScaleType.FIT_START);
        // A negative top margin pushes the branch 10 dp above the top edge, partly off screen.
        branch1Params.topMargin = -DrawUtils.dpToPx(10.0F);
        branch1.setDuration(15000);
        branch1.setAmplitude(10.0F);
        addView(branch1);

        SwayImageView branch2 = new SwayImageView(context);
        branch2.setImageResource(R.drawable.deer_top_branch_2);
        LayoutParams branch2Params = new LayoutParams(DrawUtils.dpToPx(228.79999F),
                LayoutParams.WRAP_CONTENT);
        branch2Params.gravity = Gravity.CENTER_HORIZONTAL;
        branch2.setLayoutParams(branch2Params);
        branch2Params.topMargin = -DrawUtils.dpToPx(30.0F);
        branch2Params.leftMargin = DrawUtils.dpToPx(20.0F);
        branch2.setDuration(8000);
        branch2.setAmplitude(8.0F);
        addView(branch2);
        LightsView lightsView = new LightsView(context);
        LayoutParams lightsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightsParams.gravity = Gravity.TOP | Gravity.RIGHT;
        lightsView.setLayoutParams(lightsParams);
        addView(lightsView);
        SwayImageView branch3 = new SwayImageView(context);
        branch3.setImageResource(R.drawable.deer_top_branch_3);
        LayoutParams branch3Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        branch3Params.gravity = Gravity.RIGHT;
        branch3Params.rightMargin = DrawUtils.dpToPx(18.0F);
        branch3.setScaleType(ImageView.ScaleType.FIT_START);
        branch3.setLayoutParams(branch3Params);
        branch3Params.topMargin = -DrawUtils.dpToPx(10.0F);
        branch3.setDuration(9000);
        branch3.setAmplitude(6.0F);
        addView(branch3);
        AnimatedView animatedView = new AnimatedView(context);
        addView(animatedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        DeerView deerView = new DeerView(context);
        LayoutParams deerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deerParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Scaled as a share of a 1280-pixel-tall reference: on an 800-pixel screen, 800 * 230 /
        // 1280 gives 143 after integer division.
        deerParams.bottomMargin = DrawUtils.screenHeight * 230 / 1280;
        deerParams.rightMargin = DrawUtils.dpToPx(30.0F);
        deerView.setLayoutParams(deerParams);
        addView(deerView);

        ClockPanel clockPanel = new ClockPanel(context);
        LayoutParams clockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The clock offset grows by screen-height tier: below 480 none, below 800 a 20/1280 share,
        // below 1280 a 120/1280 share (1000 px gives 93), otherwise 180/1280.
        if (DrawUtils.screenHeight < 480) {
            clockParams.topMargin = 0;
        } else if (DrawUtils.screenHeight < 800) {
            clockParams.topMargin = DrawUtils.screenHeight * 20 / 1280;
        } else if (DrawUtils.screenHeight < 1280) {
            clockParams.topMargin = DrawUtils.screenHeight * 120 / 1280;
        } else {
            clockParams.topMargin = DrawUtils.screenHeight * 180 / 1280;
        }
        clockPanel.setLayoutParams(clockParams);
        addView(clockPanel);

        // Added after the clock and deer, so the fireflies draw above both.
        FireflyView fireflyView = new FireflyView(context);
        addView(fireflyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        SwayImageView grass1 = new SwayImageView(context);
        grass1.setPivotBottom();
        grass1.setImageResource(R.drawable.deer_grass_1);
        LayoutParams grass1Params = new LayoutParams(
                DrawUtils.dpToPx(81.0F), LayoutParams.WRAP_CONTENT);
        grass1Params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        grass1Params.rightMargin = DrawUtils.dpToPx(30.0F);
        grass1.setLayoutParams(grass1Params);
        grass1Params.bottomMargin = DrawUtils.screenHeight * 200 / 1280;
        grass1.setDuration(10000);
        grass1.setAmplitude(8.0F);
        addView(grass1);

        SwayImageView grass2 = new SwayImageView(context);
        grass2.setPivotBottom();
        grass2.setImageResource(R.drawable.deer_grass_2);
        LayoutParams grass2Params = new LayoutParams(
                DrawUtils.dpToPx(81.0F), LayoutParams.WRAP_CONTENT);
        grass2Params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        grass2Params.rightMargin = DrawUtils.dpToPx(50.0F);
        grass2.setLayoutParams(grass2Params);
        grass2Params.bottomMargin = DrawUtils.screenHeight * 200 / 1280;
        grass2.setDuration(15000);
        grass2.setAmplitude(12.0F);
        addView(grass2);
        SwayImageView grass3 = new SwayImageView(context);
        grass3.setPivotBottom();
        grass3.setImageResource(R.drawable.deer_grass_3);
        LayoutParams grass3Params = new LayoutParams(
                DrawUtils.dpToPx(81.0F), LayoutParams.WRAP_CONTENT);
        grass3Params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        grass3Params.rightMargin = DrawUtils.dpToPx(20.0F);
        grass3.setLayoutParams(grass3Params);
        grass3Params.bottomMargin = DrawUtils.screenHeight * 200 / 1280;
        grass3.setDuration(11000);
        grass3.setAmplitude(10.0F);
        addView(grass3);
        Typeface typeface = Typeface
                .createFromAsset(context.getAssets(), "font/normal.ttf");
        // Inflated without a parent, so the root's XML layout params are dropped; the FrameLayout
        // params set below replace them.
        indicator = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.indicator, null);
        TextView indicatorText = (TextView) indicator
                .findViewById(R.id.indicator_text);
        indicatorText.setTypeface(typeface);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorParams.bottomMargin = DrawUtils.dpToPx(10.0F);
        indicator.setLayoutParams(indicatorParams);
        addView(indicator);
        // Added after the indicator and grass, so the fog covers them; only the phone and SMS
        // unlock views sit above it.
        FogView fogView = new FogView(context);
        LayoutParams fogParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fogParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        fogView.setLayoutParams(fogParams);
        addView(fogView);
        PhoneUnlockView phoneUnlockView = new PhoneUnlockView(context);
        LayoutParams phoneParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        phoneParams.gravity = Gravity.BOTTOM;
        phoneParams.bottomMargin = DrawUtils.screenHeight * 200 / 1280;
        phoneUnlockView.setLayoutParams(phoneParams);
        addView(phoneUnlockView);
        SmsUnlockView smsUnlockView = new SmsUnlockView(context);
        LayoutParams smsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        smsParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        smsParams.bottomMargin = DrawUtils.screenHeight * 140 / 1280;
        smsUnlockView.setLayoutParams(smsParams);
        addView(smsUnlockView);
        setBackgroundResource(R.drawable.bg);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        // Raw screen coordinates keep the deltas correct while this view itself moves under the
        // finger through its margins.
        int action = event.getAction();
        float rawY = event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stopping first runs onAnimatorStop with the previous swipeTriggered value. A
                // touch during a slide-off therefore still calls launch, and a touch during a
                // spring-back snaps the margins to 0. The flag is cleared only afterwards.
                animator.stop();
                swipeTriggered = false;
                downRawY = rawY;
                swipeCount = 0;
                moveY = 0.0F;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only upward drags move the scene
                moveY = (moveY + (rawY - lastRawY));
                // A net downward drag pins the offset at 0 instead of pushing the scene down. For
                // example, moves of -50 then +80 give -50, then 0.
                if (moveY > 0.0F)
                    moveY = 0.0F;
                // The threshold is 30% of screen height: 384 px on a 1280-pixel screen.
                if (Math.abs(moveY) > DrawUtils.screenHeight * 0.3F) {
                    swipeCount += 1;
                    if (swipeCount == 1)
                        LayoutUtils.notifyUnlockReady(getContext());
                } else {
                    // Dropping back under the threshold resets the count, so crossing it again
                    // notifies again.
                    swipeCount = 0;
                }


                applyMoveMargins();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snapshot lets onProgress interpolate from the release point while it
                // rewrites moveY.
                releaseMoveY = moveY;
                // A slide-off covers the rest of the screen, so it gets twice the spring-back's
                // time.
                if (Math.abs(releaseMoveY) > DrawUtils.screenHeight * 0.3F)
                    animator.duration = 300.0F;
                else
                    animator.duration = 150.0F;
                // start() invalidates and posts the animator to this view's queue; frames then
                // follow through onProgress and onAnimatorStep.
                animator.start();
                break;
            default:
                break;
        }
        // Recorded for every action, including DOWN, so the first MOVE measures from the
        // touch-down point.
        lastRawY = rawY;
        // Consuming every event, DOWN included, keeps MOVE and UP coming to this view.
        return true;
    }
    /**
     * Applies moveY as the top margin and its negation as the bottom margin, so -100 gives top
     * -100 and bottom 100. setLayoutParams then requests a new layout. The parent's params must be
     * LinearLayout.LayoutParams.
     */
    private void applyMoveMargins() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.topMargin = ((int) moveY);
        params.bottomMargin = (-(int) moveY);
        setLayoutParams(params);
    }

    @Override
    public final void resume() {
        // Clears any leftover drag offset before the children restart, so the scene reappears in
        // place.
        moveY = 0.0F;
        applyMoveMargins();
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v instanceof Lifecycle)
                ((Lifecycle) v).resume();
        }

        invalidate();
    }

    @Override
    public final void saveState(Bundle outState) {
        // Every Lifecycle child writes into this one shared Bundle.
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v instanceof Lifecycle)
                ((Lifecycle) v).saveState(outState);
        }
    }

    @Override
    public final void pause() {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v instanceof Lifecycle)
                ((Lifecycle) v).pause();
        }
    }

    @Override
    public final void stop() {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v instanceof Lifecycle)
                ((Lifecycle) v).stop();
        }
    }

    @Override
    public final void destroy() {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v instanceof Lifecycle)
                ((Lifecycle) v).destroy();
        }
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        for (int i = 0; i < getChildCount(); ++i) {
            View v = getChildAt(i);
            if (v instanceof Lifecycle)
                ((Lifecycle) v).restoreState(savedInstanceState);
        }
    }

    /**
     * Run once by TimedAnimator.start() before the first frame is posted.
     */
    @Override
    public final void onRefresh() {
        invalidate();
    }

    @Override
    public final void onAnimatorStop() {
        // True only if the last onProgress saw a release past the threshold.
        if (swipeTriggered) {
            LayoutUtils.launch(getContext(), null);
        } else {
            // Also reached when a new touch interrupts a spring-back, so the margins are cleared
            // to 0 from wherever they were.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = 0;
            setLayoutParams(params);
        }
    }

    @Override
    public final void onProgress(float factor) {
        // Past the threshold the scene slides fully off screen, otherwise it springs back
        if (Math.abs(releaseMoveY) > DrawUtils.screenHeight * 0.3F) {
            // Moves from the release point toward -screenHeight. With height 1280 and a release at
            // -500, factor 0.5 gives -500 - 780 * 0.5 = -890, and factor 1 gives -1280, fully off
            // screen.
            moveY = (releaseMoveY - (DrawUtils.screenHeight - Math.abs(releaseMoveY)) * factor);
            swipeTriggered = true;
        } else {
            swipeTriggered = false;
            // Linear return to 0: a release at -200 with factor 0.5 gives -100.
            moveY = (releaseMoveY * (1.0F - factor));
            // The final frame can carry a factor above 1, which would turn the offset positive;
            // this pins it to 0.
            if (moveY > 0.0F)
                moveY = 0.0F;
        }
        applyMoveMargins();
        postInvalidate();
    }

    @Override
    public final void onAnimatorStart() {
        // Posting runs the first frame from the UI thread's queue.
        if (animator != null)
            post(animator);
    }

    @Override
    public final void onAnimatorStep() {
        // Re-posts with no delay, so the short release animation steps as fast as the message
        // queue allows.
        if (animator != null)
            post(animator);
    }

}
