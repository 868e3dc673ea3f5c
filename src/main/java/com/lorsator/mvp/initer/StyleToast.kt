/*
 * Shows an inflated layout as an overlay window on an activity, fades it in, keeps it up for a
 * delay, then fades it out and removes the window. show adds the layout to the activity's
 * WindowManager and sets the text. It then runs a fade-in, or a short pulse if the layout is
 * already showing, and restarts a main-looper DelayTask that later calls end. end starts the
 * fade-out, whose listener hides and detaches the layout. For FragmentActivity hosts, a lifecycle
 * observer also removes the view on destroy.
 */
package com.lorsator.mvp.initer

import android.app.Activity
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorsator.mvp.R
import com.lorsator.mvp.ext_app.inflate

open class StyleToast(private val activity: Activity, reLayout: Int) {
    private var isShow = false
    private var task: DelayTask? = null


    private val params = WindowManager.LayoutParams()
    private val layout: ViewGroup
    private val content: View
    /**
     * Default display time in milliseconds used by show, so the fade-out starts 1.8 s after the
     * latest show call.
     */
    var duration = 1800
    /**
     * params.gravity is copied from this value once, during init.
     */
    var gravity = Gravity.CENTER
    private val startAnimation: Animation
    private val centerAnimation: Animation
    private val endAnimation: Animation

    init {
        layout = inflate(activity, reLayout, null) as ViewGroup
        // Animations run on this first child, not on the outer window view.
        content = layout.getChildAt(0)
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.gravity = gravity
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION
        params.format = PixelFormat.TRANSLUCENT
        // Touches and focus pass through to the activity underneath, and the screen stays on while
        // the overlay is attached.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layout.visibility = GONE
        startAnimation = AlphaAnimation(0f, 1f)
        startAnimation.duration = 500
        // Dips only slightly below full opacity, as a pulse when a new message arrives while the
        // toast is already visible.
        centerAnimation = AlphaAnimation(0.92f, 1f)
        centerAnimation.duration = 500
        endAnimation = AlphaAnimation(1f, 0f)
        endAnimation.duration = 500
        endAnimation.interpolator = AccelerateInterpolator()
        endAnimation.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            // Hides and detaches the window, so that the next show can add it again.
            override fun onAnimationEnd(animation: Animation) {
                layout.visibility = GONE
                try {
                    // This throws when the layout is no longer attached, which is ignored here.
                    activity.windowManager.removeView(layout)
                } catch (e: Exception) {
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // Other activity types get no destroy-time cleanup.
        if (activity is FragmentActivity) {
            activity.lifecycle.addObserver(object :
                LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    try {
                        activity.windowManager.removeViewImmediate(layout)
                    } catch (e: Exception) {
                    }
                }
            })
        }
    }

    /**
     * Subclasses override this to bind the message into their own layout; the default writes it
     * into R.id.textView.
     */
    open fun ViewGroup.onView(msg: String) {
        try {
            (findViewById<View>(R.id.textView) as TextView).text =
                msg
        } catch (e: Exception) {
        }
    }

    fun show(msg: Any, delay: Int = duration) {
        // addView throws if the layout is still attached from an earlier show; that exception is
        // swallowed and the existing window is reused.
        try {
            activity.windowManager.addView(layout, this.params)
        } catch (e: Exception) {
        }
        try {
            layout.onView(msg.toString())
        } catch (e: Exception) {
        }
        start()

        // Cancels the previous timer so only the latest delay counts; for example, shows at 0 ms
        // and 1000 ms with 1800 end at 2800 ms.
        task?.run { stop() }
        task = object : DelayTask(delay.toLong()) {
            override fun run() {
                this@StyleToast.end()
            }
        }
        task?.start()
    }

    private fun start() {
        // isShow decides between a full fade-in and the pulse.
        if (!isShow) {
            layout.visibility = VISIBLE
            content.startAnimation(startAnimation)
            isShow = true
        } else {
            content.startAnimation(centerAnimation)
        }
    }

    internal fun end() {
        content.startAnimation(endAnimation)
        // Cleared before the fade-out finishes, so a show during the fade-out runs a full fade-in
        // again.
        isShow = false
    }

    /** Runs [run] on the main looper, immediately when delay is 0, otherwise after delay ms. */
    abstract class DelayTask(private var delay: Long = 0) : Handler(Looper.getMainLooper()) {

        fun start() {
            if (delay == 0L) {
                post(runnable)
            } else {
                postDelayed(runnable, delay)
            }
        }

        fun stop() {
            removeCallbacks(runnable)
        }

        /**
         * Uses a single Runnable instance, so removeCallbacks in stop matches what start posted.
         */
        private val runnable = Runnable { run()}
        protected abstract fun run()
    }
}
