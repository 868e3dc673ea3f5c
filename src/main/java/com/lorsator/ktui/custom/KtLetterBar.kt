/*
 * Vertical letter index. onDraw splits the padded height into equal rows, one per char, and
 * onTouchEvent maps a touch's y into the same rows. index holds the touched row, or -1 when no
 * touch is active, and onDraw colours that row with selectTextColor. The caller fills titles with
 * setTitle so that a letter from onLetterChanged can be turned into a list position with
 * getTitleIndex.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lorsator.ktui.ktPx
import com.lorsator.ktui.util.KtColor

/**
 * Index bar: chars are drawn top to bottom; touching picks the char under the finger, reports it
 * once per change through onLetterChanged and shows selectBg until released.
 */
open class KtLetterBar : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var textColor: Int = KtColor.textLight
    var selectTextColor: Int = KtColor.main

    /** px */
    var textSize: Int = ktPx(11.0)
    var bold = false
    var chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
    var onLetterChanged: ((String, Int) -> Unit)? = null

    /** Letter → position of the header row of its group in the list the bar indexes. */
    private val titles = HashMap<String, Int>()

    /**
     * JvmName keeps this from clashing with the JVM setter that the onLetterChanged property
     * already generates with the same parameter type.
     */
    @JvmName("setOnLetterChangedFn")
    fun setOnLetterChanged(on: (String, Int) -> Unit) {
        onLetterChanged = on
    }

    fun setTitle(letter: String, position: Int) {
        titles[letter] = position
    }

    fun getTitleIndex(letter: String): Int? = titles[letter]

    fun clearTitles() = titles.clear()
    var normalBg: Drawable? = null
    var selectBg: Drawable? = null

    private var index = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is twice the text size plus horizontal padding, unless the parent fixes it. Height
        // comes from the parent's spec.
        setMeasuredDimension(
            resolveSize(textSize * 2 + paddingLeft + paddingRight, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (chars.isEmpty()) return
        val h = (height - paddingTop - paddingBottom).toFloat() / chars.length
        paint.textSize = textSize.toFloat()
        paint.isFakeBoldText = bold
        chars.forEachIndexed { i, c ->
            paint.color = if (i == index) selectTextColor else textColor
            // Subtracting half of descent plus ascent centres the glyph in its row. For example,
            // 27 chars in 540 px give 20 px rows, so row 2 is centred at 50 px below the top
            // padding.
            val y = paddingTop + h * i + h / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(c.toString(), width / 2f, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (chars.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (selectBg != null) background = selectBg
                // Touch y maps to a row. With no padding, at y 105 on a 540 px bar with 27 chars,
                // 105 / 540 × 27 = 5.25, which gives index 5, "F". Touches above or below the bar
                // clamp to the first or last char.
                val i = ((event.y - paddingTop) / (height - paddingTop - paddingBottom) * chars.length).toInt()
                    .coerceIn(0, chars.length - 1)
                if (i != index) {
                    index = i
                    onLetterChanged?.invoke(chars[i].toString(), i)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // normalBg is restored even when it is null, which clears the background.
                background = normalBg
                index = -1
                invalidate()
            }
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true
    }
}
