/*
 * Wraps android.text.format.DateFormat.format, so patterns follow that class's pattern letters and
 * the result is a CharSequence.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Formats dates for the lock screen.
 */
public final class DateFormatter {

	public static CharSequence format(String pattern, Date date, Context context) {
		return DateFormat.format(pattern, date);
	}
}
