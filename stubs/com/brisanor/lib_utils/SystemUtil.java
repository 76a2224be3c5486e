package com.brisanor.lib_utils;

import android.util.DisplayMetrics;

/**
 * Stand-in for the maker's utility library (not served by any registry): only what lib_widgets
 * calls, computed from the running Application's display metrics.
 */
public class SystemUtil {

    /**
     * @return {width, height} of the screen in px
     */
    public static int[] getScreenPixels() {
        DisplayMetrics metrics = metrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / metrics().density + 0.5f);
    }

    private static DisplayMetrics metrics() {
        return AppUtil.getApp().getResources().getDisplayMetrics();
    }
}
