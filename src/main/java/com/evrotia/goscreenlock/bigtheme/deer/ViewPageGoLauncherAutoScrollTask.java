/*
 * Background loop for the launcher preview screen. It posts a message with what 4 to the
 * activity's handler every 1.5 seconds until activity.userTouched becomes true or the thread is
 * interrupted.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.os.Message;

final class ViewPageGoLauncherAutoScrollTask implements Runnable {
    final ViewPageGoLauncherActivity activity;

    ViewPageGoLauncherAutoScrollTask(ViewPageGoLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The flag is checked once per pass, so one more message can be posted after it flips.
        while (!activity.userTouched && !Thread.currentThread().isInterrupted()) {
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
