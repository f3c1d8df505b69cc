/*
 * Dialog button listener that finishes the owning Classic activity on any click.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.DialogInterface;

final class ClassicCancelListener implements DialogInterface.OnClickListener {
    final Classic classic;

    ClassicCancelListener(Classic classic) {
        this.classic = classic;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        classic.finish();
    }
}
