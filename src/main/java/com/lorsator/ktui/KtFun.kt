package com.lorsator.ktui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes

// Plain-call forms of the extensions in KtExt.kt (a file of their own: same JVM signatures).

fun getKtDirects() = ktDirects

fun getUrlDrawable(context: Context, url: String, on: (Drawable) -> Unit) = context.getUrlDrawable(url, on)

fun setSrc(imageView: ImageView, url: String, @DrawableRes def: Int) = imageView.setSrc(url, def)

fun setMarginTop(view: View, dp: Int?) = view.setMarginTop(dp)

fun setMarginBottom(view: View, dp: Int?) = view.setMarginBottom(dp)
