/*
 * Typed factory that creates toast objects and shows messages on them, taking untyped toasts
 * through toShow.
 */
package com.lorsator.mvp.initer

import android.app.Activity

abstract class ToastCreater<T> {
    abstract fun create(activity: Activity): T
    abstract fun onShow(toast: T, msg: CharSequence)

    fun toShow(toast: Any?, msg: CharSequence) {
        onShow(toast as T, msg)
    }
}
