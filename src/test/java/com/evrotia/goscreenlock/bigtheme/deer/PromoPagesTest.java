/*
 * Robolectric tests of the launcher and locker promo pages, each opened with an optional
 * gotodownload extra. They check preview images by their source drawable ids, the indicator dots,
 * and store URLs with their referrers. They also cover the auto-scrolling pager and the two ways
 * of applying the theme: the single-launcher path and the chooser.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import static com.evrotia.goscreenlock.bigtheme.deer.Apps.LAUNCHER;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.LOCKER;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.addHome;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.app;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.broadcasts;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.idle;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.install;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Jobs 3 to 5: the two promo pages, their store links and applying the theme to a launcher. */
@RunWith(RobolectricTestRunner.class)
public class PromoPagesTest {

    @Before
    public void runTasksInline() {
        // Runnable::run makes AsyncTask background work run inline on the clicking thread;
        // onPostExecute still waits for the main looper to be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * A zero value leaves the extra out entirely, so the pages see the case with no extra at all
     * rather than the value 0.
     */
    private static <T extends Activity> T open(Class<T> page, int gotodownload) {
        Intent intent = new Intent(app(), page);
        if (gotodownload != 0) {
            intent.putExtra("gotodownload", gotodownload);
        }
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static int previewOf(Object item) {
        // The shadow reports which resource a preview's background drawable was created from, so
        // it can be compared with R.drawable ids.
        return shadowOf(((View) item).findViewById(R.id.preview).getBackground()).getCreatedFromResId();
    }

    /** Waits for the auto-scroll to leave the page; returns when it did. */
    private static long waitForPageAfter(ViewPager pager, int page) throws InterruptedException {
        // Polls in 10 ms sleeps and idles the main looper each time so posted scroll work runs. It
        // gives up after 3 s, and the caller's next assertion then catches a pager that never
        // moved.
        long end = System.currentTimeMillis() + 3000;
        while (pager.getCurrentItem() == page && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        return System.currentTimeMillis();
    }

    private static String storeOpened() {
        // Removes the next started intent, requires it to be a view intent, and returns its URL.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void launcherPageShowsPreviewsAndScrollsOnItsOwnFromPage16() throws Exception {
        ViewPageGoLauncherActivity page = open(ViewPageGoLauncherActivity.class, 0);
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) page.findViewById(R.id.llayout);
        // 32 pages cycle through 3 previews, so item 3 shows preview 1 again; the indicator has
        // one dot per distinct preview.
        assertEquals(32, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.launcher_preview_1, previewOf(page.previewViews.get(0)));
        assertEquals(R.drawable.launcher_preview_3, previewOf(page.previewViews.get(2)));
        assertEquals(R.drawable.launcher_preview_1, previewOf(page.previewViews.get(3)));
        assertEquals("Install GO Launcher", ((Button) page.findViewById(R.id.download)).getText());
        assertEquals(View.GONE, page.findViewById(R.id.useNextText).getVisibility());

        // The first automatic move lands on page 16, the middle of 32, and the page after it comes
        // at least a second later.
        long start = waitForPageAfter(pager, 0);
        assertEquals(16, pager.getCurrentItem());
        // The disabled dot marks the current page: page 16 maps to dot 16 % 3 = 1, and page 17
        // maps to dot 2.
        assertFalse(dots.getChildAt(16 % 3).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertTrue(waitForPageAfter(pager, 16) - start >= 1000);
        assertEquals(17, pager.getCurrentItem());
        assertFalse(dots.getChildAt(17 % 3).isEnabled());
    }

    /** The launcher page of a theme whose assets hold no preview configuration. */
    public static class PageWithoutConfig extends ViewPageGoLauncherActivity {
        /**
         * The system's assets lack this theme's preview configuration, which pushes the page to
         * its fallback.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void launcherPageWithoutItsConfigShowsTheDefaultPreview() {
        ViewPageGoLauncherActivity page = open(PageWithoutConfig.class, 0);
        assertEquals(R.drawable.themepreview, previewOf(page.previewViews.get(0)));
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.llayout)).getChildCount());
    }

    @Test
    public void launcherStoreLinkCarriesTheReferrerOfTheInstallState() {
        ViewPageGoLauncherActivity page = open(ViewPageGoLauncherActivity.class, 0);
        // The download button opens the store with the launcherfirst referrer, finishes the page
        // and leaves userTouched set.
        page.findViewById(R.id.download).performClick();
        assertTrue(storeOpened().startsWith("market://details?id=com.gau.go.launcherex&referrer=utm_source%3Dlauncherfirst"));
        assertTrue(page.isFinishing());
        assertTrue(page.userTouched);

        // Once the locker is installed, a tap on a preview uses the launcheronly referrer instead.
        install(LOCKER);
        page = open(ViewPageGoLauncherActivity.class, 0);
        ((ViewPager) page.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.preview).performClick();
        assertTrue(storeOpened().contains("utm_source%3Dlauncheronly"));

        // gotodownload 2 opens the store during setup with the launchersecond referrer and
        // finishes the page.
        page = open(ViewPageGoLauncherActivity.class, 2);
        assertTrue(storeOpened().contains("utm_source%3Dlaunchersecond"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void storeLinkFallsBackToTheWebWithoutAStoreApp() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for unresolved
        // intents, so the market URL fails and only the https browser filter matches the fallback.
        shadowOf(app()).checkActivities(true);

        // The locker page opened with gotodownload 2 goes straight to its store link, which here
        // ends at the web address with the lockerlast referrer.
        open(ViewPageGoLockerActivity.class, 2);
        assertEquals("https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerlast%26utm_medium%3Dlink%26utm_campaign%3D2in1launcherdeer",
                storeOpened());
    }

    @Test
    public void oneInstalledLauncherIsAppliedAtOnce() {
        addHome(LAUNCHER, "Launcher");
        ViewPageGoLauncherActivity page = open(ViewPageGoLauncherActivity.class, 0);
        View useNext = page.findViewById(R.id.useNextText);
        // With exactly one home app the apply text is visible, and clicking it skips the chooser.
        assertEquals(View.VISIBLE, useNext.getVisibility());

        useNext.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Because tasks run inline, the launcher is already in front and the apply_theme
        // broadcast, carrying this app's package as pkgname, has already been sent while the
        // progress dialog is still showing.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals(LAUNCHER, nextStarted().getComponent().getPackageName());
        Intent apply = broadcasts("com.gau.go.launcherex.action.apply_theme").get(0);
        assertEquals(LAUNCHER, apply.getPackage());
        assertEquals(app().getPackageName(), apply.getStringExtra("pkgname"));

        // Idling runs onPostExecute, which dismisses the dialog and finishes the page.
        idle();
        assertFalse(progress.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void severalLaunchersOfferAChooserThatBackCloses() {
        addHome(LAUNCHER, "Launcher");
        addHome("org.example.home", "Example Home");
        ViewPageGoLauncherActivity page = open(ViewPageGoLauncherActivity.class, 0);
        page.findViewById(R.id.useNextText).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Row order comes from the package manager, so the target row is found by its label rather
        // than assumed.
        int example = Arrays.asList(shadowOf(chooser).getItems()).indexOf("Example Home");
        assertEquals(2, shadowOf(chooser).getItems().length);

        // The chooser closes on the back key's release, so both the down and the up event are
        // dispatched.
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(chooser.isShowing());
        assertTrue(broadcasts("com.gau.go.launcherex.action.apply_theme").isEmpty());

        page.findViewById(R.id.useNextText).performClick();
        // A fresh chooser is opened and the row found earlier is clicked, which sends apply_theme
        // to that launcher only.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(example);
        assertEquals("org.example.home",
                broadcasts("com.gau.go.launcherex.action.apply_theme").get(0).getPackage());
    }

    @Test
    public void lockerPageShowsPreviewsAndOpensTheLockerStore() {
        ViewPageGoLockerActivity page = open(ViewPageGoLockerActivity.class, 0);
        // Two previews give two dots; the pager's attached page views between them show both
        // locker previews.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.llayout)).getChildCount());
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.viewpager);
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(previewOf(pager.getChildAt(i)));
        }
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.locker_preview_1, R.drawable.locker_preview_2)), shown);
        assertEquals(app().getString(R.string.golocker_paid_view_btn_install_paidlocker),
                ((Button) page.findViewById(R.id.download)).getText());
        page.findViewById(R.id.download).performClick();
        assertTrue(storeOpened().startsWith("market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3Dlockerfirst"));
        assertTrue(page.isFinishing());
        assertTrue(page.paidInstall);

        // With the launcher installed, a preview tap uses the lockeronly referrer, leaves
        // paidInstall false and starts nothing further.
        install(LAUNCHER);
        page = open(ViewPageGoLockerActivity.class, 0);
        ((ViewPager) page.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.preview).performClick();
        assertTrue(storeOpened().contains("utm_source%3Dlockeronly"));
        assertFalse(page.paidInstall);
        assertNull(nextStarted());
    }
}
