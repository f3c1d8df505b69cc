/*
 * Shows or hides this app's ThemePreviewActivity entry in response to package install events and
 * two hide-icon broadcasts. Removing either of the two watched packages re-enables the entry.
 * Adding one disables it only when PackageInstallChecker reports the other as installed too, and
 * each hide broadcast disables it under a matching check. Removals also reset shared state: the
 * theme status for one package, and the MarketLauncher install record for the other.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ComponentControlReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			if (isGoScreenLockPackage(intent)) {
				ComponentToggler.enableComponent(context, context.getPackageName(),
						ThemePreviewActivity.class.getName());
				// Writes false, the opposite of the true that Classic writes when it applies a
				// theme.
				ThemeStatusWriter.writeStatus(context, false);
			} else if (isGoLauncherPackage(intent)) {
				ComponentToggler.enableComponent(context, context.getPackageName(),
						ThemePreviewActivity.class.getName());
				MarketLauncher.setInstallRecorded(context, false);
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			if (isGoScreenLockPackage(intent)) {
				if (PackageInstallChecker.isLauncherExInstalled(context)) {
					ComponentToggler.disableComponent(context, context.getPackageName(),
							ThemePreviewActivity.class.getName());
				}
			} else if (isGoLauncherPackage(intent)) {
				if (PackageInstallChecker.isGoLockerInstalled(context)) {
					ComponentToggler.disableComponent(context, context.getPackageName(),
							ThemePreviewActivity.class.getName());
				}
			}
		} else if ("com.gau.go.launcherex.action.hide_theme_icon".equals(action)) {
			// This action is handled whatever its extras; only the locker check decides whether
			// the entry is hidden.
			if (PackageInstallChecker.isGoLockerInstalled(context)) {
				ComponentToggler.disableComponent(context, context.getPackageName(),
						ThemePreviewActivity.class.getName());
			}
		} else if ("com.evrotia.goscreenlock.action.hide_theme_icon".equals(action)) {
			String targetPackage = intent.getStringExtra("pkgname");
			// Only this one "pkgname" value can lead to a hide; any other value, or a missing
			// extra, is ignored.
			if ("com.evrotia.goscreenlock.theme".equals(targetPackage)) {
				if (PackageInstallChecker.isLauncherExInstalled(context)) {
					ComponentToggler.disableComponent(context, context.getPackageName(),
							ThemePreviewActivity.class.getName());
				}
			}
		}
	}

	// data string has the form "package:<name>"
	private static boolean isGoScreenLockPackage(Intent intent) {
		boolean result = false;
		String dataString = intent.getDataString();
		// substring(8) drops the eight-character "package:" prefix, so
		// "package:com.evrotia.goscreenlock" leaves the bare name. A null string, or one of eight
		// characters or fewer, gives false.
		if (dataString != null && dataString.length() > 8) {
			dataString = dataString.substring(8);

			if ("com.evrotia.goscreenlock".equals(dataString)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Same parsing as isGoScreenLockPackage, compared with the launcher package name instead.
	 */
	private static boolean isGoLauncherPackage(Intent intent) {
		boolean result = false;
		String dataString = intent.getDataString();
		if (dataString != null && dataString.length() > 8) {
			dataString = dataString.substring(8);
			if ("com.gau.go.launcherex".equals(dataString)) {
				result = true;
			}
		}
		return result;
	}
}
