/*
 * Runs the lock screen inside LockerStandIn under Robolectric and checks the scene it builds, its
 * clock, unlocking by swipe and by side handles, and how host events update the badges and the
 * battery. Each test calls show with host settings passed as intent extras, then finds views by
 * type under the activity's rootView. Private state, such as DigitalTimeView fields and
 * TimedAnimator flags, is read by reflection. Animations and spring-backs run on real time, so
 * waitFor alternates sleeping with advancing the main looper until a condition holds. Unlock
 * results are read from the broadcasts the lock screen sends.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.view;

import static com.evrotia.goscreenlock.bigtheme.deer.Apps.app;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.broadcasts;
import static com.evrotia.goscreenlock.bigtheme.deer.Apps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.LockerStandIn;
import com.evrotia.goscreenlock.bigtheme.deer.R;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.BitmapManager;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.DrawUtils;
import com.evrotia.goscreenlock.bigtheme.deer.locker.util.LayoutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs 10 to 15: RootView as the locker app runs it, here in the locker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Set by show and replaced on each call; it lets tests drive the lifecycle (pause, stop,
     * restart, destroy) of the current activity.
     */
    private ActivityController<LockerStandIn> controller;
    private LockerStandIn locker;

    /** The lock screen with the host's settings given as key, value pairs. */
    private void show(Object... config) {
        Intent intent = new Intent(app(), LockerStandIn.class);
        // config must alternate String keys with values, and an odd length throws
        // ArrayIndexOutOfBoundsException. Integer and Boolean values use their typed putExtra
        // overloads so they arrive as int and boolean extras; any other value is cast to String,
        // so other types throw ClassCastException.
        for (int i = 0; i < config.length; i += 2) {
            if (config[i + 1] instanceof Integer) {
                intent.putExtra((String) config[i], (Integer) config[i + 1]);
            } else if (config[i + 1] instanceof Boolean) {
                intent.putExtra((String) config[i], (Boolean) config[i + 1]);
            } else {
                intent.putExtra((String) config[i], (String) config[i + 1]);
            }
        }
        controller = Robolectric.buildActivity(LockerStandIn.class, intent).setup();
        locker = controller.get();
    }

    /**
     * Returns the first match in pre-order; throws IndexOutOfBoundsException when the scene holds
     * no view of that type.
     */
    private <T extends View> T find(Class<T> type) {
        List<T> found = findAll(locker.rootView, type);
        return found.get(0);
    }

    /**
     * Checks the view itself before recursing into its children, so a matching parent comes before
     * its matching descendants; a leaf view yields at most itself.
     */
    private static <T> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The looping animators of every view in the scene. */
    private List<TimedAnimator> loopingAnimators() throws Exception {
        // Scans only fields declared on each view's own class, not inherited ones, and only those
        // typed exactly TimedAnimator; every such field is expected to be set once the scene is
        // shown.
        List<TimedAnimator> animators = new ArrayList<>();
        for (View view : findAll(locker.rootView, View.class)) {
            for (Field field : view.getClass().getDeclaredFields()) {
                if (field.getType() == TimedAnimator.class) {
                    field.setAccessible(true);
                    TimedAnimator animator = (TimedAnimator) field.get(view);
                    if (animator.repeating) {
                        animators.add(animator);
                    }
                }
            }
        }
        return animators;
    }

    /**
     * Polls for up to 3000 ms of wall time. Each round sleeps 20 ms so real-time animations
     * progress, then advances the main looper by 20 ms so posted work runs. A timeout returns
     * silently, so callers assert the condition again afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event whose down time is 0 and event time is the current uptime, sent
        // through the view's normal touch dispatch and returned to the pool afterwards.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int drawableOf(ImageView view) {
        // The resource id the drawable was created from, so a view's image can be compared with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Object field(DigitalTimeView view, String name) throws Exception {
        // Reads a private DigitalTimeView field by name; a wrong name throws NoSuchFieldException.
        Field value = DigitalTimeView.class.getDeclaredField(name);
        value.setAccessible(true);
        return value.get(view);
    }

    private Object timeView(String name) throws Exception {
        return field(find(DigitalTimeView.class), name);
    }

    /** A theme with its own digits for each position of the time (this theme's digits) and no dot. */
    private static Context themeWithoutDot() {
        Resources base = app().getResources();
        Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Names ending in _dot resolve to 0, meaning missing, and a position marker such
                // as _m2_ collapses to one underscore, so deer_time_m2_4 is looked up as
                // deer_time_4 and every position shares one set of digits.
                return name.endsWith("_dot") ? 0 : super.getIdentifier(name.replaceAll("_[hm][12]_", "_"), type, pkg);
            }
        };
        // Only getResources is replaced; all other calls fall through to the application context.
        return new ContextWrapper(app()) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    private String timeText() throws Exception {
        return (String) timeView("timeText");
    }

    /** Whether the time view draws the AM (60) or PM (61) glyph. */
    private boolean drawsAmPm() throws Exception {
        List<?> glyphs = (List<?>) timeView("glyphCodes");
        return glyphs.contains(60) || glyphs.contains(61);
    }

    private static List<String> nowAs(String pattern) {
        // Formats both the current minute and the next one, so a check that runs as the minute
        // rolls over still matches whichever minute the view used.
        Date now = new Date();
        return Arrays.asList(DateFormat.format(pattern, now).toString(),
                DateFormat.format(pattern, new Date(now.getTime() + 60000L)).toString());
    }

    private TextView dateText() {
        // Relies on ClockPanel's child order: child 1 is a group holding the date text and then
        // the battery text, and child 2 is the alarm text.
        return (TextView) ((ViewGroup) find(ClockPanel.class).getChildAt(1)).getChildAt(0);
    }

    private TextView batteryText() {
        return (TextView) ((ViewGroup) find(ClockPanel.class).getChildAt(1)).getChildAt(1);
    }

    private TextView alarmText() {
        return (TextView) find(ClockPanel.class).getChildAt(2);
    }

    @Test
    public void sceneIsBuiltAndItsAnimationsFollowTheLifecycle() throws Exception {
        show();
        assertTrue(locker.rootView.getChildAt(0) instanceof DeerSceneView);
        for (Class<?> part : Arrays.asList(LightsView.class, AnimatedView.class, DeerView.class,
                ClockPanel.class, FireflyView.class, FogView.class, PhoneUnlockView.class,
                SmsUnlockView.class)) {
            // Each scene part must appear exactly once, and there must be six SwayImageViews.
            assertEquals(part.getSimpleName(), 1, findAll(locker.rootView, part).size());
        }
        assertEquals(6, findAll(locker.rootView, SwayImageView.class).size());
        assertEquals(app().getString(R.string.unlock_hint),
                ((TextView) locker.findViewById(R.id.indicator_text)).getText());

        // At least 12 looping animators must be running after setup; pausing stops every one, and
        // resuming is checked on the first as a sample.
        List<TimedAnimator> animators = loopingAnimators();
        assertTrue(animators.size() >= 12);
        for (TimedAnimator animator : animators) {
            assertFalse(animator.stopped);
        }
        controller.pause();
        for (TimedAnimator animator : animators) {
            assertTrue(animator.stopped);
        }
        controller.resume();
        assertFalse(animators.get(0).stopped);

        // The fog bitmap is fetched from the BitmapManager singleton before teardown, and
        // destroying the activity must leave it recycled.
        Bitmap fog = BitmapManager.getInstance().loadBitmap(locker.getResources(), R.drawable.deer_fog_1);
        controller.pause().stop().destroy();
        assertTrue(fog.isRecycled());
    }

    @Test
    public void clockShows24HourTimeDefaultDateBatteryAndRefreshesOnTimeTickAfterARestart() throws Exception {
        // istime24 1 gives the kk:mm pattern with no AM/PM glyph; battery level 57 reads as 57%
        // with three leading spaces and picks deer_charge_3.
        show("istime24", 1, "batterylevel", 57);
        assertTrue(nowAs("kk:mm").contains(timeText()));
        assertFalse(drawsAmPm());
        assertTrue(nowAs(" yyyy-MM-dd EE").contains(dateText().getText().toString()));
        assertEquals("   57%", batteryText().getText().toString());
        assertEquals(R.drawable.deer_charge_3, drawableOf(find(ChargeView.class)));
        // With no next alarm stored, the alarm line is hidden.
        assertEquals(View.GONE, alarmText().getVisibility());

        // After a full stop and restart, the time is forced to 00:00 so that a refresh on the tick
        // is visible, and exactly one TimeTickReceiver must be registered, so the restart must not
        // add a second one.
        controller.pause().stop().restart().start().resume();
        find(DigitalTimeView.class).setTime("00:00");
        assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof TimeTickReceiver).count());
        // NEXT_ALARM_FORMATTED is stored before the tick, so the refresh also picks up the alarm
        // text and shows the alarm line.
        Settings.System.putString(app().getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED, "Wed 07:00");
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nowAs("kk:mm").contains(timeText()));
        assertEquals(View.VISIBLE, alarmText().getVisibility());
        assertEquals("Wed 07:00", alarmText().getText().toString());
    }

    @Test
    public void clockTakes12HourTimeAGivenDateFormatAndHidesWithoutDisplayDate() throws Exception {
        // istime24 0 gives the hh:mma pattern with an AM/PM glyph; the dateformat extra replaces
        // the default yyyy-MM-dd but keeps the leading space and the weekday suffix.
        show("istime24", 0, "dateformat", "dd/MM");
        assertTrue(nowAs("hh:mma").contains(timeText()));
        assertTrue(drawsAmPm());
        assertTrue(nowAs(" dd/MM EE").contains(dateText().getText().toString()));

        // A second show builds a new activity; with isdisplaydate false, its whole clock panel is
        // hidden.
        show("isdisplaydate", false);
        assertEquals(View.GONE, find(ClockPanel.class).getVisibility());
    }

    @Test
    public void timeViewDrawsWithoutADotAndSizesAndReadsItsTextMode() throws Exception {
        // With the dot resource missing, formatting 12:34 in timeFormats[1] still yields glyph
        // codes 11, 22, 43 and 54 and leaves glyphsValid true.
        DigitalTimeView noDot = new DigitalTimeView(themeWithoutDot(), "deer_time");
        noDot.setFormat(DigitalTimeView.timeFormats[1]);
        noDot.setTime("12:34");
        assertTrue(((List<?>) field(noDot, "glyphCodes")).containsAll(Arrays.asList(11, 22, 43, 54)));
        assertEquals(true, field(noDot, "glyphsValid"));

        // A view built on the plain application context must still measure to a positive width;
        // with compact off, 08:15 formatted by timeFormats[0] leaves AM in ampmText.
        DigitalTimeView text = new DigitalTimeView(app(), "");
        text.setTime("12:34");
        text.measure(0, 0);
        assertTrue(text.getMeasuredWidth() > 0);
        text.setCompact(false);
        text.setTime(DateFormat.format(DigitalTimeView.timeFormats[0], new GregorianCalendar(2026, 0, 1, 8, 15)).toString());
        assertEquals("AM", field(text, "ampmText"));
    }

    @Test
    public void swipeUpPastThresholdSignalsReadyAndUnlocksOnce() throws Exception {
        show();
        DeerSceneView scene = find(DeerSceneView.class);
        // Touches are placed as fractions of DrawUtils.screenHeight: going from 50% to 10% drags
        // the scene up by 40%, and ACTION_UNLOCK_READY must be sent once across both moves, not
        // once per move.
        float height = DrawUtils.screenHeight;
        float x = scene.getWidth() / 2f;
        touch(scene, MotionEvent.ACTION_DOWN, x, height * 0.5f);
        touch(scene, MotionEvent.ACTION_MOVE, x, height * 0.15f);
        touch(scene, MotionEvent.ACTION_MOVE, x, height * 0.1f);
        assertEquals(1, broadcasts(LayoutUtils.ACTION_UNLOCK_READY).size());
        touch(scene, MotionEvent.ACTION_UP, x, height * 0.1f);
        // The unlock finishes after release, so waitFor lets it run; the single ACTION_UNLOCK
        // carries no EXTRA_INTENT because a plain swipe opens nothing.
        waitFor(() -> locker.isFinishing());

        assertTrue(locker.isFinishing());
        List<Intent> unlocks = broadcasts(LayoutUtils.ACTION_UNLOCK);
        assertEquals(1, unlocks.size());
        assertNull(unlocks.get(0).getParcelableExtra(LayoutUtils.EXTRA_INTENT));
    }

    @Test
    public void shortSwipeSpringsBackWithoutUnlocking() throws Exception {
        show();
        DeerSceneView scene = find(DeerSceneView.class);
        float height = DrawUtils.screenHeight;
        // A drag of 25% of the height sets topMargin to minus the drag, within one pixel for
        // rounding (height 800 gives -200); released short of the threshold, it animates back to
        // 0.
        touch(scene, MotionEvent.ACTION_DOWN, 10, height * 0.5f);
        touch(scene, MotionEvent.ACTION_MOVE, 10, height * 0.25f);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scene.getLayoutParams();
        assertEquals(-(int) (height * 0.25f), params.topMargin, 1);
        touch(scene, MotionEvent.ACTION_UP, 10, height * 0.25f);
        waitFor(() -> params.topMargin == 0);
        // An extra 200 ms of real and looper time after the margin returns checks that no late
        // unlock broadcast or finish follows the spring-back.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(0, params.topMargin);
        assertTrue(broadcasts(LayoutUtils.ACTION_UNLOCK_READY).isEmpty());
        assertTrue(broadcasts(LayoutUtils.ACTION_UNLOCK).isEmpty());
        assertFalse(locker.isFinishing());
    }

    @Test
    public void phoneHandleUnlocksIntoTheDialerOnlyPastItsThreshold() throws Exception {
        show();
        PhoneUnlockView phone = find(PhoneUnlockView.class);
        // Drags are fractions of the handle width: 25% is short of the threshold and springs back
        // with no ready broadcast, while 35% crosses it and sends ACTION_UNLOCK_READY during the
        // move, before release.
        float width = phone.getWidth();
        touch(phone, MotionEvent.ACTION_DOWN, 0, 5);
        touch(phone, MotionEvent.ACTION_MOVE, width * 0.25f, 5);
        touch(phone, MotionEvent.ACTION_UP, width * 0.25f, 5);
        waitFor(() -> phone.offsetX == 0);
        assertEquals(0, phone.offsetX, 0);
        assertTrue(broadcasts(LayoutUtils.ACTION_UNLOCK_READY).isEmpty());

        touch(phone, MotionEvent.ACTION_DOWN, 0, 5);
        touch(phone, MotionEvent.ACTION_MOVE, width * 0.35f, 5);
        assertEquals(1, broadcasts(LayoutUtils.ACTION_UNLOCK_READY).size());
        touch(phone, MotionEvent.ACTION_UP, width * 0.35f, 5);
        shadowOf(Looper.getMainLooper()).idle();

        // EXTRA_INTENT of the unlock broadcast holds an ACTION_DIAL intent, and an activity with
        // that action is also started as the lock screen finishes.
        Intent opened = broadcasts(LayoutUtils.ACTION_UNLOCK).get(0).getParcelableExtra(LayoutUtils.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, opened.getAction());
        assertTrue(locker.isFinishing());
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
    }

    @Test
    public void smsHandleUnlocksIntoMessagingOnlyPastItsThreshold() throws Exception {
        show();
        SmsUnlockView sms = find(SmsUnlockView.class);
        float width = sms.getWidth();
        // The SMS handle is dragged leftward from its right edge, so offsetX grows with the
        // distance moved: a 25% drag leaves offsetX at a quarter of the width and springs back,
        // while 35% crosses the threshold.
        touch(sms, MotionEvent.ACTION_DOWN, width, 5);
        touch(sms, MotionEvent.ACTION_MOVE, width * 0.75f, 5);
        assertEquals(width * 0.25f, sms.offsetX, 1);
        touch(sms, MotionEvent.ACTION_UP, width * 0.75f, 5);
        waitFor(() -> sms.offsetX == 0);
        assertEquals(0, sms.offsetX, 0);
        assertTrue(broadcasts(LayoutUtils.ACTION_UNLOCK_READY).isEmpty());

        touch(sms, MotionEvent.ACTION_DOWN, width, 5);
        touch(sms, MotionEvent.ACTION_MOVE, width * 0.65f, 5);
        assertEquals(1, broadcasts(LayoutUtils.ACTION_UNLOCK_READY).size());
        touch(sms, MotionEvent.ACTION_UP, width * 0.65f, 5);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = broadcasts(LayoutUtils.ACTION_UNLOCK).get(0).getParcelableExtra(LayoutUtils.EXTRA_INTENT);
        // Messaging is targeted through the selector's CATEGORY_APP_MESSAGING rather than through
        // an action.
        assertTrue(opened.getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
        assertTrue(locker.isFinishing());
    }

    @Test
    public void hostEventsDriveTheBadgesAndTheBattery() throws Exception {
        // The call extra at show and later monitor calls drive the badges the same way: a positive
        // count shows a badge, and 0 hides it.
        show("call", 2);
        View callBadge = find(PhoneUnlockView.class).findViewById(R.id.deer_unread);
        View smsBadge = find(SmsUnlockView.class).findViewById(R.id.deer_unread);
        assertEquals(View.VISIBLE, callBadge.getVisibility());
        assertEquals(View.GONE, smsBadge.getVisibility());

        locker.monitor("call", 0);
        locker.monitor("sms", 3);
        assertEquals(View.GONE, callBadge.getVisibility());
        assertEquals(View.VISIBLE, smsBadge.getVisibility());
        locker.monitor("sms", 0);
        assertEquals(View.GONE, smsBadge.getVisibility());

        ChargeView charge = find(ChargeView.class);
        // Level 35 gives deer_charge_2 and 100 gives deer_charge_5, with the text keeping three
        // leading spaces.
        locker.monitor("batterylevel", 35);
        assertEquals("   35%", batteryText().getText().toString());
        assertEquals(R.drawable.deer_charge_2, drawableOf(charge));
        locker.monitor("batterylevel", 100);
        assertEquals(R.drawable.deer_charge_5, drawableOf(charge));
        // batterystate 1 makes the icon move away from deer_charge_5; the change comes later, so
        // waitFor polls for it before the check.
        locker.monitor("batterystate", 1);
        waitFor(() -> drawableOf(charge) != R.drawable.deer_charge_5);
        assertTrue(drawableOf(charge) != R.drawable.deer_charge_5);
    }
}
