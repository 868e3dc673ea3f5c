/*
 * Recolors a KtTextView for a selector: selectIn applies color1, and selectOut restores color0.
 */
package com.ld.technology.chain.adapter

import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.util.selecter.SelectItem

class TextSelectItem(private val textView: KtTextView, private val color0: Int, private val color1: Int) : SelectItem(textView) {
    override fun selectIn() {
        textView.setTextColor(color1)
    }

    override fun selectOut() {
        textView.setTextColor(color0)
    }
}
