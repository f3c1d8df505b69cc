/*
 * Handler for the launcher preview screen that turns auto-scroll messages into page moves.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.os.Handler;
import android.os.Message;

final class ViewPageGoLauncherHandler extends Handler {
    final ViewPageGoLauncherActivity activity;

    ViewPageGoLauncherHandler(ViewPageGoLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Code 4 is the one the auto-scroll task posts. It calls scrollToNextPage, and other codes
        // are ignored.
        case 4:
            activity.scrollToNextPage();
            break;
        }
    }
}
