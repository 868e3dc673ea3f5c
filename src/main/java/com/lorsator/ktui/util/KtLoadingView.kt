package com.lorsator.ktui.util

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorsator.ktui.R
import kotlin.concurrent.thread

class KtLoadingView : FrameLayout {
    val imageView = ImageView(context)
    var steep = 12
    var time = 40L

    /**
     * No initXML here, so no icon is added and no ticker starts.
     */
    constructor(context: Context) : super(context) {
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
        setColor(Color.BLACK)
        imageView.setImageResource(R.mipmap.kt_icon_loading)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageView, params)
        imageView.rotationX = 0.5f
        imageView.rotationY = 0.5f
        var i = 0
        // Background ticker, started once the view is first attached, that steps the icon's
        // rotation until the view is detached
        post { thread {
            while (isRun) {
                Thread.sleep(time)
                post {
                    // Each tick turns 360/steep degrees. With 12 steps every 40 ms, a full turn
                    // takes 480 ms.
                    imageView.rotation = 360f / steep * i++
                    if (i >= steep) i = 0
                }
            }
        } }
    }

    fun setImageResource(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setColor(color: Int) {
        imageView.setColorFilter(color)
    }

    /**
     * Initialized before any constructor body runs, so it is already true when the ticker thread
     * starts.
     */
    private var isRun = true
    override fun onDetachedFromWindow() {
        // Ends the ticker loop. Only initXML starts it, so reattaching does not resume rotation.
        isRun = false
        super.onDetachedFromWindow()
    }


}
