/*
 * Nullable-receiver extensions that forward to ResultUtil.startResult; a null activity, a null
 * fragment or a fragment not attached to an activity does nothing.
 */
@file:JvmName("ResultUtilKt")

package com.lorsator.mvp.util

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

fun Activity?.startResult(
    intent: Intent,
    onResult: ((resultBean: ResultUtil.ResultBean) -> Unit)? = null) {
    this?.let {
        ResultUtil.startResult(it, intent, onResult)
    }
}

fun Fragment?.startResult(
    intent: Intent,
    onResult: ((resultBean: ResultUtil.ResultBean) -> Unit)? = null) {
    this?.activity?.startResult(intent, onResult)
}
