/*
 * Opens the car picker and, on an OK result carrying a "bean" extra, passes it to the callback as
 * a CarBean; otherwise the callback is not called.
 */
@file:JvmName("SelectOilCarActivityKt")

package com.ld.technology.chain.ui.item2_oilcard.select

import android.content.Context
import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start
import com.tencent.qcloud.tuicore.CarBean

fun Context.selectOilCar(onResult: (CarBean) -> Unit) {
    start(SelectOilCarActivity::class).onResult {
        if (it.isOk) {
            onResult((it.getSerializable("bean") ?: return@onResult) as CarBean)
        }
    }
}
