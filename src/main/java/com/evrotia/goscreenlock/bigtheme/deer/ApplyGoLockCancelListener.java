/*
 * Dialog button listener that finishes the owning ApplyGoLockActivity on any click, whichever
 * button index arrives in i.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.DialogInterface;

final class ApplyGoLockCancelListener implements DialogInterface.OnClickListener {
    final ApplyGoLockActivity activity;

    ApplyGoLockCancelListener(ApplyGoLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
