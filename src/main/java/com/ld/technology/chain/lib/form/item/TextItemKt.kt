/*
 * Creates a TextItem, lets the callback configure it, appends it to itemList and returns the group
 * for chaining.
 */
@file:JvmName("TextItemKt")

package com.ld.technology.chain.lib.form.item

import com.ld.technology.chain.lib.form.FormGroup

fun FormGroup.addTextItem(id: String = "", on: (TextItem) -> Unit): FormGroup {
    val item = TextItem(id)
    on(item)
    itemList.add(item)
    return this
}
