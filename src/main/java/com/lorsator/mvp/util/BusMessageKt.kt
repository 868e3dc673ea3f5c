/*
 * Sends BusMessage events through the default EventBus and opens pages from route URLs. The Class
 * and KClass overloads first turn the class into a path with LoeRouter.getPath. closePage and
 * updatePage only post the CLOSE_PAGE or UPDATE_PAGE text through those overloads. openPage hands
 * web URLs to a LoeRouter callback. For other URLs it parses them with SUrl, lets an interception
 * hook stop them, and builds an Intent for the resolved class.
 */
@file:JvmName("BusMessageKt")

package com.lorsator.mvp.util

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.lorsator.mvp.FragmentPathActivity
import com.lorsator.mvp.ext_app.putExtras
import com.lorsator.mvp.ext_app.start
import kotlin.reflect.KClass
import org.greenrobot.eventbus.EventBus

const val CLOSE_PAGE = "closePage"
const val UPDATE_PAGE = "updatePage"

fun postBusMsg(path: String, msg: String) {
    EventBus.getDefault().post(BusMessage(path, msg))
}

fun postBusMsg(cls: Class<*>, msg: String) {
    EventBus.getDefault().post(BusMessage(LoeRouter.getPath(cls), msg))
}

fun postBusMsg(kCls: KClass<*>, msg: String) {
    EventBus.getDefault().post(BusMessage(LoeRouter.getPath(kCls.java), msg))
}

/** Posts [msg] to the page with this path. */
@JvmName("postBusMsgTo")
fun String.postBusMsg(msg: String) = postBusMsg(this, msg)

fun postBusMsg(msg: String) {
    EventBus.getDefault().post(BusMessage("", msg))
}

fun closePage(path: String) {
    postBusMsg(path, CLOSE_PAGE)
}

fun closePage(cls: Class<*>) {
    postBusMsg(cls, CLOSE_PAGE)
}

fun closePage(kCls: KClass<*>) {
    postBusMsg(kCls, CLOSE_PAGE)
}

fun updatePage(path: String) {
    postBusMsg(path, UPDATE_PAGE)
}

fun updatePage(cls: Class<*>) {
    postBusMsg(cls, UPDATE_PAGE)
}

fun updatePage(kCls: KClass<*>) {
    postBusMsg(kCls, UPDATE_PAGE)
}

// open
fun Context.openPage(url: String, delay: Long = 0): Intent? {
    // Any URL starting with http, so https as well, goes to the onWebOpen callback; with no
    // callback set, nothing opens and null is returned.
    if (url.startsWith("http")) {
        LoeRouter.onWebOpen?.let {
            return@openPage it(this, url, delay)
        }
        return null
    }
    try {
        val s = SUrl(url)

        LoeRouter.onPageIntercept?.let {
            // A hook that returns true takes over the route, so no Intent is built.
            if (it(this, s)) return null
        }

        val toCls = LoeRouter.getClass(s.path)
        // A fragment route opens inside FragmentPathActivity, which reads it from "fragPath".
        val isFragment = Fragment::class.java.isAssignableFrom(toCls)
        val intent = putExtras(start(this, if (isFragment) FragmentPathActivity::class.java else toCls, delay) as Intent, s.paramMap)
        if (isFragment) intent.putExtra("fragPath", s.path)
        // Assigning flags replaces any flags already on the intent instead of adding to them.
        if (s.getBoolean("isClearStack")) intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    } catch (e: Exception) {
        // A failure while parsing, resolving or building the intent is logged here and ends in a
        // null return.
        Log.e("AndroidRuntime", "$e")
    }
    return null
}

@JvmName("openPageOf")
fun openPage(context: Context, url: String, delay: Long = 0): Intent? = context.openPage(url, delay)
