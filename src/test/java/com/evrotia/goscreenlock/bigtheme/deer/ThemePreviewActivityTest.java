/*
 * Opens ThemePreviewActivity the way the home-screen icon does and checks where it routes for each
 * mix of installed companion packages, then checks the notice it opens when both are installed. A
 * tap builds the activity from the package's launch intent and returns the intent it started next.
 * Side effects are read back from the component enabled setting, the isBothNotInstalled preference
 * and MarketLauncher's install record. The notice test builds GOBigThemeInstallDialog from the
 * intent the tap started and drives the alert dialog it shows.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import static com.evrotia.goscreenlock.bigtheme.deer.Apps.LAUNCHER;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.LOCKER;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.app;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.install;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Job 1, icon routing, and job 2, the notice when both companion apps are installed. */
@RunWith(RobolectricTestRunner.class)
public class ThemePreviewActivityTest {

    /** As when the icon is tapped: the manifest's launcher intent. */
    private static Intent tapIcon() {
        // The launch intent comes from the manifest's launcher entry, so these tests also depend
        // on that entry pointing at ThemePreviewActivity.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(ThemePreviewActivity.class, launch).setup();
        return nextStarted();
    }

    /**
     * Reads isBothNotInstalled from the preferences file named after the package; an unset key
     * reads as false.
     */
    private static boolean bothNotInstalled() {
        return app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("isBothNotInstalled", false);
    }

    @Test
    public void bothInstalledHidesIconAndOpensNotice() {
        // With both installed, a tap opens the notice, disables the icon's component, leaves
        // isBothNotInstalled unset and records an install.
        install(LAUNCHER, LOCKER);
        assertEquals(GOBigThemeInstallDialog.class.getName(), tapIcon().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app(), ThemePreviewActivity.class)));
        assertFalse(bothNotInstalled());
        assertTrue(MarketLauncher.isInstallRecorded(app()));
    }

    @Test
    public void oneMissingAppOpensItsPromoPage() {
        // With only the locker installed, the launcher's promo page opens; in these tests an
        // install is recorded only in the runs where the launcher is present.
        install(LOCKER);
        assertEquals(ViewPageGoLauncherActivity.class.getName(), tapIcon().getComponent().getClassName());
        assertFalse(MarketLauncher.isInstallRecorded(app()));

        // The locker is deleted first so that only the launcher is installed for the second tap.
        shadowOf(app().getPackageManager()).deletePackage(LOCKER);
        install(LAUNCHER);
        assertEquals(ViewPageGoLockerActivity.class.getName(), tapIcon().getComponent().getClassName());
        assertTrue(MarketLauncher.isInstallRecorded(app()));
    }

    @Test
    public void neitherOpensOnePromoPageAndKeepsTheFirstRecord() {
        // With neither app installed the test does not pin down which page opens, so either promo
        // page is accepted.
        String opened = tapIcon().getComponent().getClassName();
        assertTrue(Arrays.asList(ViewPageGoLauncherActivity.class.getName(),
                ViewPageGoLockerActivity.class.getName()).contains(opened));
        assertTrue(bothNotInstalled());

        // A later tap with both installed does not reset isBothNotInstalled, so the flag keeps
        // what the first launch recorded.
        install(LAUNCHER, LOCKER);
        tapIcon();
        assertTrue(bothNotInstalled());
    }

    @Test
    public void noticeShowsOneButtonThatFinishesAndFinishesOnCancelToo() {
        install(LAUNCHER, LOCKER);
        Intent opened = tapIcon();
        GOBigThemeInstallDialog notice = Robolectric
                .buildActivity(GOBigThemeInstallDialog.class, opened).setup().get();
        // The most recent AlertDialog is taken to be the one the notice just showed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.dialog_title_big), shadowOf(dialog).getTitle());
        assertEquals(app().getString(R.string.dialog_message_big), shadowOf(dialog).getMessage());
        // The negative button exists but is hidden, leaving one visible button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // The positive click finishes the activity once the main looper has run; the second
        // instance shows that cancelling the dialog finishes it too, with no idle needed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Apps.idle();
        assertTrue(notice.isFinishing());

        notice = Robolectric.buildActivity(GOBigThemeInstallDialog.class, opened).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        assertTrue(notice.isFinishing());
    }
}
