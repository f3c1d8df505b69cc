/*
 * Dismisses a dialog when the back key is released and passes every other key event on to the
 * dialog's default handling.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The chooser's keys: back closes it, other keys keep their default handling.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so the key press before it falls through with false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
