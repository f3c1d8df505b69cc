package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * DEVICE PART, not the app's code: the phone on which the theme app's icon is tapped. The
 * companion apps' presence comes from -Dcompanions=none|launcher|locker|both. It fires the
 * manifest's launcher intent, follows each activity started, and shows each screen (see Screen).
 * Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ThemeAppStart {

    @Test
    public void tapIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String companions = System.getProperty("companions", "none");
        System.out.println("Companion apps: " + companions);
        if (companions.equals("launcher") || companions.equals("both")) {
            install(app, "com.gau.go.launcherex");
        }
        if (companions.equals("locker") || companions.equals("both")) {
            install(app, "com.evrotia.goscreenlock");
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            if (intent.getComponent() == null
                    || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("== leaves the app: " + intent.toUri(0));
                break;
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // idle() runs only the tasks already due on Robolectric's paused main looper, so
            // delayed posts from the started activity never fire before its screen is shown,
            // unlike on a real phone.
            shadowOf(Looper.getMainLooper()).idle();
            String name = type.getSimpleName();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                Screen.show(name + "-dialog", dialog.getWindow().getDecorView());
            } else if (!activity.isFinishing()) {
                Screen.show(name, activity.getWindow().getDecorView());
            } else {
                System.out.println("== " + name + " (finished at once)");
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * The package is only registered by its name, with no activities or code, so queries see it as
     * present but nothing in it can be launched, unlike a real installed app.
     */
    private static void install(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
