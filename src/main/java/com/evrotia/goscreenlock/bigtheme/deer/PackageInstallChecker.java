/*
 * Reports whether each of two fixed packages is installed. It asks PackageManager for the package
 * info and treats NameNotFoundException as not installed.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查相关应用是否已安装
 */
public final class PackageInstallChecker {

    /**
     * 判断是否安装了 GoLocker 应用
     *
     * @param context 上下文。
     * @return 如果已经安装，则返回true；否则返回false
     */
    public static boolean isGoLockerInstalled(Context context) {
        boolean detected = false;
        PackageManager pkgManager = context.getPackageManager();
        try {
            // Flags 0 request no extra details, so this call only tests that the package exists. A
            // missing package throws, and the flag stays false.
            pkgManager.getPackageInfo("com.evrotia.goscreenlock", 0);
            detected = true;
        } catch (PackageManager.NameNotFoundException e) {
            detected = false;
        }
        return detected;
    }
    
    /**
     * 判断是否安装了 GoLauncherEx 应用
     *
     * @param context 上下文。
     * @return 如果已经安装，则返回true；否则返回false
     */
    public static boolean isLauncherExInstalled(Context context) {
        boolean detected = false;
        PackageManager pkgManager = context.getPackageManager();
        try {
            // Same presence test as isGoLockerInstalled, for the other package.
            pkgManager.getPackageInfo("com.gau.go.launcherex", 0);
            detected = true;
        } catch (PackageManager.NameNotFoundException e) {
            detected = false;
        }
        return detected;
    }

}
