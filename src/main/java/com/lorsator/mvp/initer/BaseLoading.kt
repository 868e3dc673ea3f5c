/*
 * Wraps a loading object that LoadingIniter.creater builds for one activity, and routes show,
 * cancel, setOnBack and showing checks for it back through that creater.
 */
package com.lorsator.mvp.initer

import android.app.Activity

class BaseLoading(private val activity: Activity) {
    private val loading: Any = LoadingIniter.creater.create(activity)

    fun show(msg: CharSequence = "") {
        LoadingIniter.creater.toShow(loading, msg)
    }

    fun cancel() {
        LoadingIniter.creater.toCancel(loading)
    }

    fun setOnBack(on: () -> Unit) {
        LoadingIniter.creater.toSetOnBack(loading, on)
    }

    fun isShowing(): Boolean {
        return LoadingIniter.creater.toIsShowing(loading)
    }
}
