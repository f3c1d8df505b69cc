/*
 * Static helpers that prepare the Robolectric device and read back what the app did. They install
 * bare packages, register home apps that answer both HOME and LAUNCHER queries, and filter the
 * records of started activities and sent broadcasts.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the apps on the Robolectric device and what this app sent them. */
public final class Apps {
    public static final String LAUNCHER = "com.gau.go.launcherex";
    public static final String LOCKER = "com.evrotia.goscreenlock";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each PackageInfo carries only the package name and registers no activities.
     */
    public static void install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
    }

    /** A home-screen app with a launch activity. */
    public static void addHome(String packageName, String label) {
        // The activity is named packageName + .Home, which ApplyThemeTest checks in the started
        // intent.
        ComponentName home = new ComponentName(packageName, packageName + ".Home");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(home).nonLocalizedLabel = label;
        // HOME lets queryIntentActivities list the activity for LauncherApplyHelper, and LAUNCHER
        // gives getLaunchIntentForPackage something to return for LauncherStarter.
        for (String category : new String[] {Intent.CATEGORY_HOME, Intent.CATEGORY_LAUNCHER}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(category);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(home, filter);
        }
    }

    public static Intent nextStarted() {
        // Removes and returns the next started-activity intent, or null when none is left, so each
        // call moves on to the next one.
        return shadowOf(app()).getNextStartedActivity();
    }

    public static List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    public static void idle() {
        // Runs every task currently due on the main looper, including those posted by clicks and
        // by AsyncTask callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
