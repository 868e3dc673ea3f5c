package com.lorsator.logger.db

import android.content.Context
import android.content.SharedPreferences

/**
 * The logger's own preferences; reads give def and writes do nothing before init.
 */
object LoggerSharedManager {
    private var sp: SharedPreferences? = null

    fun init(context: Context) {
        if (sp == null) sp = context.getSharedPreferences("loe_logger", Context.MODE_PRIVATE)
    }

    fun getString(key: String, def: String): String = sp?.getString(key, def) ?: def

    fun putString(key: String, value: String) {
        sp?.edit()?.putString(key, value)?.apply()
    }
}
