/*
 * A shared palette of mutable color ints in ARGB form, so any caller can read a color or reassign
 * it at runtime from one object.
 */
package com.lorsator.ktui.util

@Suppress("unused")
object KtColor {
    /**
     * Zero as an ARGB color int is fully transparent.
     */
    var alpha: Int = 0
    /**
     * A hex literal above Int.MAX_VALUE is a Long in Kotlin, so toInt() is needed; it keeps the
     * same 32 bits, giving a negative Int that Android reads as the same ARGB color.
     */
    var main: Int = 0xFF226AFF.toInt()
    var black: Int = 0xFF000000.toInt()
    var text: Int = 0xFF282B2F.toInt()
    var textLight: Int = 0xFF585B5F.toInt()
    var grayDeep: Int = 0xFF787B7F.toInt()
    var gray: Int = 0xFF989B9F.toInt()
    var grayLight: Int = 0xFFB8BBBF.toInt()
    var lineDeep: Int = 0xFFD0D3D7.toInt()
    var line: Int = 0xFFE8EBEF.toInt()
    var bgDeep: Int = 0xFFF0F2F5.toInt()
    var bg: Int = 0xFFF5F7FA.toInt()
    var bgLight: Int = 0xFFF9FAFC.toInt()
    var white: Int = 0xFFFFFFFF.toInt()
    var red: Int = 0xFFF63C54.toInt()
    var orange: Int = 0xFFF9B423.toInt()
    var yellow: Int = 0xFFE0E015.toInt()
    var green: Int = 0xFF55D13A.toInt()
    var cyan: Int = 0xFF17D6C6.toInt()
    var blue: Int = 0xFF46B4EB.toInt()
    var purple: Int = 0xFFB54FE6.toInt()
    var pink: Int = 0xFFF8A5BA.toInt()

}
