/*
 * Background loop for the preview screen. It posts a message with what 4 to the activity's handler
 * every 1.5 seconds until autoAdvance sets autoScrollStopped or the thread is interrupted.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.os.Message;

final class ViewPageGoLockerAutoScrollTask implements Runnable {
    final ViewPageGoLockerActivity activity;

    ViewPageGoLockerAutoScrollTask(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The flag is checked only between sleeps, so one message can still arrive after
        // autoAdvance has stopped scrolling.
        while (!activity.autoScrollStopped && !Thread.currentThread().isInterrupted()) {
            try {
                Message message = new Message();
                message.what = 4;
                activity.handler.sendMessage(message);
                Thread.sleep(1500);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag that sleep cleared, so the loop condition sees it
                // and the thread ends.
                Thread.currentThread().interrupt();
            }
        }
    }
}
