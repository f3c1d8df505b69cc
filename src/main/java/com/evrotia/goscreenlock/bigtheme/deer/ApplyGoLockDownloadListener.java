/*
 * Dialog button listener that sends the user to the store page named in its URLs and then finishes
 * the owning activity. It hands both URLs to MarketLauncher and does no other work.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.DialogInterface;

final class ApplyGoLockDownloadListener implements DialogInterface.OnClickListener {
    final ApplyGoLockActivity activity;

    ApplyGoLockDownloadListener(ApplyGoLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both URLs point at the same package and carry the same referrer parameters, one as a
        // market: URI and one as an https store link. MarketLauncher receives both and decides
        // which one to open.
        MarketLauncher.launchMarket(
                activity.getApplicationContext(),
                "market://details?id=com.gau.go.launcherex"
                        + "&referrer=utm_source%3D"
                        + "launcheronly"
                        + "%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemedeer",
                "https://play.google.com/store/apps/details?id=com.gau.go.launcherex"
                        + "&referrer=utm_source%3D"
                        + "launcheronly"
                        + "%26utm_medium%3Dbanner%26utm_campaign%3Dgobigthemedeer");

        // The activity is finished right after the launch request, without checking how the launch
        // went.
        activity.finish();
    }
}
