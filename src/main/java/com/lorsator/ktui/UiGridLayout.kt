/*
 * Describes a grid container node whose optional grid settings are copied onto a KtGridLayout only
 * when set, so null ones leave the view's defaults. createView builds the view and configures it
 * through initUI, which then builds every child into it. Only after that is the view attached to
 * the parent, so the whole subtree exists before it joins the tree.
 */
package com.lorsator.ktui

import android.content.Context
import android.view.ViewGroup

/**
 *
 * @param columnCount 列数
 * @param rowCount 行数
 * @param orientation 方向
 * @param alignmentMode 对齐方式
 * @param columnOrderPreserved 是否按列排序
 * @param rowOrderPreserved 是否按行排序
 * @param useDefaultMargins 是否使用默认外边距
 */
open class UiGridLayout(
        id: String? = null
) : UiGroup(id) {

    var alignmentMode: Int? = null
    var columnCount: Int? = null
    var rowCount: Int? = null
    var orientation: Int? = null
    var columnOrderPreserved: Boolean? = null
    var rowOrderPreserved: Boolean? = null
    var useDefaultMargins: Boolean? = null

    open fun initUI(context: Context, view: KtGridLayout) {
        super.initUI(context, view)
        isAlphaClick?.let {
            view.isAlphaClick = it
        }
        // Each setter runs only for a non-null value, and all grid settings are in place before
        // any child is added below.
        columnCount?.let { view.setColumnCount(it) }
        rowCount?.let { view.setRowCount(it) }
        orientation?.let { view.setOrientation(it) }
        alignmentMode?.let { view.setAlignmentMode(it) }
        columnOrderPreserved?.let { view.setColumnOrderPreserved(it) }
        rowOrderPreserved?.let { view.setRowOrderPreserved(it) }
        useDefaultMargins?.let { view.setUseDefaultMargins(it) }

        for (v in childs) {
            v.createView(context, view)
        }

    }

    override fun createView(context: Context, parent: ViewGroup?): KtGridLayout {
        val view = KtGridLayout(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}

/**
 * The node is added to a group receiver only after block has run, so it arrives fully configured.
 */
fun Any.ui_GridLayout(id: String? = null, block: (UiGridLayout.() -> Unit)? = null): UiGridLayout {
    val ui_View = UiGridLayout(id)
    block?.invoke(ui_View)
    if (this is UiGroup) {
        this.addChild(ui_View)
    }
    return ui_View
}
