/*
 * Starts SelectBankActivity and hands the picked Bean to a callback. The JvmName annotations give
 * Java callers a fixed class name and the selectBankOf function.
 */
@file:JvmName("SelectBankActivityKt")

package com.ld.technology.chain.ui.item0_custom.select

import android.content.Context
import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start

fun Context.selectBank(onResult: (SelectBankActivity.Bean) -> Unit) {
    start(SelectBankActivity::class).onResult {
        // The callback runs only for an OK result with a non-null "bean"; otherwise nothing is
        // called.
        if (it.isOk()) {
            (it.getSerializable("bean") as SelectBankActivity.Bean?)?.let { bean -> onResult(bean) }
        }
    }
}

@JvmName("selectBankOf")
fun selectBank(context: Context, onResult: (SelectBankActivity.Bean) -> Unit) = context.selectBank(onResult)
