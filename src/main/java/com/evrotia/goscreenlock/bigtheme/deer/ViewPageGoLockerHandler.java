/*
 * Runs auto-scroll messages on the activity's main thread. Code 4 calls autoAdvance.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.os.Handler;
import android.os.Message;

final class ViewPageGoLockerHandler extends Handler {
    final ViewPageGoLockerActivity activity;

    ViewPageGoLockerHandler(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Code 4 is the one ViewPageGoLockerAutoScrollTask posts, and other codes are ignored.
        case 4:
            activity.autoAdvance();
            break;

        }
    }
}
