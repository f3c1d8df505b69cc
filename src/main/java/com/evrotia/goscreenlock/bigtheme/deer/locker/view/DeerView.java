/*
 * Plays a short deer animation. A TimedAnimator is posted to the view on start and reposted 10 ms
 * after each step, and each onProgress call with a rate of 1 or more advances frameCount. Only
 * counts whose remainder mod 50 is 0 to 3 change the image, so the four frames show in turn and
 * the last one then holds until the cycle repeats. resume starts the ticker and pause stops it,
 * and unlike ChargeView, pause keeps frameCount, so the cycle goes on where it left off.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.evrotia.goscreenlock.bigtheme.deer.R;

public final class DeerView extends ImageView implements Lifecycle, AnimationCallback
{
    private int frameCount = 0;

    private TimedAnimator ticker;

    public DeerView(Context context)
    {
        super(context);
        ticker = new TimedAnimator(this);
        ticker.repeating = true;
        ticker.repeatMode = 1;
        if (ticker != null)
        {
            ticker.duration = 60;
        }
        setImageResource(R.drawable.deer_deer_1);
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
            // The first tick gives count 1 and deer_deer_2, counts 2 and 3 give deer_deer_3 and
            // deer_deer_4, counts 4 to 49 leave deer_deer_4 showing, and count 50 returns to
            // deer_deer_1.
            switch (frameCount % 50)
            {
            case 0:
                setImageResource(R.drawable.deer_deer_1);
                break;
            case 1:
                setImageResource(R.drawable.deer_deer_2);
                break;
            case 2:
                setImageResource(R.drawable.deer_deer_3);
                break;
            case 3:
                setImageResource(R.drawable.deer_deer_4);
                break;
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
            postDelayed(ticker, 10);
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
