/*
 * Opens SelectCarTypeActivity and passes the chosen name to onResult only when the activity
 * returns OK, so a cancelled pick never calls it.
 */
@file:JvmName("SelectCarTypeActivityKt")

package com.ld.technology.chain.ui.item5_car.select

import android.content.Context
import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start

fun selectCarType(context: Context, onResult: (name: String) -> Unit) {
    context.start(SelectCarTypeActivity::class).onResult {
        if (it.isOk()) {
            onResult(it.getString("name"))
        }
    }
}
