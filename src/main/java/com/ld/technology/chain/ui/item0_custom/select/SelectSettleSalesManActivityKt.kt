/*
 * Starts the sales-staff picker and hands the chosen Bean to onResult when one comes back.
 */
@file:JvmName("SelectSettleSalesManActivityKt")

package com.ld.technology.chain.ui.item0_custom.select

import android.content.Context

import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start

fun Context.selectSettleSalesMan(onResult: (SelectSettleSalesManActivity.Bean) -> Unit) {
    start(SelectSettleSalesManActivity::class).onResult {
        // A non-OK result, or a result without a "bean" extra, never calls onResult.
        if (it.isOk()) {
            it.getSerializable("bean")?.apply {
                onResult(this as SelectSettleSalesManActivity.Bean)
            }
        }
    }
}
