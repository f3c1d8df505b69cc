/*
 * Dialog button listener that finishes the owning GOBigThemeInstallDialog on any click.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.DialogInterface;

final class GOBigThemeInstallCancelListener implements DialogInterface.OnClickListener {
    final GOBigThemeInstallDialog activity;

    GOBigThemeInstallCancelListener(GOBigThemeInstallDialog activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
