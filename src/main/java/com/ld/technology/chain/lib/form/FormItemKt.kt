/*
 * Writes all four margins of a view, passing each through px(), and reassigns layoutParams so the
 * change takes effect; views whose params are not MarginLayoutParams are left unchanged.
 */
@file:JvmName("FormItemKt")

package com.ld.technology.chain.lib.form

import android.view.View
import android.view.ViewGroup
import com.lorsator.mvp.ext_app.px

fun View.setMargin(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.also {
        it.leftMargin = left.px()
        it.topMargin = top.px()
        it.rightMargin = right.px()
        it.bottomMargin = bottom.px()
    }?.also {
        layoutParams = it
    }
}
