/*
 * Shows the battery charge icon as one of five frames chosen by level, and cycles through those
 * frames on TimedAnimator ticks while charging. The animator calls back through AnimationCallback:
 * onAnimatorStart posts it to the view's queue, onAnimatorStep reposts it 100 ms later, and
 * onProgress advances frameCount each time a step reports a rate of 1 or more. Lifecycle resume
 * starts the ticker, and pause stops it and resets the count.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.evrotia.goscreenlock.bigtheme.deer.R;

public final class ChargeView extends ImageView implements Lifecycle, AnimationCallback
{
    private int frameCount = 0;

    private TimedAnimator ticker;

    /**
     * While true, each full tick replaces the level image with the next cycle frame; while false,
     * ticks still advance frameCount but leave the image as setChargeLevel set it.
     */
    private boolean charging = false;

    public ChargeView(Context context)
    {
        super(context);
        ticker = new TimedAnimator(this);
        ticker.repeating = true;
        ticker.repeatMode = 1;
        if (ticker != null)
        {
            ticker.duration = 500;
        }
        setImageResource(R.drawable.deer_charge_1);
    }

    /**
     * Turning charging off does not stop the ticker here; it clears repeating and the flag, so
     * later ticks no longer change the image, and it resets the count to zero.
     */
    public final void setCharging(boolean isCharging)
    {
        if (isCharging)
        {
            ticker.repeating = true;
            ticker.start();
            charging = true;
        } else
        {
            ticker.repeating = false;
            charging = false;
            frameCount = 0;
        }
    }

    /**
     * Levels outside 0..5 leave the image unchanged. Callers pass percent/20, so 73% gives 3
     * (deer_charge_4), while 100% gives 5 (deer_charge_5).
     */
    public final void setChargeLevel(int level)
    {
        switch (level)
        {
        case 0:
            setImageResource(R.drawable.deer_charge_1);
            break;
        case 1:
            setImageResource(R.drawable.deer_charge_2);
            break;
        case 2:
            setImageResource(R.drawable.deer_charge_3);
            break;
        case 3:
            setImageResource(R.drawable.deer_charge_4);
            break;
        case 4:
        case 5:
            setImageResource(R.drawable.deer_charge_5);
            break;
        }
    }

    @Override
    public final void onRefresh()
    {

    }

    @Override
    public final void onProgress(float rate)
    {
        if (rate >= 1.0f)
        {
            frameCount++;
            if (charging)
            {
                // The remainder runs 1, 2, 3, 4, 0 for counts 1 to 5, showing deer_charge_2 to
                // deer_charge_5 and then deer_charge_1; level 5 never comes from this path.
                setChargeLevel(frameCount % 5);
            }
        }
    }

    @Override
    public final void onAnimatorStart()
    {
        if (ticker != null)
        {
            post(ticker);
        }
    }

    @Override
    public final void onAnimatorStep()
    {
        if (ticker != null)
        {
            postDelayed(ticker, 100);
        }
    }

    @Override
    public final void stop()
    {

    }

    @Override
    public final void resume()
    {
        if (ticker != null)
        {
            ticker.start();
        }
    }

    @Override
    public final void pause()
    {
        if (ticker != null)
        {
            ticker.stop();
        }
        frameCount = 0;
    }

    @Override
    public final void saveState(Bundle config)
    {

    }

    @Override
    public final void restoreState(Bundle args)
    {

    }

    @Override
    public final void destroy()
    {

    }

    @Override
    public final void onAnimatorStop()
    {

    }
}
