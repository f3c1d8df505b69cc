/*
 * Static helpers that switch a component, named by package and class, to an explicitly enabled or
 * disabled state through the PackageManager. The state is changed without killing the component's
 * app.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 启用或禁用应用组件的工具类。
 */
public final class ComponentToggler {

    

    /**
     * 启用制定应用的制定组件。
     *
     * @param context
     *            上下文。
     * @param packageName
     *            应用程序的包名
     * @param className
     *            要启用的组件的名字
     */
    public static void enableComponent(Context context, String packageName, String className) {
        // Builds the component from the package and class names, so any component can be addressed
        // by name.
        ComponentName cn = new ComponentName(packageName, className);
        PackageManager pm = context.getPackageManager();
        // Sets an explicit enabled state rather than the manifest default. DONT_KILL_APP asks the
        // system not to kill the app when the state changes.
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * 禁用制定应用的制定组件。
     *
     * @param context
     *            上下文。
     * @param packageName
     *            应用程序的包名
     * @param className
     *            要禁用的组件的名字
     */
    public static void disableComponent(Context context, String packageName, String className) {
        ComponentName cn = new ComponentName(packageName, className);
        PackageManager pm = context.getPackageManager();
        // Sets an explicit disabled state, with the same no-kill flag as enableComponent.
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
