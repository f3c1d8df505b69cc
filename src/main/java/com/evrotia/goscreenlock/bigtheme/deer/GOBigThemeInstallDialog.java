/*
 * Shows a one-button GOBigThemeInstallKeyDialog over an untitled activity, with that button wired
 * to GOBigThemeInstallCancelListener. ThemePreviewActivity opens it when both checked packages are
 * installed.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

public class GOBigThemeInstallDialog extends Activity {
	private GOBigThemeInstallKeyDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);
		dialog = new GOBigThemeInstallKeyDialog(this, this);
		dialog.setTitle(R.string.dialog_title_big);
		dialog.setMessage(getResources().getString(R.string.dialog_message_big));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dialogok),
				new GOBigThemeInstallCancelListener(this));
		dialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole application process, not only this screen, once this activity is
		// destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
