package com.lorsator.mvp.util

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes

const val WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT
const val MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT

abstract class Popuper protected constructor(
    protected val context: Context,
    @LayoutRes private val layout: Int,
    var wid: Int = WRAP_CONTENT,
    var hig: Int = WRAP_CONTENT
) {
    protected var _root: Any? = null
    /**
     * Throws until run has stored the root.
     */
    fun getRoot() = _root!!
    protected fun setRoot(value: Any) { _root = value }

    // 填充布局作为根视图，并在其上执行初始化
    protected fun run(block: ViewGroup.() -> Unit) {
        // No parent given, so the root's layout params are dropped.
        val root = LayoutInflater.from(context).inflate(layout, null) as ViewGroup
        root.block()
        // Stored only after block returns, so getRoot inside block throws.
        setRoot(root)
    }

    open fun dismiss() {}
}
