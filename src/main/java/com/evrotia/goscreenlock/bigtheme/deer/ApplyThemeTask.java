/*
 * Runs the apply sequence across AsyncTask's three phases. onPreExecute shows a spinner titled
 * with the launcher's name and stores it in ThemeApplier's static progressDialog. doInBackground
 * brings the launcher to the front and then calls applyThemePackage. onPostExecute dismisses that
 * same stored dialog and finishes the activity. AsyncTask's fixed phase order guarantees the
 * dialog is stored before anything dismisses it.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Brings the launcher to the front and asks it to apply this theme, behind a progress dialog that
 * closes the activity when done.
 */
final class ApplyThemeTask extends AsyncTask<Void, Void, Void> {
    private final Activity activity;
    private final String packageName;
    private final LauncherItem item;

    ApplyThemeTask(Activity activity, String packageName, LauncherItem item) {
        this.activity = activity;
        this.packageName = packageName;
        this.item = item;
    }

    @Override
    protected void onPreExecute() {
        ThemeApplier.progressDialog = ProgressDialog.show(activity, item.name, null, true);
    }

    @Override
    protected Void doInBackground(Void... params) {
        LauncherStarter.startLauncher(activity, packageName, null);
        ThemeApplier.applyThemePackage(activity, packageName);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        ThemeApplier.progressDialog.dismiss();
        activity.finish();
    }
}
