/*
 * Resolves a package's launch intent, adds the NEW_TASK flag and any extras, and starts it; a
 * package with no launchable activity is skipped without error.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Brings an app's launch activity to the front.
 */
public final class LauncherStarter {

    /**
     * @param extras
     *            extras for the launch intent; null means none
     */
    public static void startLauncher(Context context, String packageName, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK lets a non-activity context start the intent, with the app running in its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
