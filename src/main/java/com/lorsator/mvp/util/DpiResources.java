/*
 * A Resources subclass that rewrites display metrics so density equals the screen width (or
 * height) in pixels divided by a configured dpi. As a result, the whole screen spans that many dp.
 * The setting is static: setDpi applies it at once to the system metrics, and every
 * getDisplayMetrics call on any instance applies it again. A dpi of 0 or less skips the rewriting.
 */
package com.lorsator.mvp.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 按指定 dpi 调整屏幕密度的 Resources
 */
public class DpiResources extends Resources {

    private static int dpi;
    private static boolean isHeight;       //是否按屏幕高度计算

    public DpiResources(Resources resources) {
        // Built from the wrapped resources' assets, metrics and configuration.
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        // The returned object's fields are rewritten before it is handed back.
        DisplayMetrics displayMetrics = super.getDisplayMetrics();
        if (dpi > 0) {
            initDpi(displayMetrics);
        }
        return displayMetrics;
    }

    //按屏幕宽度设置 dpi
    public static void setDpi(int dpi) {
        setDpi(dpi, false);
    }

    //设置 dpi，isHeight 为 true 时按屏幕高度计算
    public static void setDpi(int dpi, boolean isHeight) {
        DpiResources.dpi = dpi;
        DpiResources.isHeight = isHeight;
        if (dpi > 0) {
            initDpi(Resources.getSystem().getDisplayMetrics());
        }
    }

    public static int getDpi() {
        return dpi;
    }

    private static void initDpi(DisplayMetrics metrics) {
        if (isHeight) {
            //density = heightPixels / dpi
            metrics.densityDpi = dpi;
            // Example: heightPixels 1920 with dpi 640 gives a density of 3.0.
            metrics.density = metrics.heightPixels * 1.0f / dpi;
        } else {
            //density = widthPixels / dpi
            metrics.densityDpi = dpi;
            // Example: widthPixels 1080 with dpi 360 gives a density of 3.0, so a view 360 dp wide
            // fills the width.
            metrics.density = metrics.widthPixels * 1.0f / dpi;
        }
        // Making sp equal to dp means text size ignores the user's font scale.
        metrics.scaledDensity = metrics.density;
    }

}
