/*
 * Describes a DrawerLayout container. initUI applies the inherited group settings and then builds
 * every child view inside the new drawer before createView attaches the drawer to its parent.
 */
package com.lorsator.ktui.custom

import android.content.Context
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import com.lorsator.ktui.UiGroup

open class UiDrawerLayout(id: String? = null) : UiGroup(id) {

    open override fun createView(context: Context, parent: ViewGroup?): DrawerLayout {
        val drawerLayout = DrawerLayout(context)
        initUI(context, drawerLayout)

        addToParent(parent, drawerLayout)

        return drawerLayout
    }

    open fun initUI(context: Context, view: DrawerLayout) {
        super.initUI(context, view)
        // Any non-null isAlphaClick makes the drawer clickable, even false, because the value
        // itself is ignored.
        isAlphaClick?.let { view.isClickable = true }
        // Children are created with the drawer as their parent, so they exist before the drawer is
        // added to its own parent.
        childs.forEach { it.createView(context, view) }
    }

}
