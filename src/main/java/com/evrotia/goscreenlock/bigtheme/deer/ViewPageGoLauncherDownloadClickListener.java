/*
 * Handles the download button of the launcher promo page by flagging the page as touched and then
 * handing off to the activity's openMarket.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.view.View;

final class ViewPageGoLauncherDownloadClickListener implements View.OnClickListener {
    final ViewPageGoLauncherActivity activity;

    ViewPageGoLauncherDownloadClickListener(ViewPageGoLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Set before opening the store, so the auto-scroll task leaves its loop on its next check.
        activity.userTouched = true;
        activity.openMarket();
    }
}
