/*
 * Opens the sales-person picker with a type and passes the chosen Bean to a callback.
 */
package com.ld.technology.chain.ui.item1_business.select

import android.content.Context

import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start

fun Context.selectBusinessSalesMan(type: Int, onResult: (bean: SelectBusinessSalesManActivity.Bean) -> Unit) {
    start(SelectBusinessSalesManActivity::class)
        .putExtra("type", type)
        .onResult {
            // The callback runs only when the result is OK and a "bean" extra is present.
            // Otherwise nothing is called.
            if (it.isOk) {
                // The cast relies on the activity storing a Bean under "bean".
                it.getSerializable("bean")?.let { bean ->
                    onResult(bean as SelectBusinessSalesManActivity.Bean)
                }
            }
        }
}

/** The plain form BusinessAddActivity calls. */
@JvmName("selectBusinessSalesManOf")
fun selectBusinessSalesMan(context: Context, type: Int, select: (bean: SelectBusinessSalesManActivity.Bean) -> Unit) =
    context.selectBusinessSalesMan(type, select)
