/*
 * Builds a toast object through ToastIniter.creater when constructed and shows messages on it
 * through the same creater.
 */
package com.lorsator.mvp.initer

import android.app.Activity

class BaseToast(activity: Activity) {
    private val toast: Any? = ToastIniter.creater.create(activity)

    fun show(msg: CharSequence) {
        ToastIniter.creater.toShow(toast, msg)
    }
}
