/*
 * Runs the abstract run callback repeatedly on a java.util.Timer, posting each tick through
 * mainHandler and counting lastTimes down unless it is Long.MAX_VALUE. start schedules a fresh
 * TimerTask, pause cancels it and sets isPause, resume restarts only when paused, and stop also
 * cancels the Timer.
 */
package com.lorsator.mvp.ext_java

import java.util.Timer
import java.util.TimerTask

/**
 * Android异步定时器 运行于主线程
 * [lastTimes] 剩余执行次数
 */
abstract class AsyncTimer(
    private val delay: Long = 0,
    private val period: Long = 1000,
    var lastTimes: Long = Long.MAX_VALUE // 可手动修改，最大次数限制
) : Timer() {

    var isPause = false
        private set

    private var task: TimerTask? = null

    open fun start() = apply {
        try {
            isPause = false
            val newTask = object : TimerTask() {
                override fun run() {
                    // With lastTimes 3, ticks call run(2), run(1), run(0); the fourth tick clears
                    // task, so pause then does nothing.
                    if (lastTimes <= 0) {
                        task = null
                        return
                    }
                    if (lastTimes != Long.MAX_VALUE) lastTimes--
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            // Reads lastTimes when the posted Runnable runs, not when the tick
                            // posted it.
                            this@AsyncTimer.run(lastTimes)
                        }
                    })
                }
            }
            task = newTask
            schedule(newTask, delay, period)
        } catch (e: Exception) {

        }
    }


    /**
     * 恢复，继续执行任务
     */
    open fun resume() = apply {
        if (isPause) start()
    }


    /**
     * 暂停任务执行
     */
    open fun pause() = apply {
        if (task != null) {
            isPause = true
            task?.cancel()
        }
    }

    /**
     * 完全关闭任务
     */
    open fun stop() = apply {
        pause()
        cancel()
    }

    /**
     * 执行任务
     * @param lastTimes 剩余执行次数
     */
    abstract fun run(lastTimes: Long = 0)
}
