@file:JvmName("SelectOilSalesManActivityKt")

package com.ld.technology.chain.ui.item2_oilcard.select

import android.content.Context
import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start

// Opens the salesman picker and hands the chosen entry to onResult.
fun Context.selectOilSalesMan(onResult: (SelectOilSalesManActivity.Bean) -> Unit) {
    // A cancelled pick, or a result with no "bean" extra, never calls onResult.
    start(SelectOilSalesManActivity::class).onResult {
        if (it.isOk) {
            val s = it.getSerializable("bean")
            if (s != null) onResult(s as SelectOilSalesManActivity.Bean)
        }
    }
}
