/*
 * Gathers static helpers for the lock-screen views: a Chinese-locale check, drawable lookup by
 * resource name, and current-time formatting through DateFormatter. It also sends two broadcasts
 * to the locker app. unlock maps a type string to an intent and hands it to launch, which wraps it
 * in the unlock broadcast, so every unlock path ends in launch.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.bigtheme.deer.locker.DateFormatter;

import java.util.Date;

/**
 * Locale, resource and time helpers of the theme's views, and its messages to the locker app.
 */
public final class LayoutUtils {
	/** Sent when an unlock gesture passes its threshold. */
	public static final String ACTION_UNLOCK_READY = "com.evrotia.goscreenlock.action.unlock_ready";
	/** Asks the locker to unlock, then to open the intent in EXTRA_INTENT when there is one. */
	public static final String ACTION_UNLOCK = "com.evrotia.goscreenlock.action.unlock";
	/**
	 * Key under which launch stores the target intent inside the unlock broadcast.
	 */
	public static final String EXTRA_INTENT = "intent";

	public static boolean isChineseLocale(Context context) {
		// Only the language code is compared, so every Chinese region matches.
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * @return this package's drawable of that name, null when there is none
	 */
	public static Drawable getDrawableByName(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// getIdentifier returns 0 when this package has no drawable of that name.
		if (id == 0) {
			return null;
		}
		return context.getResources().getDrawable(id);
	}

	/**
	 * The current date and time formatted with the pattern.
	 */
	public static String localizeDigits(String pattern, Context context) {
		return DateFormatter.format(pattern, new Date(), context).toString();
	}

	public static void notifyUnlockReady(Context context) {
		context.sendBroadcast(new Intent(ACTION_UNLOCK_READY));
	}

	/**
	 * @param intent
	 *            what to open once unlocked, or null for nothing
	 */
	public static void launch(Context context, Intent intent) {
		Intent unlock = new Intent(ACTION_UNLOCK);
		if (intent != null) {
			unlock.putExtra(EXTRA_INTENT, intent);
		}
		context.sendBroadcast(unlock);
	}

	/**
	 * Unlocks into the dialer for "phone" and into messaging for "sms".
	 */
	public static void unlock(Context context, String type) {
		Intent intent = null;
		if ("phone".equals(type)) {
			intent = new Intent(Intent.ACTION_DIAL);
		} else if ("sms".equals(type)) {
			// A main selector intent lets the system choose whichever app handles the messaging
			// category.
			intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
		}
		// An unknown type leaves intent null, so the locker is asked only to unlock.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		launch(context, intent);
	}
}
