/*
 * Drives the app's broadcast receivers under Robolectric and checks what they leave behind. The
 * receivers post a reminder notification, either from the reminder action or from the alarm that
 * ApplyGoLockActivity schedules, and they change the enabled state of ThemePreviewActivity's
 * component as companion packages come and go or hide-icon requests arrive. Receivers are looked
 * up from the manifest through the package manager and called directly, so each test controls the
 * exact intent. Results are read back from the notification manager's shadow, shared preferences,
 * MarketLauncher's install record and the component enabled setting.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import static com.evrotia.goscreenlock.bigtheme.deer.Apps.LAUNCHER;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.LOCKER;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.app;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.idle;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8, the reminder, and job 9, the icon's visibility, through the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Action of the reminder broadcast; each test adds a downType extra naming the companion app
     * the reminder is about.
     */
    private static final String REMINDER = "com.gau.go.launhcerex.action.check_golauncherex_locker_exist";

    /**
     * Looks up the notification posted under id 10310, or null when nothing was posted there,
     * which the skipped-reminder test relies on.
     */
    private static Notification reminderNotification() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10310);
    }

    /**
     * Delivers to the receivers that the manifest gives the intent: Robolectric's own delivery
     * leaves out intents with data, such as PACKAGE_ADDED.
     */
    private static void send(Intent intent) throws Exception {
        // Each matching receiver is created by reflection through its no-argument constructor and
        // called on the test thread, so its direct work is done when send returns; when nothing
        // matches, send does nothing.
        for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor()
                    .newInstance()).onReceive(app(), intent);
        }
    }

    /**
     * Default and enabled states both count as shown; only an explicit disabled setting counts as
     * hidden.
     */
    private static boolean iconShown() {
        return app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(),
                ThemePreviewActivity.class)) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    /**
     * Reads isCurrentTheme from the preferences file named after the package; an unset key reads
     * as false.
     */
    private static boolean themeStatus() {
        return app().getSharedPreferences("com.evrotia.goscreenlock.bigtheme.deer",
                Context.MODE_PRIVATE).getBoolean("isCurrentTheme", false);
    }

    @Test
    public void reminderAlarmNotifiesOfTheMissingLauncher() throws Exception {
        MarketLauncher.setInstallRecorded(app(), true);
        Robolectric.buildActivity(ApplyGoLockActivity.class).setup();
        // Fires the scheduled alarm's PendingIntent at once instead of advancing the clock, and
        // idle then runs the looper so the broadcast it sends reaches the reminder receiver.
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation.send();
        idle();

        // Nothing is installed here, so the tap target is the launcher promo page, opened with
        // gotodownload set to 2; the content view uses the message-center layout.
        Notification notification = reminderNotification();
        assertEquals(R.layout.msg_center_noitify_content, notification.contentView.getLayoutId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ViewPageGoLauncherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("gotodownload", 0));
    }

    @Test
    public void noReminderForAnInstalledAppOrAnUnknownType() throws Exception {
        // With only the locker installed, the locker reminder is dropped because that app exists,
        // and the keyboard reminder is dropped because its type is not handled; the launcher
        // reminder then posts the same tap target as the alarm path.
        install(LOCKER);
        send(new Intent(REMINDER).putExtra("downType", "locker"));
        send(new Intent(REMINDER).putExtra("downType", "keyboard"));
        assertNull(reminderNotification());

        send(new Intent(REMINDER).putExtra("downType", "launcher"));
        assertEquals(ViewPageGoLauncherActivity.class.getName(), shadowOf(reminderNotification()
                .contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void packageChangesShowOrHideTheIcon() throws Exception {
        // With both companions installed, adding either package hides the icon and removing either
        // shows it again.
        install(LAUNCHER, LOCKER);
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LOCKER)));
        assertFalse(iconShown());

        // The flag is set just before the locker is removed, so its reset to false shows that the
        // removal cleared it; the install record is set before the launcher's removal for the same
        // reason.
        ThemeStatusWriter.writeStatus(app(), true);
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + LOCKER)));
        assertTrue(iconShown());
        assertFalse(themeStatus());

        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LAUNCHER)));
        assertFalse(iconShown());
        MarketLauncher.setInstallRecorded(app(), true);
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + LAUNCHER)));
        assertTrue(iconShown());
        assertFalse(MarketLauncher.isInstallRecorded(app()));
    }

    @Test
    public void hideThemeIconRequestsHideItOnlyForThisTheme() throws Exception {
        install(LAUNCHER, LOCKER);
        // The screen-lock hide action hides the icon only when pkgname names this theme's target
        // package; another theme's name leaves it shown.
        send(new Intent("com.evrotia.goscreenlock.action.hide_theme_icon").putExtra("pkgname", "other.theme"));
        assertTrue(iconShown());
        send(new Intent("com.evrotia.goscreenlock.action.hide_theme_icon")
                .putExtra("pkgname", "com.evrotia.goscreenlock.theme"));
        assertFalse(iconShown());

        // The icon is enabled again first, so the final assertion shows that the launcher's hide
        // action, which carries no pkgname, hides it by itself.
        ComponentToggler.enableComponent(app(), app().getPackageName(), ThemePreviewActivity.class.getName());
        send(new Intent("com.gau.go.launcherex.action.hide_theme_icon"));
        assertFalse(iconShown());
    }
}
