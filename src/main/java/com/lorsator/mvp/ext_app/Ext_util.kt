/*
 * Crops bitmaps to a circle, fills lists with reflectively created items for testing, and runs
 * callbacks after delay(500) on a BaseView, showing a loading state before the delayed fake load.
 */
package com.lorsator.mvp.ext_app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_java.delay

val Bitmap.circle: Bitmap
    get() {
        // The side is the shorter dimension. A 300×200 source gives a 200×200 result holding the
        // source's leftmost 200 columns, because the source is drawn at the origin.
        val width = if (this.width < this.height) this.width else this.height
        val paint = Paint()
        paint.isAntiAlias = true
        val bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawCircle(width / 2f, width / 2f, width / 2f, paint)
        // SRC_IN keeps source pixels only where the opaque circle was drawn, leaving the corners
        // transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(this, 0f, 0f, paint)
        return bitmap
    }


inline fun <reified T> loadTestList(len: Int = 10): ArrayList<T> {
    val list = ArrayList<T>()
    for (i in 0 until len) {
        // newInstance needs an accessible no-argument constructor and throws otherwise.
        list.add(T::class.java.newInstance())
    }
    return list
}

inline fun <reified T> BaseView.loadTestListDelay(len: Int = 10, noinline ok: (ArrayList<T>) -> Unit) {
    delay(500) {
        val list = ArrayList<T>()
        for (i in 0 until len) {
            list.add(T::class.java.newInstance())
        }
        ok(list)
    }
}

/**
 * cancelLoading runs before ok, so ok can show a new loading state without it being cancelled.
 */
fun BaseView.loadTestDelay(ok: () -> Unit) {
    showLoading()
    delay(500) {
        cancelLoading()
        ok()
    }
}
