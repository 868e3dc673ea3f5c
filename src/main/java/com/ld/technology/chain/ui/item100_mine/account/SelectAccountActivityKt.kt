/*
 * Starts the account selection screen for a cash ID and passes the chosen account back to a
 * callback. Both helpers do the same thing, and only a successful result that carries a "bean"
 * extra reaches the callback.
 */
@file:JvmName("SelectAccountActivityKt")

package com.ld.technology.chain.ui.item100_mine.account

import android.content.Context
import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start

fun Context.selectAccount(
    cashID: String,
    onResult: (SelectAccountActivity.AccountBean) -> Unit
) {
    start(SelectAccountActivity::class)
        .putExtra("cashID", cashID)
        .onResult {
            // A cancelled or failed result never calls onResult.
            if (it.isOk()) {
                // A missing extra is skipped, and the cast relies on the activity always putting
                // an AccountBean there.
                it.getSerializable("bean")?.let { b ->
                    onResult(b as SelectAccountActivity.AccountBean)
                }
            }
        }
}

/** selectAccount called as a plain function with the context first. */
@JvmName("selectAccountOf")
fun selectAccount(context: Context, cashID: String, onResult: (SelectAccountActivity.AccountBean) -> Unit) =
    context.selectAccount(cashID, onResult)
