/*
 * Holds the process-wide ToastCreater. By default it builds DefaultToast instances and skips
 * showing on null toasts. init replaces it for all later lookups.
 */
package com.lorsator.mvp.initer

import android.app.Activity

object ToastIniter {
    var creater: ToastCreater<*> = object : ToastCreater<DefaultToast?>() {
        override fun create(activity: Activity): DefaultToast {
            return DefaultToast(activity)
        }

        override fun onShow(toast: DefaultToast?, msg: CharSequence) {
            toast?.show(msg)
        }
    }
        private set

    fun init(creater: ToastCreater<*>) {
        this.creater = creater
    }
}
