/*
 * Alert dialog bound to an ApplyGoLockActivity. Any key press and any dismissal both finish that
 * activity, so closing the dialog by any route also closes its screen.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

final class ApplyGoLockDialog extends AlertDialog {
    final ApplyGoLockActivity activity;

    public ApplyGoLockDialog(ApplyGoLockActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        // Runs after the default key handling, so the dialog still reacts to the key before the
        // activity goes away.
        activity.finish();
        return handled;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        activity.finish();
    }
}
