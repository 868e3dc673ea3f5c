package com.lorsator.http

import com.lorsator.http.callback.CallBack
import com.lorsator.http.callback.HttpPassCallBack
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.JsonArray
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import org.json.JSONArray
import org.json.JSONObject

/**
 * A server answer read through the envelope keys set by init; throws on text that is no JSON object.
 */
class NetBean(val result: String) {
    val code: Int
    val msg: String
    val success: Boolean

    /** The data field as an object (empty if it is none), as an array, and as text. */
    val data: Json
    val array: JSONArray
    val string: String

    init {
        val json = JSONObject(result)
        code = json.gotInt(codeKey)
        msg = json.gotString(msgKey)
        success = pass?.invoke(code, msg) ?: false
        val value = json.opt(dataKey)
        data = Json((value as? JSONObject)?.toString())
        array = value as? JSONArray ?: JsonArray()
        string = json.gotString(dataKey)
    }

    fun success(cb: CallBack) {
        if (success) cb.callBack()
    }

    fun gotString(key: String): String = data.gotString(key)

    fun gotInt(key: String): Int = data.gotInt(key)

    fun gotJson(key: String): JSONObject = data.gotJson(key)

    fun gotArray(key: String): JSONArray = data.gotArray(key)

    companion object {
        private var msgKey = "msg"
        private var codeKey = "code"
        private var dataKey = "data"
        private var pass: HttpPassCallBack? = null

        fun init(msgKey: String, codeKey: String, dataKey: String, pass: HttpPassCallBack) {
            this.msgKey = msgKey
            this.codeKey = codeKey
            this.dataKey = dataKey
            this.pass = pass
        }
    }
}
