/*
 * Holds screen metrics in static fields shared by the whole process. resetDensity fills in
 * density, scaled density, dpi, screen size, touch slop and status bar height from a Context, and
 * dpToPx converts dp using the stored density. Until resetDensity has run, density stays 1 and
 * touchSlop stays 15, so conversions return the dp value rounded.
 */
package com.evrotia.goscreenlock.bigtheme.deer.locker.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DrawUtils {
	/* 可用的屏幕密度，用来计算实际的px */
	public static float density = 1;

	public static float scaledDensity;

	public static int densityDpi;

	/** 拖动误差值 */
	public static int touchSlop = 15;

	// 屏幕尺寸
	public static int screenWidth;
	public static int screenHeight;

	// 状态栏高度
	public static int statusBarHeight;

	private static Class windowClass = null;
	private static Method getMethod = null;
	private static Method setMethod = null;

	public static float scaleX = -1, scaleY = -1;

	/**
	 * convert dp unit to px unit
	 * 
	 * @param dipValue
	 *            value in dp
	 * @return value in px
	 */
	public static int dpToPx(float dipValue)
	{
		// Adding 0.5 before the int cast rounds to nearest for positive values: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dipValue * density + 0.5f);
	}

	/**
	 * Reads display metrics, touch slop and status bar height from the context.
	 */
	public static void resetDensity(Context context)
	{
		if (context == null)
		{
			return;
		}
		if (context.getResources() != null)
		{
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			density = dm.density;
			scaledDensity = dm.scaledDensity;
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			densityDpi = dm.densityDpi;
			try
			{
				ViewConfiguration configuration = ViewConfiguration.get(context);
				if (configuration != null)
				{
					touchSlop = configuration.getScaledTouchSlop();
				}

				// The return value is dropped because the static statusBarHeight field is set
				// inside the call.
				getStatusBarHeight(context);

			} catch (Error e)
			{
				Log.i("DrawUtils", "resetDensity has error" + e.getMessage());
			}
		}
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @param context
	 * @return status bar height in px, 0 on failure
	 */
	private static int getStatusBarHeight(Context context)
	{
		Class<?> rClass;
		int statusBarHeight = 0;

		try
		{
			rClass = Class.forName("com.android.internal.R$dimen");
			Object obj;
			obj = rClass.newInstance();
			Field field = rClass.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
			// The field is written only after the resource lookup succeeds, so a failure keeps the
			// previous value, which starts at 0.
			DrawUtils.statusBarHeight = statusBarHeight;
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return statusBarHeight;
	}

}
