/*
 * Entry activity that routes by which of the two packages PackageInstallChecker reports as
 * installed. With both installed it disables its own entry and opens GOBigThemeInstallDialog. With
 * only one installed it opens the ViewPage activity for the missing one, and with neither it picks
 * one at random. Every path finishes this activity.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class ThemePreviewActivity extends Activity {
	private boolean launcherInstalled;
	private boolean lockerInstalled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launcherInstalled = PackageInstallChecker.isLauncherExInstalled(this);
		lockerInstalled = PackageInstallChecker.isGoLockerInstalled(this);

		Context context = getApplicationContext();
		boolean bothNotInstalled = !lockerInstalled && !launcherInstalled;
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		// Written only on the first launch, so the flag keeps the install state seen then and
		// later launches never overwrite it.
		if (!prefs.contains("isBothNotInstalled")) {
			prefs.edit().putBoolean("isBothNotInstalled", bothNotInstalled).commit();
		}
		// Follows the launcher check on every launch, which also clears the record when the
		// launcher is absent.
		MarketLauncher.setInstallRecorded(getApplicationContext(), launcherInstalled);

		if (lockerInstalled && launcherInstalled) {
			ComponentToggler.disableComponent(this, this.getPackageName(),
					ThemePreviewActivity.class.getName());
			Intent intent = new Intent(this, GOBigThemeInstallDialog.class);
			startActivity(intent);

			finish();
		} else {
			if (lockerInstalled && !launcherInstalled) {
				Intent intent = new Intent(this, ViewPageGoLauncherActivity.class);
				startActivity(intent);
				finish();
			} else {
				if (!lockerInstalled && launcherInstalled) {
					Intent intent = new Intent(this, ViewPageGoLockerActivity.class);
					startActivity(intent);
					finish();
				} else {
					// 获取一个随机的整型数
					int iRandom = (int) (Math.random() * 100.0);

					// iRandom runs from 0 to 99, so 51 to 99 opens the launcher page: 49 of 100
					// outcomes, against 51 for the locker page.
					if (iRandom > 50) {
						Intent intent = new Intent(this, ViewPageGoLauncherActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(this, ViewPageGoLockerActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	}
}
