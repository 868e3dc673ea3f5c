/*
 * Collects FormInfoBean rows under an optional title through add methods that return the same
 * group, so calls can be chained. Plate, image and file rows carry a type tag. addPlate, addImage
 * and addFile skip empty input, and addText skips the row when isShow is false.
 */
package com.ld.technology.chain.view

import com.ld.technology.chain.bean.FormInfoBean
import org.json.JSONArray

class FormInfoGroup() {
    var title: String = ""

    constructor(title: String) : this() {
        this.title = title
    }

    constructor(title: String, list: List<FormInfoBean>) : this(title) {
        this.list.addAll(list)
    }

    constructor(list: List<FormInfoBean>) : this() {
        this.list.addAll(list)
    }

    fun withTitle(title: String): FormInfoGroup {
        this.title = title
        return this
    }

    /**
     * Initialised in the primary constructor, which every secondary constructor calls first, so
     * addAll there always finds the list ready.
     */
    val list = arrayListOf<FormInfoBean>()

    fun addForm(bean: FormInfoBean): FormInfoGroup {
        list.add(bean)
        return this
    }

    fun addText(title: String, text: CharSequence, isShow: Boolean = true): FormInfoGroup {
        if (isShow) {
            // The text is trimmed, so a value made only of spaces is stored as an empty row, not
            // skipped.
            list.add(FormInfoBean(title, text.trim()))
        }

        return this
    }

    fun addPlate(title: String, plateNo: String, plateColor: Int): FormInfoGroup {
        if (plateNo.isNotEmpty()) {
            // Number and colour are packed into one string; plate AB123 with colour 2 becomes
            // "AB123,2".
            list.add(FormInfoBean(title, "$plateNo,$plateColor", "plate"))
        }
        return this
    }

    fun addImage(title: String, imgs: JSONArray): FormInfoGroup {
        if (imgs.length() > 0) {
            list.add(FormInfoBean(title, imgs, "image"))
        }
        return this
    }

    fun addFile(files: JSONArray): FormInfoGroup {
        if (files.length() > 0) {
            list.add(FormInfoBean("", files, "file"))
        }
        return this
    }
}
