/*
 * Creates a RadioItem, runs the configuration block on it, appends it to itemList, and returns the
 * group for chaining.
 */
package com.ld.technology.chain.lib.form.item

import com.ld.technology.chain.lib.form.FormGroup

inline fun FormGroup.addRadioItem(id: String = "", on: RadioItem.() -> Unit): FormGroup {
    val item = RadioItem(id)
    on(item)
    itemList.add(item)
    return this
}
