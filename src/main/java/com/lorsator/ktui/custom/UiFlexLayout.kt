/*
 * Describes a flex layout that builds a KtFlexLayout. initUI copies each non-null flex setting
 * onto the view and then builds the child views inside it. Wrapping is on by default, while the
 * other settings stay unset unless assigned.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.view.ViewGroup
import com.lorsator.ktui.UiGroup

open class UiFlexLayout(id: String? = null) : UiGroup(id) {

    var flexDirection: Int?  = null
    var divider: Any?  = null

    var dividerV: Any?  = null
    var dividerH: Any?  = null

    var showDividerV: Int?  = null
    var showDividerH: Int?  = null

    var maxLine: Int? = null

    var alignItems: Int? = null
    var alignContent: Int? = null
    var justifyContent: Int? = null

    /**
     * Unlike the other settings, this defaults to 1 rather than null, so initUI always applies a
     * wrap mode unless it is cleared.
     */
    var flexWrap: Int? = 1


    open override fun createView(context: Context, parent: ViewGroup?): KtFlexLayout {

        val ktFlexLayout = KtFlexLayout(context)
        initUI(context, ktFlexLayout)

        addToParent(parent, ktFlexLayout)

        return ktFlexLayout
    }

    open fun initUI(context: Context, view: KtFlexLayout) {
        super.initUI(context, view)
        isAlphaClick?.let { view.isAlphaClick = it }
        this.flexDirection?.let { view.flexDirection = it }

        // The shared divider is applied to both directions first. A dividerV or dividerH set as
        // well is applied afterwards and replaces it for that direction.
        divider?.let {
            view.setDividerV(it, showDividerV)
            view.setDividerH(it, showDividerH)
        }
        dividerV?.let { view.setDividerV(it, showDividerV) }
        dividerH?.let { view.setDividerH(it, showDividerH) }
        this.maxLine?.let { view.maxLine = it }

        this.alignItems?.let { view.alignItems = it }
        this.alignContent?.let { view.alignContent = it }
        this.justifyContent?.let { view.justifyContent = it }
        this.flexWrap?.let { view.flexWrap = it }

        // Children are built after the layout settings are applied, with this view as their
        // parent.
        childs.forEach { it.createView(context, view) }
    }

}
