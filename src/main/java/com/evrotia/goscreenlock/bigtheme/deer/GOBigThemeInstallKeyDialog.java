/*
 * Alert dialog bound to a GOBigThemeInstallDialog owner. The owner is finished on every key press
 * and on every dismissal.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * Like ApplyGoLockDialog, both a key press and dismissal finish the owner.
 */
final class GOBigThemeInstallKeyDialog extends AlertDialog {
    final GOBigThemeInstallDialog activity;

    public GOBigThemeInstallKeyDialog(GOBigThemeInstallDialog activity, Context context) {
        super(context);
        this.activity = activity;
    }

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default key handling runs first and its result is returned unchanged. The owner finishes
        // even when the key was not handled.
        boolean handled = super.onKeyDown(keyCode, event);
        activity.finish();
        return handled;
    }

    @Override
    public final void dismiss() {
        // A dismissal from any source, such as a button or a cancel, ends the owner.
        super.dismiss();
        activity.finish();
    }
}
