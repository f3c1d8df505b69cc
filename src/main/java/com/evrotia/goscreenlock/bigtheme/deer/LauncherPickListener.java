/*
 * Connects the launcher chooser dialog to ThemeApplier: the clicked row index selects the
 * LauncherItem at the same position in the list the chooser was built from.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.DialogInterface;

import java.util.List;

/**
 * Applies the theme to the launcher picked in the chooser.
 */
final class LauncherPickListener implements DialogInterface.OnClickListener {
    private final List launchers;
    private final ViewPageGoLauncherActivity activity;

    LauncherPickListener(List launchers, ViewPageGoLauncherActivity activity) {
        this.launchers = launchers;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The cast and index assume this list holds LauncherItems in the chooser's row order.
        ThemeApplier.applyTheme(activity, (LauncherItem) launchers.get(which));
    }
}
