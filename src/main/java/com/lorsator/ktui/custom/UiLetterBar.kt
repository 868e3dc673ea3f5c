/*
 * Holds optional letter-bar settings and, in createView, builds a KtLetterBar, runs the base
 * UiView setup, copies each non-null setting onto the bar and attaches it to the parent. The
 * normal background (bg or bgRes) and the selected background (selectBg or selectBgRes) are turned
 * into drawables here and stored on the bar as normalBg and selectBg. ui_LetterBar runs a
 * configuration block on a new builder and registers it when the receiver is a UiGroup.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import com.lorsator.ktui.UiGroup
import com.lorsator.ktui.UiView
import com.lorsator.ktui.getUrlDrawable
import com.lorsator.ktui.util.UiShape

open class UiLetterBar(id: String? = null) : UiView(id) {
    var textColor: Int? = null
    var selectTextColor: Int? = null
    var textSize: Any? = null
    var bold: Boolean? = null
    var chars: String? = null
    var onLetterChanged: ((KtLetterBar, String, Int) -> Unit)? = null
    fun onLetterChanged(onLetterChanged: (KtLetterBar, String, Int) -> Unit) {
        this.onLetterChanged = onLetterChanged
    }

    var selectBg: Any? = null
    var selectBgRes: Int? = null

    open fun initUI(context: Context, view: KtLetterBar) {
        // The background is applied here as the bar's normal background, not by the base class
        val bg = bg
        val bgRes = bgRes
        this.bg = null
        this.bgRes = null
        super.initUI(context, view)
        // Restoring the fields keeps the builder unchanged, so a later createView call sees the
        // same background settings.
        this.bg = bg
        this.bgRes = bgRes
        textColor?.let { view.textColor = it }
        selectTextColor?.let { view.selectTextColor = it }
        textSize?.let {
            view.textSize = when (it) {
                is String -> it.toInt()
                else -> {
                    // MATCH_PARENT and WRAP_CONTENT pass through unscaled; any other value is
                    // treated as dp, so 14 at density 2.0 gives (14 * 2.0 + 0.5).toInt() = 28
                    // pixels. A String is parsed with no scaling.
                    if ((it == ViewGroup.LayoutParams.MATCH_PARENT || it == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                        it as Int
                    } else {
                        (it.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
                    }
                }
            }
        }
        bold?.let { view.bold = it }
        chars?.let { view.chars = it }
        // Adapts the bar's two-argument callback so the listener also receives the bar itself.
        onLetterChanged?.let { l -> view.onLetterChanged = { s, i -> l(view, s, i) } }
        if (bg != null) {
            when (bg) {
                is UiShape -> {
                    view.normalBg = bg.createDrawable()
                    view.background = view.normalBg
                }
                is Int -> {
                    view.normalBg = ColorDrawable(bg)
                    view.background = view.normalBg
                }
                else -> {
                    // For any other type, normalBg and the background are set only inside the
                    // getUrlDrawable callback.
                    getUrlDrawable(context, bg.toString()) {
                        view.normalBg = it
                        view.background = view.normalBg
                    }
                }
            }
        }
        // Runs after bg, so a resource here replaces a UiShape or Int bg as both background and
        // normalBg.
        if (bgRes != null) {
            view.setBackgroundResource(bgRes)
            view.normalBg = view.background
        }

        selectBg?.let {
            when (it) {
                is UiShape -> {
                    view.selectBg = it.createDrawable()
                }
                is Int -> {
                    view.selectBg = ColorDrawable(it)
                }
                else -> {
                    getUrlDrawable(context, it.toString()) {
                        view.selectBg = it
                    }
                }
            }
        }
        // Runs after selectBg, so a resource here replaces a UiShape or Int selectBg.
        selectBgRes?.let {
            view.selectBg = context.resources.getDrawable(it, context.theme)
        }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtLetterBar {
        val view = KtLetterBar(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}

fun Any.ui_LetterBar(id: String? = null, block: (UiLetterBar.() -> Unit)? = null): UiLetterBar {
    val group = UiLetterBar(id)
    if (block != null) group.block()
    if (this is UiGroup) addChild(group)
    return group
}
