package com.lorsator.mvp.util.sp

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.json.JSONArray
import org.json.JSONObject

/**
 * SharedPreferences store, one file per subclass (named by its class). Properties declared
 * `by string()`, `by boolean()`… are kept under their property name. The first init call gives the
 * context to every store, SpPublic included.
 */
open class SpDelegate {
    companion object {
        private lateinit var context: Context
    }

    private val sp: SharedPreferences by lazy { context.getSharedPreferences(javaClass.name, Context.MODE_PRIVATE) }

    fun init(context: Context) {
        SpDelegate.context = context.applicationContext ?: context
    }

    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()
    fun getInt(key: String, def: Int = 0): Int = sp.getInt(key, def)
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    fun getLong(key: String, def: Long = 0): Long = sp.getLong(key, def)
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    fun getFloat(key: String, def: Float = 0f): Float = sp.getFloat(key, def)
    fun putFloat(key: String, value: Float) = sp.edit().putFloat(key, value).apply()
    fun getDouble(key: String, def: Double = 0.0): Double = getString(key).toDoubleOrNull() ?: def
    fun putDouble(key: String, value: Double) = putString(key, value.toString())
    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    /** An empty array when nothing valid is stored. */
    fun getJsonArray(key: String): JSONArray = runCatching { JSONArray(getString(key)) }.getOrElse { JSONArray() }
    fun putJsonArray(key: String, value: JSONArray) = putString(key, value.toString())

    /** An empty object when nothing valid is stored. */
    fun getJson(key: String): JSONObject = runCatching { JSONObject(getString(key)) }.getOrElse { JSONObject() }
    fun putJson(key: String, value: JSONObject) = putString(key, value.toString())

    fun clear() = sp.edit().clear().apply()

    fun string(def: String = "") = prop(def, ::getString, ::putString)
    fun boolean(def: Boolean = false) = prop(def, ::getBoolean, ::putBoolean)
    fun int(def: Int = 0) = prop(def, ::getInt, ::putInt)
    fun long(def: Long = 0) = prop(def, ::getLong, ::putLong)

    private fun <T> prop(def: T, get: (String, T) -> T, put: (String, T) -> Unit) = object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = get(property.name, def)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = put(property.name, value)
    }
}

/** Store behind the sp* delegates of sp/Ext.kt. */
object SpPublic : SpDelegate()

/** Sets [spKey], the per-user prefix of the sp* delegates. */
fun setSpKey(key: String) {
    spKey = key
}
