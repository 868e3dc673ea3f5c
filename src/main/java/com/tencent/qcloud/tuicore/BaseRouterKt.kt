/*
 * Context extensions that open a picker page by route and hand its chosen item to a callback. Each
 * callback runs only when the result reports isOk and carries a serializable "bean" extra. A null
 * page or a missing extra means no callback. A bean of another type makes the cast throw.
 */
@file:JvmName("BaseRouterKt")

package com.tencent.qcloud.tuicore

import android.content.Context
import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.util.openPage

const val BASE_URL = "https://api.example/***"

fun Context.selectFriend(onResult: (SelectFriendBean) -> Unit) {
    openPage("selectFriend")?.onResult {
        if (it.isOk()) it.getSerializable("bean")?.let { data -> onResult(data as SelectFriendBean) }
    }
}

fun Context.selectCar(onResult: (CarBean) -> Unit) {
    openPage("selectCar")?.onResult {
        if (it.isOk()) it.getSerializable("bean")?.let { data -> onResult(data as CarBean) }
    }
}

fun Context.selectAllCar(onResult: (CarBean) -> Unit) {
    openPage("selectAllCar")?.onResult {
        if (it.isOk()) it.getSerializable("bean")?.let { data -> onResult(data as CarBean) }
    }
}
