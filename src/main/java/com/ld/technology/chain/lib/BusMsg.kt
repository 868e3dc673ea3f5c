/*
 * Holds the event-bus message keys and posts the start-scan message addressed to MainActivity.
 */
package com.ld.technology.chain.lib

import com.ld.technology.chain.ui.MainActivity
import com.lorsator.mvp.util.postBusMsg

object BusMsg {

    const val START_MAIN_SCAN = "START_MAIN_SCAN"
    const val UPDATE_0 = "UPDATE_0"
    const val UPDATE_1 = "UPDATE_1"
    const val UPDATE_POINT = "UPDATE_POINT"

    fun startMainScan() {
        postBusMsg(MainActivity::class, START_MAIN_SCAN)
    }
}
