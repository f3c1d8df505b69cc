/*
 * Click handler for a launcher choice on the launcher preview screen. With a single candidate, the
 * theme is applied at once. Otherwise a dialog lists the candidates' names, titled in Chinese or
 * English by locale, and LauncherPickListener handles the pick.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;
import java.util.Locale;

final class LauncherChooserClickListener implements View.OnClickListener {
    final ViewPageGoLauncherActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            界面
     * @param launchers
     *            应用列表
     */
    LauncherChooserClickListener(ViewPageGoLauncherActivity activity, List launchers) {
        this.activity = activity;
        // launchers is a raw List. Each element is cast to LauncherItem when used, so an element
        // of any other type fails with ClassCastException on click.
        this.launchers = launchers;
    }

    @Override
    public final void onClick(View v) {
        // Only a size of exactly one skips the dialog. An empty list takes the else branch and
        // shows a dialog with no items.
        if (launchers.size() == 1) {
            ThemeApplier.applyTheme(activity, (LauncherItem) launchers.get(0));
        } else {
            // 生成应用名称列表
            String[] itemNames = new String[launchers.size()];
            // Names follow the list order, so dialog position i corresponds to launchers.get(i).
            for (int i = 0; i < launchers.size(); i++) {
                itemNames[i] = ((LauncherItem) launchers.get(i)).name;
            }

            // 设置标题内容，实现多语言
            String language = Locale.getDefault().getLanguage();
            String title;
            // The language code is compared exactly, so only "zh" gets the Chinese title and every
            // other locale gets English.
            if (language.equals("zh"))
                title = "请选择应用桌面"; // 中文环境
            else
                title = "Select a launcher to apply"; // 其它环境

            // 生成对话框，并注册应用选择事件
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setItems(itemNames, new LauncherPickListener(launchers, activity))
                    .setOnKeyListener(new DialogKeyListener()).show();
        }
    }

    /** 对应的应用列表. */
    private final List launchers;
}
