/*
 * Base node for containers, holding an optional gravity and an ordered child list; addChild
 * appends without checking for duplicates.
 */
package com.lorsator.ktui

import java.util.ArrayList

open class UiGroup(
        id: String? = null
) : UiView(id) {

    open var gravity: Int? = null

    open val childs = ArrayList<UiView>()

    fun addChild(v: UiView) {
        childs.add(v)
    }

    fun addChilds(vararg vs: UiView) {
        childs.addAll(vs)
    }
}
