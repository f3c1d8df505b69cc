/*
 * Commits the isCurrentTheme flag synchronously to a preferences file with a fixed name, so every
 * context writes the same file whatever its own package is.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.Context;

/**
 * Records whether this theme is the locker's current one, in the preferences that Classic opens.
 */
public final class ThemeStatusWriter {

    public static void writeStatus(Context context, boolean isCurrent) {
        context.getSharedPreferences("com.evrotia.goscreenlock.bigtheme.deer",
                Context.MODE_PRIVATE).edit().putBoolean("isCurrentTheme", isCurrent).commit();
    }
}
