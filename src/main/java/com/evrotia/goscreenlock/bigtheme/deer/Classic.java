/*
 * Applies the theme to a target package, which defaults to the launcher package and is replaced by
 * a non-empty "pkgname" extra. If PackageInstallChecker.isGoLockerInstalled is false and no
 * install is recorded, it shows a ClassicDialog with download and cancel listeners. Otherwise it
 * may schedule a next-day reminder and writes the theme status as true. It then brings the target
 * to the front if it is not already there, applies the theme package and sets a flag in the
 * "theme" preferences before finishing.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;

import java.util.List;

public class Classic extends Activity {

	private ClassicDialog dialog;
	String targetPackage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);
		Intent intent = getIntent();
		targetPackage = "com.gau.go.launcherex";
		String pkgname = intent.getStringExtra("pkgname");
		// A null or empty extra keeps the default target.
		if (pkgname != null && !pkgname.equals("")) {
			targetPackage = pkgname;
		}
		boolean isInstalled = PackageInstallChecker.isGoLockerInstalled(this);
		boolean isRecord = MarketLauncher.isInstallRecorded(this);
		if (!isInstalled && !isRecord) {
			dialog = new ClassicDialog(this, this);
			dialog.setTitle(R.string.Dlg_DownloadLocker_title);
			dialog.setMessage(getResources().getString(R.string.dialogContent_install_lock));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok),
					new ClassicDownloadListener(this));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
					.getString(R.string.dialogcancel), new ClassicCancelListener(this));
			dialog.show();
		} else {
			SharedPreferences preferences = getSharedPreferences("com.evrotia.goscreenlock.bigtheme.deer",
					MODE_PRIVATE);
			// Unlike ApplyGoLockActivity, the paid flag here is "key_paid_status" in preferences
			// named by a fixed string; a missing key means unpaid.
			boolean pay = preferences.getBoolean("key_paid_status", false);
			if (!pay) {
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// remind again one day later
				long triggerAtTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;

				Intent intent1 = new Intent("com.gau.go.launhcerex.action.check_golauncherex_locker_exist");
				intent1.putExtra("packageName", getPackageName());
				intent1.putExtra("downType", "locker");
				// Same request code and action as the reminder in ApplyGoLockActivity. Intent
				// equality ignores extras, so scheduling from either activity replaces the other's
				// pending reminder, and FLAG_UPDATE_CURRENT gives it this download type.
				PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent1,
						PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pIntent);
			}
			ThemeStatusWriter.writeStatus(this, true);
			// Catching Throwable means a failure to start the target cannot stop the theme apply
			// below.
			try {
				if (!isPackageOnTop(this, targetPackage)) {
					LauncherStarter.startLauncher(this, targetPackage, null);
					// Blocks the calling thread for two seconds, and only when the target was not
					// already in front, before the theme is applied.
					SystemClock.sleep(2000);
				}
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
			try {
				ThemeApplier.applyThemePackage(this, targetPackage);
				// The flag is written only when applyThemePackage returns without throwing, since
				// an exception jumps straight to the catch.
				SharedPreferences.Editor editor = getSharedPreferences("theme", MODE_PRIVATE).edit();
				editor.putBoolean("apply_current_theme", true);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}

	}

	/**
	 * Compares only the most recent running task's top activity with pkgName. An empty task list,
	 * a null top activity or any other exception gives false, which makes onCreate start the
	 * target.
	 */
	private static boolean isPackageOnTop(Context context, String pkgName) {
		try {
			ActivityManager activityManager = (ActivityManager)context.getSystemService(
					    Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			if (tasks.size() > 0) {
				ActivityManager.RunningTaskInfo  task = tasks.get(0);
				ComponentName topActivity = task.topActivity;
				if (pkgName.equals(topActivity.getPackageName())) {
					return true;
				}
			}
		} catch (Exception e) {
			// ignore
		}
		return false;
	}
	
}
