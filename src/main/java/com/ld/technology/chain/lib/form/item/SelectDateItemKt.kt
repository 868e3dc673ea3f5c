/*
 * Creates a SelectDateItem, configures it with the block, appends it to itemList and returns the
 * group for chaining.
 */
package com.ld.technology.chain.lib.form.item

import com.ld.technology.chain.lib.form.FormGroup

fun FormGroup.addSelectDateItem(id: String = "", on: SelectDateItem.() -> Unit): FormGroup {
    val item = SelectDateItem(id)
    item.on()
    itemList.add(item)
    return this
}
