/*
 * Extension helpers for ImageViews, for masking names and ID numbers, for coloring date and status
 * text, for painting backgrounds from color strings, and for saving a downloaded image with toast
 * feedback.
 */
@file:JvmName("ExtKt")

package com.ld.technology.chain.lib

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ld.technology.chain.R
import com.lorsator.http.HttpFileUtil
import com.lorsator.http.LoeHttp
import com.lorsator.http.callback.HttpBooleanCallBack
import com.lorsator.http.callback.HttpStringCallBack
import com.lorsator.imageplayer.ImagePlayer
import com.lorsator.ktui.setSrc
import com.lorsator.ktui.util.ui_Shape
import com.lorsator.mvp.ext_app.showToast
import com.lorsator.mvp.ext_java.c
import com.lorsator.picker.util.XTime

fun ImageView.setUrl(value: String) {
    ImagePlayer.display(this, value)
}

fun ImageView.setHeadUrl(value: String) {

    setSrc(this, value, R.mipmap.icon_mine_head)
}

fun ImageView.getUrl(): String {

    return ""
}

fun ImageView.getHeadUrl(): String {

    return ""
}

/**
 * The reflection call needs T to have an accessible no-argument constructor, and the reified T is
 * why the function is inline.
 */
inline fun <reified T> loadTestList(len: Int): ArrayList<T> {
    return ArrayList<T>().apply {
        for (i in 0 until len) {
            add(T::class.java.newInstance())
        }
    }
}

/**
 * 姓名只保留最后一个字，其余隐藏
 * */
fun String.getHideName(): String {
    if (isEmpty()) return this

    // All characters but the last become '*', so "abc" gives "**c", and a single character stays
    // unchanged.
    return toCharArray(0, this.length - 1)
            .joinToString(separator = "") {
                "*"
            } + this[this.length - 1]

}

/**
 * 身份证保留前5位和后4位，中间用*隐藏
 * */
fun String.getHideIdCard(): String {
    // Strings under 9 characters are returned unchanged, and an 18-character number keeps 5 and 4
    // characters around 9 stars.
    if (this.length < 9) return this
    val p1 = this.substring(0, 5)
    val p2 = getStarString(this.length - 9)
    val p3 = this.substring(this.length - 4)


    return p1 + p2 + p3

}

/**
 * Returns an empty string when len is zero or negative.
 */
private fun getStarString(len: Int): String {
    return StringBuilder().apply {
        for (i in 0 until len) {
            append("*")
        }
    }.toString()

}


/**
 * 将时间字符串换成颜色+日期
 *
 * 大于0天 变红色
 * 小于30天 变黄色
 * 其余 默认颜色
 * */
fun String.getColorDate(): Spanned {

    try {

        val days = XTime(this).toNowDate()

        // With days = -10 the second color applies, while -31 or less, or a parsing exception,
        // falls through to the last color.
        if (days > 0) {
            return Html.fromHtml(c(this, "#f63c54"))
        }

        return if (days > -31) {

            Html.fromHtml(c(this, "#ff8400"))
        } else {
            Html.fromHtml(c(this, "#282b2f"))
        }

    } catch (e: Exception) {
    }
    return Html.fromHtml(c(this, "#282b2f"))
}


fun View.setColorStringBg(color: String) {

    try {
        // Two or more comma-separated colors give a horizontal gradient of the first two, one
        // gives a solid color, and any unparsable entry falls back to colorPrimary.
        val colors = color.split(",").map {
            Color.parseColor(it)
        }
        if (colors.size > 1) {
            background = ui_Shape {
                this.colors = arrayOf(colors[0], colors[1])
                gradientAngle = 0
            }.createDrawable()
        } else {
            setBackgroundColor(colors[0])
        }
    } catch (e: Exception) {
        setBackgroundResource(R.color.colorPrimary)
    }
}


fun TextView.setStatusColor(c: String) {

    if (c.length != 7) {
        return
    }
    val color = Color.parseColor(c)
    // "#RRGGBB" becomes "#16RRGGBB", which is the same color at alpha 0x16 for the background.
    val color1 = Color.parseColor(c.replace("#", "#16"))

    this.setTextColor(color)
    this.setBackgroundColor(color1)

}

fun Context.savePhoto(path: String) {
    // Failure shows a network-error toast, and the success string goes to saveImageToAlbum, whose
    // boolean result picks the toast.
    LoeHttp.getFile(path).error(object : HttpStringCallBack {
        override fun logic(s: String?) {
            showToast("网络连接出错")
        }
    }).okString(object : HttpStringCallBack {
        override fun logic(s: String?) {
            HttpFileUtil.saveImageToAlbum(s, object : HttpBooleanCallBack {
                override fun callback(b: Boolean) {
                    if (b) {
                        showToast("图片已保存到 /Pictures 文件夹")
                    } else {
                        showToast("保存失败")
                    }
                }
            })
        }
    })


}
