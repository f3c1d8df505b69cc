package com.evrotia.goscreenlock.bigtheme.deer;

/**
 * 一个可应用主题的桌面。
 */
public final class LauncherItem {
    /** 桌面名称. */
    public String name;
    /** 桌面包名. */
    public String packageName;
}
