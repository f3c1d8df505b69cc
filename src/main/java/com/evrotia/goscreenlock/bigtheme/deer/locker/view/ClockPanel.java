/*
 * Builds a vertical clock panel with a DigitalTimeView on top, a horizontal row holding the date
 * text, battery percent and a ChargeView, and the next-alarm text below that row. saveState
 * applies the config bundle (visibility, 24-hour mode, date pattern, battery state and level) and
 * refreshes the text, and restoreState applies single battery events. resume, pause, stop and
 * destroy are passed to each direct child that implements Lifecycle and then to the ChargeView,
 * which sits inside the row and so is not reached by that loop. updateTime rewrites the time, date
 * and alarm text, and UpdateRunnable calls it from the tick receiver.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.deer.R;
import com.evrotia.goscreenlock.bigtheme.deer.locker.DateFormatter;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.BitmapManager;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.DrawUtils;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.LayoutUtils;

import java.util.Date;

/**
 * Shows the time, date, next alarm, battery text and charge icon. A TIME_TICK receiver registered
 * in the constructor, and again on each start after a stop, refreshes it every minute.
 */
public final class ClockPanel extends LinearLayout implements Lifecycle
{
    /**
     * dateText and batteryText live in the horizontal date row, while alarmText is added to the
     * panel itself, so it sits on its own line below that row.
     */
    private TextView dateText, batteryText, alarmText;

    private DigitalTimeView timeView;

    private ChargeView chargeView = null;

    /**
     * Set by saveState from the "dateformat" key and read only in updateTime.
     */
    private String dateFormat = "default";

    private BroadcastReceiver timeTickReceiver;

    final Handler handler = new Handler();

    /**
     * Set by saveState to true only when "istime24" is 1.
     */
    private boolean use24Hour = true;

    private boolean showDate = true;

    Typeface typeface = null;

    public ClockPanel(Context context)
    {
        super(context);
        AssetManager am = context.getAssets();
        typeface = Typeface.createFromAsset(am, "font/normal.ttf");

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Registering before any saveState means ticks arrive as soon as the panel exists; the
        // null check inside keeps the later saveState from adding a second receiver.
        registerTimeTick();

        LinearLayout.LayoutParams params;

        timeView = new DigitalTimeView(context, "deer_time");
        // Weight 48 only affects how LinearLayout shares leftover vertical space; the margins are
        // in dp, converted with the density DrawUtils holds when this constructor runs.
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48);
        params.topMargin = DrawUtils.dpToPx(28);
        params.leftMargin = DrawUtils.dpToPx(6);
        timeView.setLayoutParams(params);
        // timeFormat is read before setCompact, so the first text uses the view's original mode,
        // while setFormat reads the mode after setCompact(use24Hour).
        String timeFormat = DigitalTimeView.timeFormats[timeView.getCompactMode()];
        timeView.setCompact(use24Hour);
        timeView.setFormat(DigitalTimeView.timeFormats[timeView.getCompactMode()]);
        timeView.setTime(LayoutUtils.localizeDigits(timeFormat, context));
        addView(timeView);

        LinearLayout dateLayout = new LinearLayout(context);
        dateLayout.setOrientation(LinearLayout.HORIZONTAL);
        dateLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(dateLayout);

        dateText = new TextView(context);
        dateText.setTypeface(typeface);
        dateText.setTextColor(getResources().getColor(R.color.normal_color));
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        dateLayout.addView(dateText);

        alarmText = new TextView(context);
        alarmText.setTypeface(typeface);
        // The bitmap comes from the shared BitmapManager cache, so it is recycled when
        // RootView.onDestroy calls recycleAll.
        Bitmap bm = BitmapManager.getInstance().loadBitmap(getResources(), R.drawable.deer_alarm);
        Drawable img = new BitmapDrawable(bm);
        // setCompoundDrawables draws only drawables whose bounds are set, so the icon is sized to
        // the bitmap's own pixel width and height.
        img.setBounds(0, 0, bm.getWidth(), bm.getHeight());
        alarmText.setCompoundDrawables(img, null, null, null);
        alarmText.setTextColor(getResources().getColor(R.color.normal_color));
        alarmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        addView(alarmText);

        batteryText = new TextView(context);
        batteryText.setTextColor(getResources().getColor(R.color.normal_color));
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        batteryText.setTypeface(typeface);
        dateLayout.addView(batteryText);

        chargeView = new ChargeView(context);
        dateLayout.addView(chargeView);

    }

    /**
     * Recomputes all three texts from the current fields; it must run after use24Hour or
     * dateFormat changes, as saveState does.
     */
    public final void updateTime()
    {
        // time
        int format = 0;
        // The 24-hour flag picks index 1 of timeFormats, otherwise index 0, and the current time
        // is formatted with that pattern through DateFormatter.
        if (use24Hour)
        {
            format = 1;
        }
        String timeFormat = DigitalTimeView.timeFormats[format];
        Context context = getContext();
        CharSequence timeText = DateFormatter.format(timeFormat, new Date(), context);
        timeView.setTime(timeText.toString());

        // update day text
        String datePattern = dateFormat;
        // Both null and "default" mean "yyyy-MM-dd EE". Any other pattern gets " EE" appended, so
        // "MM/dd" becomes "MM/dd EE".
        if (datePattern == null)
        {
            datePattern = "yyyy-MM-dd EE";
        } else if (datePattern.equals("default"))
        {
            datePattern = "yyyy-MM-dd EE";
        } else
        {
            datePattern = datePattern + " EE";
        }

        String dayTimeText = LayoutUtils.localizeDigits(datePattern, getContext());
        if (dateText != null)
        {
            dateText.setText(" " + dayTimeText);
        }

        // alarm
        String nextAlarm = android.provider.Settings.System.getString(getContext()
                .getContentResolver(), android.provider.Settings.System.NEXT_ALARM_FORMATTED);
        if (alarmText != null)
        {
            // A null or empty setting hides the alarm line with GONE, which also frees its space
            // in the layout; any other value is shown as it is.
            if (nextAlarm == null || nextAlarm.equals(""))
            {
                alarmText.setVisibility(GONE);
            } else
            {
                alarmText.setText(nextAlarm);
                alarmText.setVisibility(VISIBLE);
            }
        }

        invalidate();
    }

    private void registerTimeTick()
    {
        // ACTION_TIME_TICK is only delivered to receivers registered at runtime. stop unregisters
        // it, so saveState registers it again, once, when the panel starts.
        if (timeTickReceiver == null)
        {
            timeTickReceiver = new TimeTickReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            getContext().registerReceiver(timeTickReceiver, intentFilter);
        }
    }

    /**
     * Nulling the field lets registerTimeTick register again later, and the null check means that
     * calling this twice, as stop and then destroy do, unregisters only once; unregisterReceiver
     * throws for a receiver that is not registered.
     */
    private void unregisterTimeTick()
    {
        if (timeTickReceiver != null)
        {
            getContext().unregisterReceiver(timeTickReceiver);
        }
        timeTickReceiver = null;
    }

    @Override
    public final void resume()
    {
        // Refreshes the text at once so the panel does not show a stale time until the next minute
        // tick.
        updateTime();
        int index;
        int count = getChildCount();

        for (index = 0; index < count; index++)
        {
            View v = getChildAt(index);
            if (v instanceof Lifecycle)
            {
                ((Lifecycle) v).resume();
            }
        }

        // ChargeView sits inside dateLayout, not directly in this panel, so the child loop above
        // does not reach it and it is called here; pause, stop and destroy do the same.
        if (chargeView != null)
        {
            chargeView.resume();
        }
    }

    private void setBatteryLevel(int level)
    {
        if (batteryText != null)
        {
            // The three leading spaces separate the percent from the date text in the same row, so
            // 73 shows as "   73%".
            batteryText.setText("   " + level + "%");
        }
    }

    @Override
    public final void saveState(Bundle config)
    {
        // Bundle getters return false, 0 or null for missing keys, so a config without
        // "isdisplaydate" hides the whole panel and one without "dateformat" falls back to the
        // default date pattern.
        boolean isDisplayDate = config.getBoolean("isdisplaydate");
        if (isDisplayDate)
        {
            this.setVisibility(View.VISIBLE);
        } else
        {
            this.setVisibility(View.GONE);
        }

        int istime24 = config.getInt("istime24");
        use24Hour = istime24 == 1;
        timeView.setCompact(use24Hour);
        dateFormat = config.getString("dateformat");

        // Registration comes before updateTime so that a panel started again after stop gets ticks
        // again; a new receiver is created only if stop or destroy cleared the old one.
        registerTimeTick();
        updateTime();
        int batteryState = config.getInt("batterystate");
        int batteryLevel = config.getInt("batterylevel");
        // Only state 1 counts as charging; any other value, including a missing key, turns the
        // cycle off.
        if (batteryState == 1)
        {
            if (chargeView != null)
            {
                chargeView.setCharging(true);
            }
        } else
        {
            if (chargeView != null)
            {
                chargeView.setCharging(false);
            }
        }
        setBatteryLevel(batteryLevel);
        if (chargeView != null)
        {
            // Maps 0-19% to 0 up through 80-99% to 4. 100% gives 5, the same top frame as 4.
            chargeView.setChargeLevel(batteryLevel / 20);
        }

        int index;
        int count = getChildCount();

        // The same config goes on to each direct child that implements Lifecycle.
        for (index = 0; index < count; index++)
        {
            View v = getChildAt(index);
            if (v instanceof Lifecycle)
            {
                ((Lifecycle) v).saveState(config);
            }
        }
    }

    @Override
    public final void pause()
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

        if (chargeView != null)
        {
            chargeView.pause();
        }
    }

    @Override
    public final void stop()
    {
        unregisterTimeTick();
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

        if (chargeView != null)
        {
            chargeView.stop();
        }
    }

    @Override
    public final void destroy()
    {
        unregisterTimeTick();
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

        if (chargeView != null)
        {
            chargeView.destroy();
        }
    }

    @Override
    public final void restoreState(Bundle args)
    {
        // Each call handles one event chosen by "type"; types other than "batterystate" and
        // "batterylevel" are ignored. "param" follows the saveState rules: 1 means charging, and a
        // level of 45 shows "   45%" with icon level 2, which is deer_charge_3.
        String type = args.getString("type");
        if (type.equals("batterystate"))
        {
            int param = args.getInt("param");
            if (param == 1)
            {
                if (chargeView != null)
                {
                    chargeView.setCharging(true);
                }
            } else
            {
                if (chargeView != null)
                {
                    chargeView.setCharging(false);
                }
            }
        } else if (type.equals("batterylevel"))
        {
            int param = args.getInt("param");
            setBatteryLevel(param);
            if (chargeView != null)
            {
                chargeView.setChargeLevel(param / 20);
            }
        }
    }

}
