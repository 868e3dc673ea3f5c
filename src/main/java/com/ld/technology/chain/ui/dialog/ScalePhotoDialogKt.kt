/*
 * Kotlin and Java entry points that open one photo from a context; with a callback, the upload
 * button is shown, or the callback runs directly when the URL is empty.
 */
@file:JvmName("ScalePhotoDialogKt")

package com.ld.technology.chain.ui.dialog

import android.content.Context

fun Context?.scalePhoto(imgUrl: String) {
    ScalePhotoDialog(false).add(imgUrl).show(this)
}

fun Context?.scalePhoto(imgUrl: String, onUpload: () -> Unit) {
    if (imgUrl.isEmpty()) {
        onUpload.invoke()
    }else {
        ScalePhotoDialog(true).add(imgUrl).show(this, onUpload)
    }
}

/**
 * The JVM name keeps this from clashing with the extension of the same signature.
 */
@JvmName("scalePhotoOf")
fun scalePhoto(context: Context?, imgUrl: String) = context.scalePhoto(imgUrl)

@JvmName("scalePhotoOf")
fun scalePhoto(context: Context?, imgUrl: String, onUpload: () -> Unit) = context.scalePhoto(imgUrl, onUpload)
