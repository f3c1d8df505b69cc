/*
 * Preview tap handler: it clears paidInstall and then sends the activity to its download page.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.view.View;

final class ViewPageGoLockerFreeClickListener implements View.OnClickListener {
    final ViewPageGoLockerActivity activity;

    ViewPageGoLockerFreeClickListener(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.paidInstall = false;
        activity.openDownloadPage();
    }
}
