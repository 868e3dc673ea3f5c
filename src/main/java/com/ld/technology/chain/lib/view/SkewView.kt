/*
 * Draws one rectangle on a canvas sheared by skewX and skewY, filled with red, or with the view's
 * own background once that background has been turned into a bitmap shader. onMeasure takes the
 * size from the measure specs, does the one-time background conversion and shrinks the drawn
 * rectangle by the larger skew factor. onDraw then skews the canvas and draws that rectangle.
 */
package com.ld.technology.chain.lib.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.ld.technology.chain.R
import com.lorsator.ktui.util.KtColor
import com.lorsator.logger.LoeLogger
import kotlin.math.max

/**
 * 倾斜的view
 */
class SkewView : View {
    private val paint = Paint()
    /**
     * Shear factors read from styleable indexes 1 and 2; both stay 0 (no shear) when no attributes
     * are given.
     */
    private var skewX = 0f
    private var skewY = 0f
    private var w = 0f
    private var h = 0f
    /**
     * Size of the drawn rectangle, set on every measure.
     */
    private var w2 = 0f
    private var h2 = 0f
    private var bitmap: Bitmap? = null

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.SkewView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.SkewView, defStyleAttr, 0))
    }

    private fun initXML(typedArray: TypedArray? = null) {
        paint.isAntiAlias = true
        paint.color = KtColor.red
        typedArray?.apply {
            skewX = getFloat(1, skewX)
            skewY = getFloat(2, skewY)
        }
        // The typed array is recycled after its values are read; the no-attribute constructor
        // passes null, so the skew factors keep their defaults.
        typedArray?.recycle()
        bitmap = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        w = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        h = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        // Only on the first measure that has a background. The background is turned into a bitmap
        // at the measured size, which fills the skewed rect, then replaced with KtColor.alpha.
        if (bitmap == null && null != background && w > 0 && h > 0) {
            bitmap = background?.toBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
            paint.shader = BitmapShader(bitmap!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            background = null
            setBackgroundColor(KtColor.alpha)
        }
        // Example: skewX 0.5, skewY 0.2 and width 300 give skew 1.5 and w2 200, which leaves room
        // for the sheared edge inside the view.
        val skew = max(skewX, skewY) + 1f
        w2 = w / skew
        h2 = h / skew
        LoeLogger.d("$w - $h    $w2 - $h2")
        setMeasuredDimension(w.toInt(), h.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Shearing the canvas first moves each point of the rectangle, so with skewX 0.5 its
        // bottom-left corner (0, h2) is drawn at x = 0.5 × h2.
        canvas.skew(skewX, skewY)
        canvas.drawRect(0f, 0f, w2, h2, paint)
    }
}
