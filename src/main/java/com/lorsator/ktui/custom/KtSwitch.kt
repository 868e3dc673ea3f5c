/*
 * Draws a pill-shaped switch and flips its checked state on a tap. onMeasure sets the track size w
 * by h from the ratio rate, and derives from it the corner radius and the inset kept free for the
 * shadow. onDraw reads those values plus mAnimate to place the knob and paint the track, and
 * requests further frames so that mAnimate steps down toward 0. The setters change isChecked, may
 * restart mAnimate at 1, and may call onChecked. onTouchEvent sends a finished tap to setChecked.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getFloatOrThrow
import com.lorsator.ktui.R
import com.lorsator.ktui.util.KtColor

/**
 * 开关控件
 */
open class KtSwitch : View {

    constructor(context: Context) : super(context) {
        // A switch built in code has no styled attributes, so every field keeps its initializer.
        initXML(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtSwitch))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initXML(context.obtainStyledAttributes(attrs, R.styleable.KtSwitch, defStyleAttr, 0))
    }

    /**
     * Height-to-width ratio of the track. onMeasure uses it to derive whichever side is not given
     * exactly, and kt_rate overrides it.
     */
    internal var rate = 0.53

    internal var unEnableColor = KtColor.grayLight
    internal var mainColor = KtColor.main
    internal var baseColor = KtColor.white
    /**
     * The setter is internal, so outside the module the state changes only through setChecked,
     * setCheckedNoAnimate or setCheckedNoListener.
     */
    var isChecked: Boolean = false
        internal set
    /**
     * When this is false, onTouchEvent hands every event to View, and onDraw fills the track with
     * unEnableColor instead of mainColor.
     */
    var isEnable: Boolean = true
        internal set

    internal var onChecked: ((Boolean) -> Unit)? = null

    /**
     * w and h are the track size in pixels without padding or shadow inset, and r is half of h.
     * off is the inset kept around the track for the shadow, and offX and offY are the track's
     * top-left corner. onMeasure sets all of them and onDraw reads them.
     */
    private var w = 0
    private var h = 0
    private var r = 0f
    private var off = 0f
    private var offX = 0f
    private var offY = 0f

    /**
     * Set true on ACTION_DOWN and kept true while the finger stays inside the view. A tap toggles
     * only if it is still true at ACTION_UP.
     */
    private var isDown = false

    /**
     * One paint is reused for every shape, so each draw step sets its own colour and shadow, and
     * the xfermode is cleared after use.
     */
    private val mPaint = Paint()
    /**
     * 初始化 XML
     */
    private fun initXML(typedArray: TypedArray?) {
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // The software layer set above lets setShadowLayer draw on shapes, because
        // hardware-accelerated drawing on older Android versions supports it only for text. Each
        // attribute is read only when present, so missing ones keep their initializers, and the
        // TypedArray must not be used after recycle.
        typedArray?.run {
            if (hasValue(R.styleable.KtSwitch_kt_rate)) {
                rate = getFloatOrThrow(R.styleable.KtSwitch_kt_rate).toDouble()
            }
            if (hasValue(R.styleable.KtSwitch_kt_unEnableColor)) {
                unEnableColor = getColorOrThrow(R.styleable.KtSwitch_kt_unEnableColor)
            }
            if (hasValue(R.styleable.KtSwitch_kt_mainColor)) {
                mainColor = getColorOrThrow(R.styleable.KtSwitch_kt_mainColor)
            }
            if (hasValue(R.styleable.KtSwitch_kt_baseColor)) {
                baseColor = getColorOrThrow(R.styleable.KtSwitch_kt_baseColor)
            }
            if (hasValue(R.styleable.KtSwitch_kt_isChecked)) {
                isChecked = getBooleanOrThrow(R.styleable.KtSwitch_kt_isChecked)
            }
            if (hasValue(R.styleable.KtSwitch_kt_isEnable)) {
                isEnable = getBooleanOrThrow(R.styleable.KtSwitch_kt_isEnable)
            }
            recycle()
        }
    }

    /**
     * A side that is not given EXACTLY, or that has no room left after padding, is derived from
     * the other side through rate. Example with rate 0.53, no padding, width EXACTLY 100 and
     * height wrap_content: w stays 100, h becomes 53, r is 26.5 and off is 5, so the measured size
     * is 110 by 65. The 2.4 times off added to the height leaves room for the downward shadow.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        w = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        h = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        if (w <= 0 || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            w = (h / rate).toInt()
        }
        // When neither side is exact, w is first computed from the height's size, and h is then
        // recomputed from that w.
        if (h <= 0 || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            h = (w * rate).toInt()
        }

        r = h / 2f

        off = w * 0.05f
        offX = off + paddingLeft
        offY = off + paddingTop
        setMeasuredDimension((w + off * 2).toInt() + paddingLeft + paddingRight, (h + off * 2.4).toInt() + paddingTop + paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true

        // Moves the slide on by one frame: mAnimate falls by 0.15 per draw and snaps to 0 once it
        // is 0.1 or less.
        mAnimate = if (mAnimate - 0.1f > 0) mAnimate - 0.15f else 0f

        // Fraction of the way to the checked position. It is 1 when settled checked, 0 when
        // settled unchecked, and moves toward the new state as mAnimate falls.
        var checkRate = if (isChecked) 1 - mAnimate else mAnimate
        val un = 1 - checkRate > 0
        // Turned into the knob's x offset in pixels. The knob centre goes from offX + r - 1 at
        // fraction 0 to offX + w - r - 1 at fraction 1, so with w 100 and h 53 it travels 47
        // pixels.
        checkRate = (w - h) * checkRate - 1

        //主色背景
        mPaint.color = if (isEnable) mainColor else unEnableColor
        mPaint.setShadowLayer(off + 2, 0f, off * 0.2f, 0x22000000)
        // Whole track in the active or the disabled colour, with a soft shadow pushed downward.
        canvas.drawRoundRect(RectF(offX, offY, offX + w, offY + h), r, r, mPaint)

        mPaint.color = baseColor
        mPaint.setShadowLayer(0f, 0f, 0f, 0x00000000)
        // Base colour covers the track from the knob's left edge to the right end, so the main
        // colour shows only to the left of the knob: almost the whole track when checked, none
        // when unchecked. The rectangle is slightly larger than the track, which covers the
        // track's edge pixels.
        canvas.drawRoundRect(RectF(offX + checkRate, offY - 0.5f, offX + w + 1f, offY + h + 0.5f), r, r, mPaint)

        //裁切层
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)


        //裁切区域
        mPaint.color = baseColor
        mPaint.setShadowLayer(0f, 0f, 0f, 0x00000000)
        // The same shape, drawn again inside the offscreen layer, serves as the mask for the
        // SRC_IN step.
        canvas.drawRoundRect(RectF(offX + checkRate, offY - 0.5f, offX + w + 1f, offY + h + 0.5f), r, r, mPaint)

        // SRC_IN keeps the knob and its shadow only where the mask was drawn, so neither spreads
        // outside the track shape.
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        //圆形滑块
        mPaint.color = baseColor
        mPaint.setShadowLayer(off + 2, 0f, off * 0.2f + 1, 0x22000000)
        canvas.drawCircle(offX + r + checkRate, offY + r, r, mPaint)

        // The xfermode is cleared so that later draws with this paint are not masked; restore then
        // puts the layer onto the canvas.
        mPaint.xfermode = null

        canvas.restore()


        // While the fraction is below 1, that is in any state except settled checked, the paint is
        // reset and another frame is requested.
        if (un) {
            mPaint.reset()

            invalidate()
        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only an enabled switch consumes down and move here. A tap toggles through setChecked,
        // which animates and notifies. ACTION_UP and any other action still go on to
        // View.onTouchEvent.
        if (isEnable) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isDown = true
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Leaving the view cancels the pending tap, and moving back inside arms it
                    // again.
                    isDown = inRangeOfView(event)
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    if (isDown) {
                        setChecked(!isChecked)
                    }
                    isDown = false
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Compares the event's raw screen coordinates with the view's rectangle on screen, edges
     * included.
     */
    private fun inRangeOfView(ev: MotionEvent): Boolean {
        val location = IntArray(2)
        getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        if (ev.rawX < x || ev.rawX > x + width || ev.rawY < y || ev.rawY > y + height) {
            return false
        }
        return true
    }

    /**
     * Slide still left to run, from 1 (just started) to 0 (settled). The animated setters set it
     * to 1 and onDraw counts it down.
     */
    private var mAnimate = 0f


    /**
     * Animates to the new state without calling onChecked, and does nothing when the state already
     * matches.
     */
    fun setCheckedNoListener(checked: Boolean) {
        if (isChecked != checked) {
            mAnimate = 1f
            isChecked = checked
            invalidate()
        }
    }

    /**
     * Calls onChecked but leaves mAnimate alone, so the knob jumps to its new side on the next
     * draw unless a slide is already running.
     */
    fun setCheckedNoAnimate(checked: Boolean) {
        if (isChecked != checked) {
            isChecked = checked
            onChecked?.run {
                invoke(checked)
            }
            invalidate()
        }
    }

    /**
     * Animates and notifies, and this is the path taps use. An unchanged value returns early, so
     * the listener never fires twice for the same state.
     */
    fun setChecked(checked: Boolean) {
        if (isChecked != checked) {
            mAnimate = 1f
            isChecked = checked
            onChecked?.run {
                invoke(checked)
            }
            invalidate()
        }
    }

    /**
     * Only repaints; onTouchEvent checks isEnable again on each event.
     */
    fun setEnable(isEnable: Boolean) {
        this.isEnable = isEnable
        invalidate()
    }

    /**
     * Only one listener is kept, and a new one replaces the old.
     */
    fun setOnChecked(onChecked: (Boolean) -> Unit) {
        this.onChecked = onChecked
    }


}
