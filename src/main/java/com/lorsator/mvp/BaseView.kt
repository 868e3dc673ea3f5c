package com.lorsator.mvp

import android.app.Activity
import android.content.Intent
import com.lorsator.mvp.ext_app.start
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.initer.BaseLoading
import com.lorsator.mvp.initer.BaseToast
import com.lorsator.mvp.util.LoeRouter
import kotlin.reflect.KClass

/**
 * 页面（Activity、Fragment、Dialog）的公共能力
 */
interface BaseView {
    val root: Activity
    val toast: BaseToast
    val loading: BaseLoading

    val base: BaseView
        get() = this

    // getBase()/getPath() are also called as functions; another JVM name keeps them apart from the property getters.
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("baseView")
    fun getBase(): BaseView = this

    /** The router path of this page, "" when it has none. */
    val path: String
        get() = LoeRouter.getPath(javaClass)

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("pathOf")
    fun getPath(): String = path

    fun toast(msg: Any?) {
        toast.show(msg.toString())
    }

    fun showLoading(msg: CharSequence = "") {
        loading.show(msg)
    }

    fun cancelLoading() {
        loading.cancel()
    }

    /** Opens [cls] from [root]; the returned intent can still be changed before it starts. */
    fun start(cls: KClass<*>, delay: Long = 0): Intent = root.start(cls, delay)

    fun start(cls: Class<*>, delay: Long = 0): Intent = start(root, cls, delay)

    /** Closes [root] after [delay] ms. */
    fun finish(delay: Long = 0) {
        finish(this, delay)
    }

    fun finish(view: BaseView, delay: Long = 0) {
        delay(delay) { view.root.finish() }
    }

    fun initView() {}
    fun initEvent() {}
    fun initData() {}
    fun loadData() {}
    fun loadData(isRefresh: Boolean) {}
    fun loadError(isRefresh: Boolean) {}
    fun setRefreshing(refreshing: Boolean) {}
    fun onBus(msg: String) {}
}
