/*
 * Robolectric tests of the two activities that apply the theme, ApplyGoLockActivity and Classic.
 * Each activity is built through setup(), and the assertions inspect what it left behind: dialogs,
 * started intents, broadcasts, preferences and the scheduled alarm. Apps supplies the fake device
 * state, and Robolectric resets the environment between tests, so installs and preferences do not
 * carry over from one test to the next.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import static com.evrotia.goscreenlock.bigtheme.deer.Apps.LAUNCHER;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.LOCKER;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.addHome;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.app;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.broadcasts;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.install;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 6 and 7: applying the theme, as the launcher (ApplyGoLockActivity) and the locker (Classic) ask. */
@RunWith(RobolectricTestRunner.class)
public class ApplyThemeTest {

    /**
     * setup() drives create, start, post-create, resume and visible, so any work done in those
     * callbacks has happened by the time it returns.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the earliest alarm the shadow AlarmManager recorded, or null when none was set.
     */
    private static ScheduledAlarm reminder() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
    }

    /**
     * Expects an RTC_WAKEUP alarm about one day ahead: 86400000 ms is 24 hours, and the 60000 ms
     * tolerance covers the time between scheduling and this check. The PendingIntent's saved
     * intent must carry the expected action and a downType naming the side that asked.
     */
    private static void assertReminder(String downType) {
        ScheduledAlarm alarm = reminder();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 86400000L) < 60000L);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.gau.go.launhcerex.action.check_golauncherex_locker_exist", intent.getAction());
        assertEquals(downType, intent.getStringExtra("downType"));
    }

    /**
     * With no launcher installed, the positive button of the download dialog opens the store page
     * with the launcheronly referrer, finishes the activity and schedules no reminder.
     */
    @Test
    public void launcherSideWithoutLauncherOffersItsDownload() {
        ApplyGoLockActivity activity = start(ApplyGoLockActivity.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.Dlg_DownloadData_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs tasks the click queued on the main looper before the store intent is checked.
        Apps.idle();
        assertTrue(nextStarted().getDataString().startsWith(
                "market://details?id=com.gau.go.launcherex&referrer=utm_source%3Dlauncheronly"));
        assertTrue(activity.isFinishing());
        assertNull(reminder());
    }

    /**
     * Each way out of a download dialog must finish its activity without starting anything: the
     * negative button, the back key, and a plain dismiss of Classic's locker-download dialog.
     */
    @Test
    public void downloadDialogsFinishOnCancelKeyOrDismissal() {
        ApplyGoLockActivity activity = start(ApplyGoLockActivity.class, new Intent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Apps.idle();
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());

        activity = start(ApplyGoLockActivity.class, new Intent());
        // Only ACTION_DOWN is sent, so finishing must not wait for the key's release.
        ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        Classic classic = start(Classic.class, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.Dlg_DownloadLocker_title), shadowOf(dialog).getTitle());
        dialog.dismiss();
        assertTrue(classic.isFinishing());
        assertNull(nextStarted());
    }

    /**
     * With the launcher installed, the reminder uses downType launcher, the install is recorded,
     * and a getJarResponse broadcast reports success before the activity finishes.
     */
    @Test
    public void launcherSideRemindsRecordsAndAnswersSuccess() {
        install(LAUNCHER);
        ApplyGoLockActivity activity = start(ApplyGoLockActivity.class, new Intent());
        assertReminder("launcher");
        assertTrue(MarketLauncher.isInstallRecorded(app()));
        assertEquals("success", broadcasts("com.evrotia.goscreenlock.action.getJarResponse").get(0)
                .getStringExtra("state"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordedAndPurchasedSkipDownloadAndReminder() {
        MarketLauncher.setInstallRecorded(app(), true);
        // purchased is stored in the same package-named preferences file as MarketLauncher's
        // install record.
        app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("purchased", true).commit();
        ApplyGoLockActivity activity = start(ApplyGoLockActivity.class, new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(reminder());
        assertEquals(1, broadcasts("com.evrotia.goscreenlock.action.getJarResponse").size());
        assertTrue(activity.isFinishing());
    }

    /**
     * From the locker side with one home app present: the reminder uses downType locker, and
     * isCurrentTheme is set. The launcher's Home activity starts in a new task, and the
     * apply_theme broadcast is addressed to its package.
     */
    @Test
    public void lockerSideAppliesToTheLauncher() {
        install(LOCKER);
        addHome(LAUNCHER, "Launcher");
        Classic classic = start(Classic.class, new Intent());
        assertReminder("locker");
        assertTrue(app().getSharedPreferences("com.evrotia.goscreenlock.bigtheme.deer",
                Context.MODE_PRIVATE).getBoolean("isCurrentTheme", false));
        Intent front = nextStarted();
        assertEquals(LAUNCHER + ".Home", front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(LAUNCHER, broadcasts("com.gau.go.launcherex.action.apply_theme").get(0).getPackage());
        assertTrue(app().getSharedPreferences("theme", Context.MODE_PRIVATE)
                .getBoolean("apply_current_theme", false));
        assertTrue(classic.isFinishing());
    }

    /**
     * No home app is added here, so the target package can only come from the pkgname extra; a
     * stored key_paid_status suppresses the reminder.
     */
    @Test
    public void lockerSideTakesThePkgnameExtraAndThePaidStatus() {
        install(LOCKER);
        app().getSharedPreferences("com.evrotia.goscreenlock.bigtheme.deer", Context.MODE_PRIVATE)
                .edit().putBoolean("key_paid_status", true).commit();
        start(Classic.class, new Intent().putExtra("pkgname", "org.example.home"));
        assertNull(reminder());
        assertEquals("org.example.home",
                broadcasts("com.gau.go.launcherex.action.apply_theme").get(0).getPackage());
    }
}
