/*
 * Opaque ARGB ints in mutable static fields; JsonRecyclerView reads mainColor and textColor.
 */
package com.lorsator.logger.util;

/**
 * Colours of the logger pages.
 */
public class LoggerTools {
    public static int mainColor = 0xFF2F6BFF;
    public static int textColor = 0xFF333333;
    public static int selectColor = 0xFFE3ECFF;
    public static int whiteColor = 0xFFFFFFFF;
}
