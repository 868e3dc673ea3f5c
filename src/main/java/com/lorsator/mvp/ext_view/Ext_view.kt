package com.lorsator.mvp.ext_view

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A tap counts only when more than [interval] ms have passed since the last counted tap; [onClick]
 * then runs [delay] ms later.
 */
fun View.setDelayClickListener(delay: Long = 0, interval: Long = 1200, onClick: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClick > interval) {
            lastClick = System.currentTimeMillis()
            if (delay > 0) postDelayed({ onClick(it) }, delay) else onClick(it)
        }
    }
}

/** [on] gets the whole text after every change. */
fun TextView.addTextAfterListener(on: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            on(s.toString())
        }
    })
}

/** [on] runs when the keyboard's search (or enter) key is pressed. */
fun TextView.setOnEditorSearchListener(on: () -> Unit) {
    imeOptions = EditorInfo.IME_ACTION_SEARCH
    setOnEditorActionListener { _, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.action == android.view.KeyEvent.ACTION_DOWN) {
            on()
            true
        } else false
    }
}

fun ViewPager.addOnPageSelectedListener(on: (Int) -> Unit) {
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            on(position)
        }
    })
}

/** Makes taps on [view] reach the list's item-child click listeners. */
fun BaseViewHolder.addOnClickView(view: View) {
    addOnClickListener(view.id)
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** Whether the touch [ev] (screen coordinates) lies within this view. */
fun View.inRangeOfView(ev: MotionEvent): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return ev.rawX >= location[0] && ev.rawX <= location[0] + width && ev.rawY >= location[1] && ev.rawY <= location[1] + height
}

val TextView.textString: String
    get() = text.toString()
