/*
 * Dialog button listener that opens the store page named in its URLs through MarketLauncher and
 * then finishes the owning Classic activity.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.DialogInterface;

final class ClassicDownloadListener implements DialogInterface.OnClickListener {
    final Classic classic;

    ClassicDownloadListener(Classic classic) {
        this.classic = classic;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The market: URI and the https link name the same package and referrer, so either choice
        // made by MarketLauncher leads to the same listing.
        MarketLauncher.launchMarket(classic.getApplicationContext(),
        "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockeronly%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherdeer",
        "https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockeronly%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherdeer");
        classic.finish();
    }
}
