/*
 * Each run calls updateTime on the ClockPanel held in the clockPanel field of the wrapped
 * TimeTickReceiver.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

final class UpdateRunnable implements Runnable
{
    final TimeTickReceiver receiver;

    UpdateRunnable(TimeTickReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public final void run()
    {
        receiver.clockPanel.updateTime();
    }
}
