/*
 * Holds min, max and count as strings, plus a unit code and its display text.
 */
package com.ld.technology.chain.bean

import org.json.JSONObject

class GiveAddBean {
    var min = ""
    var max = ""
    var num = ""
    var unitZS = ""
    var unitZSTxt = ""
    private fun out(data: JSONObject): JSONObject {
        if (min.isEmpty()) data.put("min", "0")
        if (max.isEmpty()) data.put("max", "正无穷")
        return data
    }
}
