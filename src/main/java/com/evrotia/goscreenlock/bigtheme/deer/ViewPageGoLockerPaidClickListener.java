/*
 * Download button handler: it sets paidInstall and then sends the activity to its download page.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.view.View;

final class ViewPageGoLockerPaidClickListener implements View.OnClickListener {
    final ViewPageGoLockerActivity activity;

    ViewPageGoLockerPaidClickListener(ViewPageGoLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.paidInstall = true;
        activity.openDownloadPage();
    }
}
