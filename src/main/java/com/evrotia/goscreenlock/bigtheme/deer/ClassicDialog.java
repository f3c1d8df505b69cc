/*
 * Alert dialog bound to a Classic activity. Any key press and any dismissal both finish it, so the
 * screen never outlives its dialog.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

final class ClassicDialog extends AlertDialog {
    final Classic classic;

    public ClassicDialog(Classic classic, Context context) {
        super(context);
        this.classic = classic;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        classic.finish();
        return handled;
    }

    @Override
    public final void dismiss() {
        // The dialog is dismissed first, then its owner is finished.
        super.dismiss();
        classic.finish();
    }
}
