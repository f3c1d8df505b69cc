/*
 * Root layout of the theme: it fills itself with one DeerSceneView and relays the host's calls to
 * each direct child that implements Lifecycle. onStart passes the config bundle on as saveState,
 * onMonitor passes single event bundles on as restoreState, and onResume, onPause, onStop and
 * onDestroy map to resume, pause, stop and destroy. Both constructors run initViews, which sets up
 * DrawUtils before the child is built.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.bigtheme.deer.locker.util.BitmapManager;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.DrawUtils;

public class RootView extends LinearLayout
{
    DeerSceneView contentView;

    public RootView(Context context)
    {
        super(context);

        initViews(context);
    }

    public RootView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context)
    {
        setOrientation(VERTICAL);

        // This must run before the scene view is created, so any dpToPx call in the constructors
        // of views built under it uses the device density instead of the default 1.
        DrawUtils.resetDensity(context);

        contentView = new DeerSceneView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentView, lp);
    }

    /**
     * Expects a "type" key and an int "param"; the bundle is forwarded unchanged to each Lifecycle
     * child's restoreState, and each child picks the types it handles.
     */
    public void onMonitor(Bundle args)
    {
        String type = args.getString("type");
        if (type.equals("call"))
        {
            int param = args.getInt("param");
        } else if (type.equals("sms"))
        {
            int param = args.getInt("param");
        } else if (type.equals("batterystate"))
        {
            int param = args.getInt("param");
        } else if (type.equals("batterylevel"))
        {
            int param = args.getInt("param");
        } else if (type.equals("weather"))
        {
            // weather updates are not handled by this theme
        }

        int index;
        int count = getChildCount();

        for (index = 0; index < count; index++)
        {
            View v = getChildAt(index);
            if (v instanceof Lifecycle)
            {
                ((Lifecycle) v).restoreState(args);
            }
        }
    }

    public void onStart(Bundle config)
    {
        // A null config returns before any child sees it, so children keep whatever state they
        // had.
        if (config == null)
        {
            return;
        }

        boolean isWeatherServiceOpened = false;

        boolean isDisplayDate = config.getBoolean("isdisplaydate");
        String dateFormat = config.getString("dateformat");
        boolean isLockSound = config.getBoolean("islocksound");
        boolean isUnlockSound = config.getBoolean("isunlocksound");
        boolean isQuake = config.getBoolean("isquake");
        String name = config.getString("name");
        int istime24 = config.getInt("istime24");
        int callMissed = config.getInt("call");
        int smsUnread = config.getInt("sms");
        int batteryState = config.getInt("batterystate");
        int batteryLevel = config.getInt("batterylevel");
        int lockBg = config.getInt("lockbg");

        boolean isFullScreen = config.getBoolean("isfullscreen");

        isWeatherServiceOpened = config.getBoolean("isweatherserviceopened");

        int index;
        int count = getChildCount();

        // Children read their own keys, such as "isdisplaydate", "istime24", "dateformat",
        // "batterystate" and "batterylevel", from this same bundle in saveState.
        for (index = 0; index < count; index++)
        {
            View v = getChildAt(index);
            if (v instanceof Lifecycle)
            {
                ((Lifecycle) v).saveState(config);
            }
        }
    }

    public void onResume()
    {
        int index;
        int count = getChildCount();

        // Only direct children are visited; a Lifecycle child that holds other views forwards the
        // call further itself, as ClockPanel does.
        for (index = 0; index < count; index++)
        {
            View v = getChildAt(index);
            if (v instanceof Lifecycle)
            {
                ((Lifecycle) v).resume();
            }
        }
    }

    public void onPause()
    {
        int index;
        int count = getChildCount();

        for (index = 0; index < count; index++)
        {
            View v = getChildAt(index);
            if (v instanceof Lifecycle)
            {
                ((Lifecycle) v).pause();
            }
        }
    }

    public void onStop()
    {
        int index;
        int count = getChildCount();

        for (index = 0; index < count; index++)
        {
            View v = getChildAt(index);
            if (v instanceof Lifecycle)
            {
                ((Lifecycle) v).stop();
            }
        }
    }

    public void onDestroy()
    {
        // Recycles every bitmap cached by BitmapManager and drops its singleton before the
        // children are destroyed, so no view may draw those bitmaps afterwards, and the next
        // getInstance starts with an empty cache.
        BitmapManager.getInstance().recycleAll();
        int index;
        int count = getChildCount();
        for (index = 0; index < count; index++)
        {
            View v = getChildAt(index);
            if (v instanceof Lifecycle)
            {
                ((Lifecycle) v).destroy();
            }
        }
    }
}
