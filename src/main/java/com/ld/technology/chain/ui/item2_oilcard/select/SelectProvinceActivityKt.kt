/*
 * Opens the province picker for a result and hands the returned Bean to a callback, and turns
 * comma-separated province text into slash-separated text.
 */
@file:JvmName("SelectProvinceActivityKt")

package com.ld.technology.chain.ui.item2_oilcard.select

import android.content.Context
import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start

fun Context.selectProvince(code: String, isSingle: Boolean = true, onResult: (SelectProvinceActivity.Bean) -> Unit) {
    // isSingle defaults to true, so callers get a single choice unless they ask otherwise.
    start(SelectProvinceActivity::class)
        .putExtra("code", code)
        .putExtra("isSingle", isSingle)
        .onResult {
            // A canceled result never calls onResult.
            if (it.isOk()) {
                val bean = it.getSerializable("bean") as SelectProvinceActivity.Bean
                onResult(bean)
            }
        }
}

/**
 * For example, "A,B" becomes "A/B".
 */
val String.provinces: String
    get() = replace(",", "/")

// The same as provinces, in the call forms some screens use: s.getProvinces() and getProvinces(s)
@JvmName("provincesOf")
fun String.getProvinces(): String = provinces

@JvmName("provincesIn")
fun getProvinces(s: String): String = s.provinces
