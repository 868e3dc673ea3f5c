package com.lorsator.mvp.initer

import android.app.Activity

object LoadingIniter {
    /**
     * The default shows a DefaultProgress dialog per page.
     */
    var creater: LoadingCreater<*> = object : LoadingCreater<DefaultProgress>() {
        override fun create(activity: Activity) = DefaultProgress(activity)
        override fun onShow(loading: DefaultProgress, msg: CharSequence) = loading.show(msg.toString())
        override fun onCancel(loading: DefaultProgress) = loading.cancel()
        override fun onSetOnBack(loading: DefaultProgress, on: () -> Unit) = loading.setOnBack { on() }
        override fun onIsShowing(loading: DefaultProgress) = loading.isShowing
    }
        private set

    /**
     * Replaces the creater for every BaseLoading created afterwards.
     */
    fun init(creater: LoadingCreater<*>) {
        this.creater = creater
    }
}
