/*
 * Creates an ImagesItem, runs the configuration block on it, appends it to itemList, and returns
 * the group for chaining.
 */
package com.ld.technology.chain.lib.form.item

import com.ld.technology.chain.lib.form.FormGroup

inline fun FormGroup.addImagesItem(id: String = "", on: ImagesItem.() -> Unit): FormGroup {
    val item = ImagesItem(id)
    on(item)
    itemList.add(item)
    return this
}
