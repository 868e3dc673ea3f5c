/*
 * Posts itself once through mainHandler, delayed by delay milliseconds if given; stop removes it
 * while still pending.
 */
package com.lorsator.mvp.ext_java

/**
 * 主线程任务，[delay] 为空时立即投递，否则延时执行
 */
abstract class DelayTask(private val delay: Long? = null) : Runnable {

    fun start() = apply {
        if (delay == null) mainHandler.post(this)
        else mainHandler.postDelayed(this, delay)
    }

    fun stop() {
        mainHandler.removeCallbacks(this)
    }
}
