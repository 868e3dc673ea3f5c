/*
 * Form row with a title and either a text value or a JSONArray, plus a type that defaults to
 * "text".
 */
package com.ld.technology.chain.bean

import com.lorsator.json_ext.JsonArray

import org.json.JSONArray

class FormInfoBean {
    var title = ""
    var text: CharSequence = ""
    var js: JSONArray= JsonArray()
    var type = "text"

    /**
     * Keeps the default "text" type; text may be styled since it is a CharSequence.
     */
    constructor(title: String, text: CharSequence ="") {
        this.title = title
        this.text = text
    }

    constructor(title: String, text: String, type:String) {
        this.title = title
        this.text = text
        this.type = type
    }

    /**
     * Stores the array in js and leaves text empty.
     */
    constructor(title: String, js: JSONArray,type:String) {
        this.title = title
        this.js = js
        this.type = type
    }
}
