package com.evrotia.goscreenlock.bigtheme.deer;

/**
 * 主题的基本信息。
 */
public final class ThemeInfo {

    /**
     * 创建 ThemeInfo 对象。
     */
    public ThemeInfo() {
        // The fields are public and mutable. label stays null until a caller sets it.
        label = null;
        index = 0;
    }

    /** 主题名. */
    public String label;
    /** 主题Index. */
    public int index;
}
