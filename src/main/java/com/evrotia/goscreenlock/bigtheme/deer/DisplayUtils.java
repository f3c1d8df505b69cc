package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.Context;

/**
 * Encapsulation various display operations.
 */
public final class DisplayUtils {
    /**
     * 获取默认内边距。
     *
     * @param context
     *            上下文
     * @return 默认的内边距长度
     */
    public static int getDefaultPadding(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels, rounded to the nearest pixel. For example, density 1.5 gives 8
        // px and density 2.0 gives 10 px.
        int normalPadding = (int) (5 * scale + 0.5f);
        return normalPadding;
    }

}
