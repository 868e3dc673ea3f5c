package com.lorsator.logger.util

import android.app.Application
import android.content.Intent
import android.view.MotionEvent
import com.lorsator.logger.LoeLogger
import com.lorsator.logger.LoggerActivity

/**
 * Fed every touch of the app: a two-finger swipe down that starts in the top quarter of the screen
 * opens LoggerActivity (only when LoeLogger is in debug mode).
 */
class LoeTopTouch(private val app: Application) {
    private var startY = -1f

    fun dispatchTouchEvent(e: MotionEvent) {
        val height = app.resources.displayMetrics.heightPixels
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> startY = -1f
            MotionEvent.ACTION_POINTER_DOWN -> startY = if (e.pointerCount == 2 && e.getY(0) < height / 4f && e.getY(1) < height / 4f) e.getY(0) else -1f
            MotionEvent.ACTION_MOVE -> if (startY >= 0 && e.pointerCount == 2 && e.getY(0) - startY > height / 4f) {
                startY = -1f
                if (LoeLogger.isDebug) app.startActivity(Intent(app, LoggerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
