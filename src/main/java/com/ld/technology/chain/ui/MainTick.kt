/*
 * Runs MainActivity's periodic background work. start does one-time setup before starting the
 * timer, each run ticks the data and update managers and then posts MSG_TICK on the bus, and stop
 * halts the update manager.
 */
package com.ld.technology.chain.ui

import com.ld.technology.chain.dynamic.initX5
import com.ld.technology.chain.manager.AppCustomDataManager
import com.ld.technology.chain.manager.AppDataManager
import com.ld.technology.chain.manager.SpUpdate
import com.ld.technology.chain.manager.UpdateManager
import com.ld.technology.chain.ui.item100_mine.verify.loadSettled
import com.ld.technology.chain.ui.item100_mine.verify.loadVerify
import com.lorsator.mvp.ext_java.AsyncTimer
import com.lorsator.mvp.util.postBusMsg

const val MSG_TICK = "tick"

/**
 * The timer period is given as 1000 * 10, that is 10000.
 */
class MainTick(private val activity: MainActivity) : AsyncTimer(0, (1000 * 10).toLong()) {
    override fun start(): AsyncTimer {
        // The settled check, reached through verification, runs only when no update package path
        // is stored.
        if (SpUpdate.apkPath.isEmpty()) {
            activity.loadVerify {
                activity.loadSettled()
            }
        }
        UpdateManager.start()
        activity.initX5()
        return super.start()
    }

    override fun run(lastTimes: Long) {
        AppDataManager.tick()
        AppCustomDataManager.tick()
        UpdateManager.tick(activity)
        postBusMsg(MSG_TICK)
    }

    override fun stop(): AsyncTimer {
        UpdateManager.stop()
        return super.stop()
    }

}
