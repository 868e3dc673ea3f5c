/*
 * Holds one process-wide OnBaseView callback, which each init call replaces.
 */
package com.lorsator.mvp.initer

object BaseIniter {
    var onBaseView: OnBaseView? = null
        private set

    fun init(onBaseView: OnBaseView) {
        this.onBaseView = onBaseView
    }
}
