/*
 * Decides on launch whether to prompt for a download or to finish the apply step. When neither
 * PackageInstallChecker.isLauncherExInstalled nor the MarketLauncher install record is true, it
 * shows an ApplyGoLockDialog whose buttons go to the download and cancel listeners. Otherwise it
 * may schedule a next-day reminder broadcast, marks the install as recorded, broadcasts a
 * "success" state and closes itself.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

public class ApplyGoLockActivity extends Activity
{
	private ApplyGoLockDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);
		
		boolean isInstalled = PackageInstallChecker.isLauncherExInstalled(this);
		boolean isRecord = MarketLauncher.isInstallRecorded(this);
		// Either condition being true skips the dialog, so a recorded install is enough even when
		// the checker reports nothing installed.
		if (!isInstalled && !isRecord) {
			dialog = new ApplyGoLockDialog(this, this);
			dialog.setTitle(R.string.Dlg_DownloadData_title);
			dialog.setMessage(getResources().getString(R.string.dialogContent_install_goKeyboard));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok),
					new ApplyGoLockDownloadListener(this));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.dialogcancel),
					new ApplyGoLockCancelListener(this));
			dialog.show();
		} else {
			Context context = getApplicationContext();
			SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
					MODE_PRIVATE);
			// Read from preferences named after the application package; a missing key counts as
			// unpaid, so the reminder is scheduled.
			boolean isPaied = preferences.getBoolean("purchased", false);
			if (!isPaied) {
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// remind again one day later
				long triggerAtTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;

				Intent intent = new Intent("com.gau.go.launhcerex.action.check_golauncherex_locker_exist");
				intent.putExtra("packageName", getPackageName());
				intent.putExtra("downType", "launcher");
				// Request code 0 means an equal intent reuses this PendingIntent, so a new alarm
				// replaces any pending one instead of adding a second, and FLAG_UPDATE_CURRENT
				// gives it this download type.
				PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// RTC_WAKEUP with a wall-clock time lets the reminder wake the device when it
				// fires; ThemeControlReceiver handles this action.
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pIntent);
			}
			
			// Runs for both the installed and the recorded case, and the success broadcast goes
			// out before finish even though this activity shows nothing on this path.
			MarketLauncher.setInstallRecorded(getApplicationContext(), true);
			Intent intent=new Intent("com.evrotia.goscreenlock.action.getJarResponse");
			intent.putExtra("state", "success");
			sendBroadcast(intent);
			this.finish();
		}
	}

}
