/*
 * Applies this theme to a launcher. applyTheme starts ApplyThemeTask for a LauncherItem, and
 * applyThemePackage asks a target app by broadcast to apply the theme package.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

/**
 * 主题应用工具类。
 */
public class ThemeApplier {

    /** 进度对话框. */
    static ProgressDialog progressDialog;

    
    /**
     * 在后台任务中为指定包名的桌面应用主题。
     * @param activity
     *            当前活动。
     * @param item
     *            要应用主题的桌面项。
     */
    public static void applyTheme(Activity activity, LauncherItem item) {
        String packageName = item.packageName;
        // A null package name falls back to a fixed launcher package, so the task always gets a
        // target.
        if ( packageName == null ) {
            packageName = "com.gau.go.launcherex";
        }
        // ApplyThemeTask gets the activity, the resolved package and the item, and is started with
        // no arguments.
        new ApplyThemeTask(activity, packageName, item).execute();
    }

    /**
     * 请求指定包名的应用使用本主题。
     * @param context
     *            上下文。
     * @param targetPackage
     *            要应用主题的应用包名。
     */
    public static void applyThemePackage(Context context, String targetPackage) {
        Intent intent = new Intent("com.gau.go.launcherex.action.apply_theme");
        // The broadcast is limited to targetPackage and carries this app's own package name under
        // "pkgname".
        intent.setPackage(targetPackage);
        intent.putExtra("pkgname", context.getPackageName());
        context.sendBroadcast(intent);
    }
    
}
