package com.lorsator.json_ext

import org.json.JSONObject

/**
 * A JSONObject that can be made from any string: null, empty or broken text gives an empty object.
 */
class Json : JSONObject {
    constructor() : super()

    constructor(s: String?) : super() {
        try {
            val json = JSONObject(s ?: "")
            json.keys().forEach { put(it, json.opt(it)) }
        } catch (e: Exception) {
        }
    }
}
