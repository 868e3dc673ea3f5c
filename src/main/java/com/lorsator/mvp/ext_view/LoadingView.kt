/*
 * Shows a loading icon that spins in discrete jumps: a timer block sets the image rotation to the
 * next of steep evenly spaced angles on each tick. The image is added and the timer started during
 * construction, after any XML color, step count and interval are read. Detaching stops and drops
 * the timer, and reattaching starts a new one from angle zero.
 */
package com.lorsator.mvp.ext_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.lorsator.mvp.R
import com.lorsator.mvp.ext_java.AsyncTimer
import com.lorsator.mvp.ext_java.timer

/**
 * 加载图标，按 time 间隔分 steep 步旋转
 */
class LoadingView : FrameLayout {
    val imageView = ImageView(context)
    var steep = 12
    var time = 40L
    private var task: AsyncTimer? = null

    constructor(context: Context) : super(context) {
        addImageView()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML(attrs)
    }

    private fun initXML(attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.LoadingView).run {
            setColor(getColor(R.styleable.LoadingView_loading_color, Color.WHITE))
            // Step count and interval are read before addImageView starts the timer, so the XML
            // values apply from the first tick.
            steep = getInt(R.styleable.LoadingView_loading_step, steep)
            time = getInt(R.styleable.LoadingView_loading_time, time.toInt()).toLong()
            addImageView()
            recycle()
        }

    }

    private fun addImageView() {
        imageView.setImageResource(R.drawable.icon_loading)
        addView(imageView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        imageView.rotationX = 0.5f
        imageView.rotationY = 0.5f
        startTimer()
    }

    private fun startTimer() {
        var i = 0
        task = timer(0, time) {
            // With steep 12, i runs from 0 to 11, giving 0, 30 … 330 degrees, then wraps to 0, so
            // one full turn takes steep ticks.
            imageView.rotation = 360f / steep * i++
            if (i >= steep) i = 0
        }
    }

    fun setImageResource(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setColor(@ColorInt color: Int) {
        imageView.setColorFilter(color)
    }

    override fun onDetachedFromWindow() {
        task?.stop()
        task = null
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only after a detach has cleared task; the first attach still finds the timer
        // started by the constructor.
        if (task == null && imageView.parent == this) startTimer()
    }
}
