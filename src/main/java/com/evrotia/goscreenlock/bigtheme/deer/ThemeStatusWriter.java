package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.Context;

/**
 * Records whether this theme is the locker's current one, in the world-readable preferences that
 * Classic opens, where the locker app can read it.
 */
public final class ThemeStatusWriter {

    public static void writeStatus(Context context, boolean isCurrent) {
        context.getSharedPreferences("com.evrotia.goscreenlock.bigtheme.deer",
                Context.MODE_WORLD_READABLE).edit().putBoolean("isCurrentTheme", isCurrent).commit();
    }
}
