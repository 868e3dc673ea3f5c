package com.lorsator.mvp.util

import java.io.Serializable
import java.net.URLDecoder

import org.json.JSONObject

class SUrl(s: String) : Serializable {
    val paramMap = HashMap<String, String>()
    var query: String = ""
        private set
    val scheme: String
    val path: String

    fun get(key: String): String {
        return paramMap[key] ?: ""
    }

    /**
     * Parses the value as a Double and then truncates toward zero, so "3.7" gives 3 and "-2.5"
     * gives -2; missing or non-numeric values give 0.
     */
    fun getInt(key: String): Int {
        try {
            val d = paramMap[key]?.toDouble()
            if (d != null) {
                return d.toInt()
            }
        } catch (e: Exception) {
            return 0
        }
        return 0
    }

    fun getBoolean(key: String): Boolean {
        try {
            return paramMap[key]?.toBoolean() ?: false
        } catch (e: Exception) {
            return false
        }
    }

    fun getDouble(key: String): Double {
        try {
            return paramMap[key]?.toDouble() ?: 0.0
        } catch (e: Exception) {
            return 0.0
        }
    }

    fun getLong(key: String): Long {
        try {
            val d = paramMap[key]?.toDouble()
            if (d != null) {
                return d.toLong()
            }
        } catch (e: Exception) {
            return 0
        }
        return 0
    }

    fun paramJson(): JSONObject {
        val json = JSONObject()
        for ((key, value) in paramMap) json.put(key, value)
        return json
    }

    fun paramString(): String {
        return paramJson().toString()
    }

    init {
        var url = s
        // The whole string is decoded once before splitting, so encoded '?', '&' or '=' act as
        // separators, and values are not decoded again below.
        url = URLDecoder.decode(url, "UTF-8")
        // Only the text between the first and second '?' is read as the query.
        val split = url.split("?")
        val subList = split[0].split("://")
        if (subList.size > 1) {
            scheme = subList[0]
            path = subList[1]
        } else {
            scheme = ""
            path = subList[0]
        }

        if (split.size > 1) {
            query = split[1]
            for (p in query.split("&")) {
                // Limit 2 keeps any later '=' in the value, so a=b=c maps a to b=c; a repeated key
                // keeps its last value.
                val pSplit = p.split("=", limit = 2)
                if (pSplit.size > 1) {
                    val value = pSplit[1]
                    paramMap[pSplit[0]] = value
                } else {
                    paramMap[pSplit[0]] = ""
                }
            }
        }
    }
}
