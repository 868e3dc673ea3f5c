/*
 * Stores optional rate, colour, checked and enabled settings for a switch; createView builds a
 * KtSwitch, runs the base UiView setup, copies each non-null setting onto it and attaches it to
 * the parent. ui_Switch runs a configuration block on a new builder and adds it to the receiver
 * when that receiver is a UiGroup.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.view.ViewGroup
import com.lorsator.ktui.UiGroup
import com.lorsator.ktui.UiView

open class UiSwitch(id: String? = null) : UiView(id) {
    var rate: Double? = null
    var unEnableColor: Int? = null
    var mainColor: Int? = null
    var baseColor: Int? = null
    var isChecked: Boolean? = null
    var isEnable: Boolean? = null
    var onChecked: ((KtSwitch, Boolean) -> Unit)? = null
    fun onChecked(onChecked: (KtSwitch, Boolean) -> Unit) {
        this.onChecked = onChecked
    }

    open fun initUI(context: Context, view: KtSwitch) {
        super.initUI(context, view)
        rate?.let { view.rate = it }
        unEnableColor?.let { view.unEnableColor = it }
        mainColor?.let { view.mainColor = it }
        baseColor?.let { view.baseColor = it }
        isChecked?.let { view.isChecked = it }
        isEnable?.let { view.isEnable = it }
        // Adapts the switch's one-argument callback so the listener also receives the switch
        // itself.
        onChecked?.let { l -> view.onChecked = { l(view, it) } }
    }
    override fun createView(context: Context, parent: ViewGroup?): KtSwitch {
        val view = KtSwitch(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}
/**
 * The block runs before the builder is added, so its settings are in place; with a non-UiGroup
 * receiver the builder is only returned.
 */
fun Any.ui_Switch(id: String? = null, block: (UiSwitch.() -> Unit)? = null): UiSwitch {
    val group = UiSwitch(id)
    if (block != null) group.block()
    if (this is UiGroup) addChild(group)
    return group
}
