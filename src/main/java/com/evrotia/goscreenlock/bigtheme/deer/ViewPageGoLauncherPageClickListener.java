/*
 * Click listener that makes a tapped launcher preview page open the store through the activity's
 * openMarket.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.view.View;

final class ViewPageGoLauncherPageClickListener implements View.OnClickListener {
    final ViewPageGoLauncherActivity activity;

    ViewPageGoLauncherPageClickListener(ViewPageGoLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openMarket();
    }
}
