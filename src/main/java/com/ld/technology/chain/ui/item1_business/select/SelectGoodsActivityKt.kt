/*
 * Starts SelectGoodsActivity and hands the goods the user picked to a callback.
 */
@file:JvmName("SelectGoodsActivityKt")

package com.ld.technology.chain.ui.item1_business.select

import android.content.Context
import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start

fun Context.selectGoods(onResult: (bean: SelectGoodsActivity.Bean) -> Unit) {
    start(SelectGoodsActivity::class).onResult {
        // The callback runs only on an OK result that carries a "bean" extra; the cast relies on
        // SelectGoodsActivity putting a Bean there.
        if (it.isOk) {
            val bean = it.getSerializable("bean")
            if (bean != null) {
                onResult.invoke(bean as SelectGoodsActivity.Bean)
            }
        }
    }
}

/** The plain form BusinessAddActivity calls. */
@JvmName("selectGoodsOf")
fun selectGoods(context: Context, select: (bean: SelectGoodsActivity.Bean) -> Unit) = context.selectGoods(select)
