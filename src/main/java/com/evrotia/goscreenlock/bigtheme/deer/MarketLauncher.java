/*
 * Holds two separate helpers. The first is store navigation, where launchMarket tries a market URL
 * and falls back to a web URL, both built by viewIntent. The second is a boolean install record
 * kept in the SharedPreferences file named after this app's package.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages and keeps the record of the launcher's install.
 */
public final class MarketLauncher {

    /** Key of the launcher-install record in the app's own preferences. */
    private static final String KEY_INSTALL_RECORDED = "isLauncherInstalled";

    /**
     * 打开电子市场的应用页面，没有电子市场时打开网页。
     *
     * @param context
     *            上下文，通常是应用上下文，所以以新任务打开
     * @param marketUrl
     *            market:// 形式的地址
     * @param webUrl
     *            没有应用接收 marketUrl 时打开的网页地址
     */
    public static void launchMarket(Context context, String marketUrl, String webUrl) {
        try {
            // If no activity takes the market URL, startActivity throws ActivityNotFoundException
            // and the web URL is tried instead; a failure on that second try propagates to the
            // caller.
            context.startActivity(viewIntent(marketUrl));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent(webUrl));
        }
    }

    private static Intent viewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 是否记录过桌面已安装。
     */
    public static boolean isInstallRecorded(Context context) {
        // The default is false, so nothing counts as recorded until setInstallRecorded has run.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean(KEY_INSTALL_RECORDED, false);
    }

    /**
     * 记录桌面是否已安装。
     */
    public static void setInstallRecorded(Context context, boolean installed) {
        // commit writes synchronously, so a read made straight afterwards sees the new value.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_INSTALL_RECORDED, installed).commit();
    }
}
