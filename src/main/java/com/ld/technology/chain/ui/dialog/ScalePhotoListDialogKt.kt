/*
 * Opens photo URLs at a chosen start page in the single-photo dialog, with the upload button
 * hidden.
 */
@file:JvmName("ScalePhotoListDialogKt")

package com.ld.technology.chain.ui.dialog

import android.content.Context

fun Context?.scalePhotoList(index: Int = 0, list: List<String>) {
    ScalePhotoDialog(false).index(index).addUrls(list).show(this)
}

@JvmName("scalePhotoListOf")
fun scalePhotoList(context: Context?, index: Int, list: List<String>) = context.scalePhotoList(index, list)
