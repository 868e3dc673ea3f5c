package com.lorsator.json_ext

import org.json.JSONArray

/**
 * A JSONArray that can be made from any string: null, empty or broken text gives an empty array.
 */
class JsonArray : JSONArray {
    constructor() : super()

    constructor(s: String?) : super() {
        try {
            val array = JSONArray(s ?: "")
            for (i in 0 until array.length()) put(array.opt(i))
        } catch (e: Exception) {
        }
    }
}
