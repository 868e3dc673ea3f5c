/*
 * Creates a SelectAreaItem, configures it with the block, appends it to itemList and returns the
 * group for chaining.
 */
package com.ld.technology.chain.lib.form.item

import com.ld.technology.chain.lib.form.FormGroup

fun FormGroup.addSelectAreaItem(id: String = "", on: SelectAreaItem.() -> Unit): FormGroup {
    val item = SelectAreaItem(id)
    item.on()
    itemList.add(item)
    return this
}
