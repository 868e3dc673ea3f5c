/*
 * A Runnable that start posts to ktHandler, at once or after delay milliseconds, and that stop
 * withdraws; subclasses supply run.
 */
package com.lorsator.ktui

abstract class DelayTask(private val delay: Long? = null) : Runnable {

    fun start(): DelayTask {
        if (delay == null) {
            ktHandler.post(this)
        } else {
            ktHandler.postDelayed(this, delay!!)
        }
        return this
    }

    fun stop() {
        ktHandler.removeCallbacks(this)
    }
}
