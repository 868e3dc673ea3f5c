package com.lorsator.mvp.initer

import android.app.Activity

/**
 * Makes and drives the loading indicator of a page; the to* forms take the value [create] returned.
 */
@Suppress("UNCHECKED_CAST")
abstract class LoadingCreater<T : Any> {
    abstract fun create(activity: Activity): T
    abstract fun onShow(loading: T, msg: CharSequence)
    abstract fun onCancel(loading: T)
    abstract fun onSetOnBack(loading: T, on: () -> Unit)
    abstract fun onIsShowing(loading: T): Boolean

    fun toShow(loading: Any, msg: CharSequence) = onShow(loading as T, msg)
    fun toCancel(loading: Any) = onCancel(loading as T)
    fun toSetOnBack(loading: Any, on: () -> Unit) = onSetOnBack(loading as T, on)
    fun toIsShowing(loading: Any): Boolean = onIsShowing(loading as T)
}
