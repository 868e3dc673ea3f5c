/*
 * Intercepts navigation: the path "scan" starts the main scan and returns true, and any other path
 * returns false.
 */
package com.ld.technology.chain.ui.pub

import android.content.Context
import com.ld.technology.chain.lib.BusMsg
import com.lorsator.mvp.util.SUrl

// 页面拦截
val pageIntercept: (Context, SUrl) -> Boolean = { context, url ->
    var back = false
    val p = url.path
    if (p == "scan") {
        BusMsg.startMainScan()
        back = true
    }
    back
}
