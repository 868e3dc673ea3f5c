/*
 * A frame layout whose background is a GradientDrawable built from nullable shape fields: type,
 * corners, fill colour or gradient colours, gradient type, centre, radius, angle and stroke. The
 * XML constructors fill these fields from ShapeView styled attributes. Each read sits in its own
 * try block, so an absent or malformed attribute only logs an error and leaves that field null.
 * createDrawable then turns the non-null fields into the background. Changing a field later has no
 * visible effect until a new createDrawable result is assigned to background.
 */
package com.lorsator.ktui.other

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getFloatOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.content.res.getStringOrThrow
import com.lorsator.ktui.KtFrameLayout
import com.lorsator.ktui.R
import com.lorsator.ktui.ktPx
import com.lorsator.ktui.util.UiShape

/**
 *
 * <shape-[rect|line|oval|ring]
 * //矩形圆角
 * corner[dp]：
 * corners="4,4,4,4"
 * //字符串颜色[color|gradient]：
 * color="#fff或@color/main"
 * colors="#fff,#0f0,#00f"
 * gradientAngle[0,45,90,135,180,225,270,315]
 *
 * //渐变类型
 * gradient=["sweep","linear","radial"]
 * 渐变中心和半径：radial
 * centerX
 * centerY
 * gradientRadius
 *
 * //描边
 * strokeColor="#000"
 * strokeWidth[dp]
 * strokeDash[dp]：虚线长度
 * strokeGap[dp]：虚线间隔
 * />
 */
class ShapeView : KtFrameLayout {
    var type: String? = null// [rect|line|oval|ring]
    var corner: Float? = null// 四个角的圆角大小
    var corners: Array<Float>? = null// 每个角的圆角大小 左上，右上，右下，左下
    var color: Int? = null// 内部填充颜色
    var colors: Array<Int>? = null// 内部填充渐变颜色
    var gradient: String? = null// 渐变类型["sweep","linear","radial"]
    var centerX: Double? = null
    var centerY: Double? = null
    var gradientAngle: Int? = null// [0,45,90,135,180,225,270,315]
    var gradientRadius: Float? = null  // 渐变半径
    var strokeColor: Int? = null  // 描边颜色
    var strokeWidth: Float? = null  // 描边宽度
    var strokeDash: Float? = null   // 描边破折号宽度
    var strokeGap: Float? = null   // 描边间隙宽度

    /**
     * No attributes are read here, so every field stays null and the background is a plain
     * rectangle drawable.
     */
    constructor(context: Context) : super(context) {
        initXML()
    }

    @SuppressLint("Recycle", "CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // initXML recycles this TypedArray once it has read every attribute.
        initXML(context.obtainStyledAttributes(attrs, R.styleable.ShapeView))
    }

    @SuppressLint("Recycle", "CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.ShapeView, defStyleAttr, 0))
    }

    private fun initXML(arr: TypedArray? = null) {
        arr?.run {
            //基础形状["rect|line|oval|ring"]
            try {
                // Any enum value other than 1 to 3 gives "rect". An absent attribute throws and
                // leaves type null, which createDrawable also draws as a rectangle.
                type = when (getIntOrThrow(R.styleable.ShapeView_shape_type)) {
                    1 -> "line" // 线
                    2 -> "ring" // 环
                    3 -> "oval" // 椭圆
                    else -> "rect" // 矩形
                }
            } catch (e: Exception) {
                Log.e("KtUiRuntime", "" + e)
            }
            //矩形圆角["4","8","12","16"]
            try {
                corner = getDimensionOrThrow(R.styleable.ShapeView_shape_corner)
            } catch (e: Exception) {
                Log.e("KtUiRuntime", "" + e)
            }
            //每个角的圆角["4,4,4,4"]
            try {
                // Parses the attribute as a string, for example "4,4,4,4" becomes four values of
                // ktPx(4.0). A non-numeric part throws, so corners stays null. A list shorter than
                // four is stored but ignored by createDrawable.
                corners = getStringOrThrow(R.styleable.ShapeView_shape_corners).split(",").map { ktPx(it.toDouble()).toFloat() }.toTypedArray()
            } catch (e: Exception) {
                Log.e("KtUiRuntime", "" + e)
            }
            //填充颜色
            try {
                color = getColorOrThrow(R.styleable.ShapeView_shape_color)
            } catch (e: Exception) {
                Log.e("KtUiRuntime", "" + e)
            }
            //字符串颜色组["#fff,#0f0,#00f"]
            try {
                // Color.parseColor throws on an unknown colour string. The outer catch then skips
                // the whole block, so gradient type, centre, angle and radius are read only when
                // colors parses.
                colors = getStringOrThrow(R.styleable.ShapeView_shape_colors).split(",").map { Color.parseColor(it) }.toTypedArray()
                //渐变类型["sweep","linear","radial"]
                gradient = when (getInt(R.styleable.ShapeView_shape_gradient, 0)) {
                    1 -> "radial" // 定向渐层
                    2 -> "sweep" // 扫描渐层
                    else -> "linear" //线性渐层
                }
                // 渐变中心
                try {
                    centerX = getFloatOrThrow(R.styleable.ShapeView_shape_centerX).toDouble()
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
                try {
                    centerY = getFloatOrThrow(R.styleable.ShapeView_shape_centerY).toDouble()
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
                //线性渐变角度
                gradientAngle = getInt(R.styleable.ShapeView_shape_gradientAngle, 0)
                //定向渐层半径
                try {
                    gradientRadius = getDimensionOrThrow(R.styleable.ShapeView_shape_gradientRadius)
                } catch (e: Exception) {
                    Log.e("KtUiRuntime", "" + e)
                }
            } catch (e: Exception) {
                Log.e("KtUiRuntime", "" + e)
            }
            //描边
            try {
                // strokeColor is required: if it is absent, the throw skips the lines below and no
                // stroke is drawn. Otherwise the width defaults to 1 px, and dash and gap default
                // to ktPx(2.0).
                strokeColor = getColorOrThrow(R.styleable.ShapeView_shape_strokeColor) // 描边颜色
                strokeWidth = getDimension(R.styleable.ShapeView_shape_strokeWidth, 1f)
                strokeDash = getDimension(R.styleable.ShapeView_shape_strokeDash, ktPx(2.0).toFloat())
                strokeGap = getDimension(R.styleable.ShapeView_shape_strokeGap, ktPx(2.0).toFloat())
            } catch (e: Exception) {
                Log.e("KtUiRuntime", "" + e)
            }
            // Called after every try block, so the array is released whichever attributes were
            // missing.
            recycle()
        }
        background = createDrawable()
    }

    /**
     * Builds the background from a UiShape instead of this view's fields. The fields stay
     * unchanged, so a later assignment of createDrawable() would replace this background.
     */
    fun setShape(block: (UiShape.() -> Unit)? = null) {
        val shape = UiShape()
        block?.invoke(shape)
        background = shape.createDrawable()
    }

    fun createDrawable(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = when (type) {
            "oval" -> GradientDrawable.OVAL
            "line" -> GradientDrawable.LINE
            "ring" -> GradientDrawable.RING
            else -> GradientDrawable.RECTANGLE
        }
        corner?.let {
            drawable.cornerRadius = it
        }
        // Runs after corner, so when both are set the per-corner radii are applied last. Elements
        // beyond the fourth are ignored.
        corners?.takeIf { it.size >= 4 }?.let {
            // Each corner gets the same x and y radius, in the order top-left, top-right,
            // bottom-right, bottom-left.
            drawable.cornerRadii = floatArrayOf(
                it[0], it[0],
                it[1], it[1],
                it[2], it[2],
                it[3], it[3],
            )
        }
        color?.let {
            drawable.setColor(it)
        }
        // Set after color, so when both are present the gradient colours are applied last.
        colors?.let {
            drawable.colors = it.toIntArray()
        }
        strokeColor?.let {
            // The width is truncated to whole pixels, for example 1.5 becomes 1. The gap falls
            // back to the dash and then to 6. From XML all three are set together, so these
            // fallbacks only matter for fields assigned in code.
            drawable.setStroke((strokeWidth ?: 1f).toInt(), it, strokeDash ?: 6f, strokeGap ?: strokeDash ?: 6f)
        }
        // Both coordinates are needed. GradientDrawable treats them as fractions of the bounds, so
        // 0.5 and 0.5 is the middle.
        if (centerX != null && centerY != null) {
            drawable.setGradientCenter(centerX!!.toFloat(), centerY!!.toFloat())
        }
        gradient?.let {
            drawable.gradientType = when (it) {
                "radial" -> {
                    // The radius is set in pixels and only for the radial type. It is assigned
                    // inside the branch, before the type itself.
                    gradientRadius?.let { r ->
                        drawable.gradientRadius = r
                    }
                    GradientDrawable.RADIAL_GRADIENT
                } // 定向渐层
                "sweep" -> {
                    GradientDrawable.SWEEP_GRADIENT
                } // 扫描渐层
                else -> {
                    GradientDrawable.LINEAR_GRADIENT
                } //线性渐层
            }
        }
        gradientAngle?.let {
            // Snaps the angle down to a multiple of 45. For example, 90 gives 2, which is
            // BOTTOM_TOP; -45 becomes 315, which gives 7, which is TL_BR; and 100 also gives 2.
            // Below -360 the remainder stays negative, so -450 gives -2 and falls to LEFT_RIGHT.
            drawable.orientation = when (((it + 360) % 360) / 45) {
                1 -> GradientDrawable.Orientation.BL_TR
                2 -> GradientDrawable.Orientation.BOTTOM_TOP
                3 -> GradientDrawable.Orientation.BR_TL
                4 -> GradientDrawable.Orientation.RIGHT_LEFT
                5 -> GradientDrawable.Orientation.TR_BL
                6 -> GradientDrawable.Orientation.TOP_BOTTOM
                7 -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
        }
        return drawable
    }
}
