/*
 * Extension helpers that open WebActivity with a title and an agreement URL as extras, and that
 * ask MainActivity over the bus to switch tabs by path.
 */
@file:JvmName("BusMsgKt")

package com.ld.technology.chain.lib

import android.content.Context
import com.ld.technology.chain.dynamic.WebActivity
import com.ld.technology.chain.ui.MainActivity
import com.lorsator.mvp.ext_app.start
import com.lorsator.mvp.util.postBusMsg
import com.lorsator.mvp.util.LoeRouter
import kotlin.reflect.KClass

fun Context.toProtocolUser() {
    start(WebActivity::class)
            .putExtra("name", "《用户协议》")
            .putExtra("url", "https://h5.provider.example/agreements/ldshServiceAgreement.html")

}

fun Context.toProtocolPrivacy() {
    start(WebActivity::class)
            .putExtra("name", "《隐私协议》")
            .putExtra("url", "https://h5.provider.example/agreements/ldshPrivacyAgreement.html")
}

/**
 * The message is the path prefixed with "to", so path "home" posts "tohome"; MainActivity must
 * listen for that exact string.
 */
fun selectMainTab(path: String) {
    postBusMsg(MainActivity::class, "to" + path)
}

/**
 * The Class and KClass overloads resolve the path through LoeRouter first.
 */
fun selectMainTab(cls: Class<*>) {
    selectMainTab(LoeRouter.getPath(cls))
}

fun selectMainTab(kCls: KClass<*>) {
    selectMainTab(LoeRouter.getPath(kCls.java))
}
