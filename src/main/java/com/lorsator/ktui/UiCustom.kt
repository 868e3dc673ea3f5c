/*
 * Lets an externally built View take part in the UiView builder: createView reuses the assigned
 * view, or a blank View if none was set, then applies base setup and attaches it.
 */
package com.lorsator.ktui

import android.content.Context
import android.view.View
import android.view.ViewGroup

open class UiCustom(id: String? = null) : UiView(id) {
    var view: View? = null

    override fun createView(context: Context, parent: ViewGroup?): View {
        val view = this.view ?: View(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}

fun Any.ui_Custom(id: String? = null, block: (UiCustom.() -> Unit)? = null): UiCustom {
    val view = UiCustom(id)
    block?.invoke(view)
    if (this is UiGroup) {
        this.addChild(view)
    }
    return view
}
