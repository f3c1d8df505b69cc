package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.LockerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * DEVICE PART, not the app's code: the phone whose locker shows this theme's lock screen, in the
 * locker stand-in. Config keys come from -Dconfig.KEY=VALUE (numbers as ints, true/false as
 * booleans, else strings) over the stand-in's defaults, the next alarm from -Dalarm=TEXT. Prints the clock's texts and saves a
 * screenshot (see Screen). Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LockScreenStart {

    @Test
    public void showLockScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockerStandIn.class);
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("config.")) {
                String value = System.getProperty(key);
                String name = key.substring("config.".length());
                if (value.matches("-?\\d+")) {
                    intent.putExtra(name, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(name, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(name, value);
                }
            }
        }
        String alarm = System.getProperty("alarm");
        if (alarm != null) {
            Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.System.NEXT_ALARM_FORMATTED, alarm);
        }
        LockerStandIn locker = Robolectric.buildActivity(LockerStandIn.class, intent).setup().get();
        // Only 500 ms of Robolectric's paused simulated clock pass before the time text is read,
        // so anything the theme posts for later never runs, unlike a real phone, whose clock keeps
        // going.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The clock's digits are bitmaps; their text is the time view's own.
        Field time = Class.forName("com.evrotia.goscreenlock.bigtheme.deer.locker.view.DigitalTimeView")
                .getDeclaredField("timeText");
        time.setAccessible(true);
        View timeView = find(locker.rootView, time.getDeclaringClass());
        System.out.println("time: " + time.get(timeView));
        Screen.show("LockScreen", locker.getWindow().getDecorView());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
