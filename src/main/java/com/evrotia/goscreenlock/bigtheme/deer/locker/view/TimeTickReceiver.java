/*
 * Turns each received broadcast into an UpdateRunnable posted to the clock panel's handler, so the
 * refresh runs on that handler's looper rather than inside onReceive.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the clock panel on every TIME_TICK, on the panel's own thread.
 */
final class TimeTickReceiver extends BroadcastReceiver
{
    final ClockPanel clockPanel;

    TimeTickReceiver(ClockPanel clockPanel)
    {
        this.clockPanel = clockPanel;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        clockPanel.handler.post(new UpdateRunnable(this));
    }
}
