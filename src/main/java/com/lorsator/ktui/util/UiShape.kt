/*
 * Describes a GradientDrawable as loosely typed, nullable properties, and createDrawable builds a
 * new drawable from only the properties that are set. A String length is read as raw pixels. Any
 * other value is parsed from its text and multiplied by the system display density, as dp. For
 * sizes, MATCH_PARENT and WRAP_CONTENT pass through unchanged. ui_Shape creates an instance and
 * runs a configuration block on it. Each createDrawable call returns a fresh drawable, so one
 * UiShape can back many views.
 */
package com.lorsator.ktui.util

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup

class UiShape {

    var type: String? = null

    /**
     * One radius for all four corners. createDrawable applies it before corners.
     */
    var corner: Any? = null//dp
    var corners: Array<Any?>? = null

    var color: Int? = null
    var colors: Array<Int>? = null

    var width: Any? = null//dp
    var height: Any? = null//dp
    /**
     * Sets width and height together, and createDrawable uses it instead of width and height
     * whenever it is non-null.
     */
    var size: Any? = null//dp 相互冲突

    var strokeWidth: Any? = null//dp
    var strokeColor: Int? = null
    var strokeDash: Any? = null//dp
    var strokeGap: Any? = null//dp

    var gradient: String? = null
    var gradientRadius: Any? = null//only gradient 径向
    /**
     * Only 45-degree steps are used, for example -90 becomes 270, which is step 6, TOP_BOTTOM, and
     * 30 falls to step 0, LEFT_RIGHT.
     */
    var gradientAngle: Int? = null//only gradient 线性 角度（逆时针）
    var centerX: Double? = null//only gradient
    var centerY: Double? = null//only gradient


    /**
     * Null properties are skipped, so GradientDrawable keeps its own defaults for them. A type
     * string it does not recognize gives a rectangle.
     */
    fun createDrawable(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = when (type) {
            "oval" -> GradientDrawable.OVAL
            "line" -> GradientDrawable.LINE
            "ring" -> GradientDrawable.RING
            else -> GradientDrawable.RECTANGLE
        }
        if (corner != null) {
            val corner1 = corner
            // At density 3, corner = 4 gives 12f px, while corner = "4" gives 4f.
            val p = when (corner1) {
                is String -> corner1.toFloat()
                null -> 0f
                else -> corner1.toString().toFloat() * Resources.getSystem().displayMetrics.density
            }
            drawable.cornerRadius = p
        }
        if (corners != null)
            // corners must hold at least four entries, read as top-left, top-right, bottom-right
            // and bottom-left. Each value fills an x/y pair of slots: 0-1, 2-3, 4-5 and 6-7.
            drawable.cornerRadii = FloatArray(8).also {
                val p0 = when (val c0 = corners!![0]) {
                    is String -> c0.toFloat()
                    null -> 0f
                    else -> c0.toString().toFloat() * Resources.getSystem().displayMetrics.density
                }
                it[0] = p0.toFloat()
                it[1] = p0.toFloat()
                val p1 = when (val c1 = corners!![1]) {
                    is String -> c1.toFloat()
                    null -> 0f
                    else -> c1.toString().toFloat() * Resources.getSystem().displayMetrics.density
                }
                it[2] = p1.toFloat()
                it[3] = p1.toFloat()
                val p2 = when (val c2 = corners!![2]) {
                    is String -> c2.toFloat()
                    null -> 0f
                    else -> c2.toString().toFloat() * Resources.getSystem().displayMetrics.density
                }
                it[4] = p2.toFloat()
                it[5] = p2.toFloat()
                val p3 = when (val c3 = corners!![3]) {
                    is String -> c3.toFloat()
                    null -> 0f
                    else -> c3.toString().toFloat() * Resources.getSystem().displayMetrics.density
                }
                it[6] = p3.toFloat()
                it[7] = p3.toFloat()
            }
        if (color != null) drawable.setColor(color!!)
        if (colors != null) drawable.colors = colors!!.toIntArray()
        // A stroke is added only when strokeColor is set. A null width, dash or gap becomes 0, and
        // a dash width of 0 draws a solid line.
        if (strokeColor != null)
            // The stroke width must be an Int, so dp values are rounded by adding 0.5 before
            // truncating: 1 at density 2.625 gives 3.125, then 3.
            drawable.setStroke(
                when (strokeWidth) {
                    is String -> (strokeWidth as String).toInt()
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT -> strokeWidth as Int
                    null -> 0
                    else -> (strokeWidth.toString()
                        .toDouble() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                },
                strokeColor!!,
                when (strokeDash) {
                    is String -> (strokeDash as String).toFloat()
                    null -> 0f
                    else -> strokeDash.toString().toFloat() * Resources.getSystem().displayMetrics.density
                }, when (strokeGap) {
                    is String -> (strokeGap as String).toFloat()
                    // Without strokeGap, the gap equals the dash length, so dashes and spaces come
                    // out even.
                    null -> when (strokeDash) {
                        is String -> (strokeDash as String).toFloat()
                        null -> 0f
                        else -> strokeDash.toString().toFloat() * Resources.getSystem().displayMetrics.density
                    }
                    else -> strokeGap.toString().toFloat() * Resources.getSystem().displayMetrics.density
                }
            )
        // The center is set only when both coordinates exist. They go through unscaled, as
        // positions relative to the bounds.
        if (centerX != null && centerY != null) drawable.setGradientCenter(centerX!!.toFloat(), centerY!!.toFloat())
        if (gradient != null)
            // Any gradient value other than "radial" or "sweep" selects a linear gradient.
            drawable.gradientType = when (gradient) {
                "radial" -> GradientDrawable.RADIAL_GRADIENT.also {
                    // The radius is applied only for radial gradients, inside the block that picks
                    // the type.
                    if (gradientRadius != null)
                        drawable.gradientRadius = when (gradientRadius) {
                            is String -> (gradientRadius as String).toFloat()
                            null -> return@also
                            else -> gradientRadius.toString().toFloat() * Resources.getSystem().displayMetrics.density
                        }
                }
                "sweep" -> GradientDrawable.SWEEP_GRADIENT
                else -> GradientDrawable.LINEAR_GRADIENT
            }
        if (gradientAngle != null)
            drawable.orientation =
                when (((gradientAngle!! + 360) % 360) / 45) {
                    1 -> GradientDrawable.Orientation.BL_TR
                    2 -> GradientDrawable.Orientation.BOTTOM_TOP
                    3 -> GradientDrawable.Orientation.BR_TL
                    4 -> GradientDrawable.Orientation.RIGHT_LEFT
                    5 -> GradientDrawable.Orientation.TR_BL
                    6 -> GradientDrawable.Orientation.TOP_BOTTOM
                    7 -> GradientDrawable.Orientation.TL_BR
                    else -> GradientDrawable.Orientation.LEFT_RIGHT
                }
        // size 24 at density 2 gives setSize(48, 48), and width and height are then ignored.
        if (size != null) {
            val p = when (size) {
                is String -> (size as String).toInt()
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT -> size as Int
                else -> (size.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            }
            drawable.setSize(p, p)
        } else if (width != null || height != null) {
            // A missing side becomes Int 0 and scales to 0, so setting only width gives a height
            // of 0.
            val w = width ?: 0
            val p1 = when (w) {
                is String -> w.toInt()
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT -> w as Int
                else -> (w.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            }
            val h = height ?: 0
            val p2 = when (h) {
                is String -> h.toInt()
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT -> h as Int
                else -> (h.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            }
            drawable.setSize(p1, p2)
        }
        return drawable
    }


}

/**
 * The block runs with the new UiShape as its receiver. With a null block, the shape keeps all
 * defaults, and createDrawable turns it into a plain rectangle.
 */
fun ui_Shape(block: (UiShape.() -> Unit)? = null): UiShape {
    return UiShape().also { block?.invoke(it) }
}
