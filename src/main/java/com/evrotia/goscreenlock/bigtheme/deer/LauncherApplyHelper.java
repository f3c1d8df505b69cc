/*
 * Asks the package manager for every activity answering MAIN with the HOME category, skipping this
 * app's own package. Each remaining match becomes a LauncherItem holding its display label and
 * package name. The raw list holds only LauncherItem objects, in the order the query returned
 * them, and is empty when no other home app exists.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找可应用主题的桌面。
 */
public final class LauncherApplyHelper {

    /**
     * The installed home-screen apps, this app left out.
     *
     * @return a list of LauncherItem
     */
    public static List getLaunchers(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List launchers = new ArrayList();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            // A package with several home activities gives one item per activity, so one package
            // can appear more than once.
            if (!packageName.equals(context.getPackageName())) {
                LauncherItem item = new LauncherItem();
                item.name = info.loadLabel(pm).toString();
                item.packageName = packageName;
                launchers.add(item);
            }
        }
        return launchers;
    }
}
