/*
 * Adds a plate-selection row to a FormGroup through a configuration block and returns the group
 * for chaining.
 */
package com.ld.technology.chain.lib.form.item

import com.ld.technology.chain.lib.form.FormGroup

fun FormGroup.addSelectPlateItem(
    id: String = "",
    on: (SelectPlateItem.() -> Unit)
): FormGroup {
    val item = SelectPlateItem(id)
    on(item)
    itemList.add(item)
    return this
}
