/*
 * Property delegates that store each value through SpPublic under a key built from the owner's
 * class name, the global spKey prefix and the property name. Each factory returns a
 * ReadWriteProperty whose getValue and setValue rebuild that key on every access, so changing
 * spKey at run time moves every delegated property to another set of stored values. Scalar
 * delegates pass their def to SpPublic for use when nothing is stored; the JSON delegates pass
 * none.
 */
package com.lorsator.mvp.util.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.json.JSONArray
import org.json.JSONObject

/**
 * 自定义前缀
 */
var spKey = ""

/**
 * Key example: for a property token in class a.b.Settings with spKey set to u1, the key is
 * a.b.Settings-u1-token. When thisRef is null, as for a top-level property, the safe calls give
 * null and the template writes the text null as the class part.
 */
fun spString(def: String = ""): ReadWriteProperty<Any?, String> {
    return object : ReadWriteProperty<Any?, String> {
        /**
         * spKey is read again on each get, so the value returned depends on the prefix at the
         * moment of the read, not on its value when the delegate was created.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): String {
            return SpPublic.getString("${thisRef?.javaClass?.name}-${spKey}-${property.name}", def)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
            SpPublic.putString("${thisRef?.javaClass?.name}-${spKey}-${property.name}", value)
        }
    }
}

/**
 * The key carries no type, so changing a property from spInt to spLong keeps the same key and
 * reads the stored value through a different SpPublic getter.
 */
fun spInt(def: Int = 0): ReadWriteProperty<Any?, Int> {
    return object : ReadWriteProperty<Any?, Int> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return SpPublic.getInt("${thisRef?.javaClass?.name}-${spKey}-${property.name}", def)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            SpPublic.putInt("${thisRef?.javaClass?.name}-${spKey}-${property.name}", value)
        }
    }
}

fun spLong(def: Long = 0): ReadWriteProperty<Any?, Long> {
    return object : ReadWriteProperty<Any?, Long> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Long {
            return SpPublic.getLong("${thisRef?.javaClass?.name}-${spKey}-${property.name}", def)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
            SpPublic.putLong("${thisRef?.javaClass?.name}-${spKey}-${property.name}", value)
        }
    }
}

fun spFloat(def: Float = 0f): ReadWriteProperty<Any?, Float> {
    return object : ReadWriteProperty<Any?, Float> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Float {
            return SpPublic.getFloat("${thisRef?.javaClass?.name}-${spKey}-${property.name}", def)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
            SpPublic.putFloat("${thisRef?.javaClass?.name}-${spKey}-${property.name}", value)
        }
    }
}

fun spDouble(def: Double = 0.0): ReadWriteProperty<Any?, Double> {
    return object : ReadWriteProperty<Any?, Double> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Double {
            return SpPublic.getDouble("${thisRef?.javaClass?.name}-${spKey}-${property.name}", def)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Double) {
            SpPublic.putDouble("${thisRef?.javaClass?.name}-${spKey}-${property.name}", value)
        }
    }
}

fun spBoolean(def: Boolean = false): ReadWriteProperty<Any?, Boolean> {
    return object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            return SpPublic.getBoolean("${thisRef?.javaClass?.name}-${spKey}-${property.name}", def)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            SpPublic.putBoolean("${thisRef?.javaClass?.name}-${spKey}-${property.name}", value)
        }
    }
}

/**
 * No default is taken here; what an absent key yields is left to SpPublic.getJsonArray.
 */
fun spJsonArray(): ReadWriteProperty<Any?, JSONArray> {
    return object : ReadWriteProperty<Any?, JSONArray> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): JSONArray {
            return SpPublic.getJsonArray("${thisRef?.javaClass?.name}-${spKey}-${property.name}")
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: JSONArray) {
            SpPublic.putJsonArray("${thisRef?.javaClass?.name}-${spKey}-${property.name}", value)
        }
    }
}

/**
 * Like spJsonArray, this takes no default and leaves the result for an absent key to
 * SpPublic.getJson.
 */
fun spJson(): ReadWriteProperty<Any?, JSONObject> {
    return object : ReadWriteProperty<Any?, JSONObject> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): JSONObject {
            return SpPublic.getJson("${thisRef?.javaClass?.name}-${spKey}-${property.name}")
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: JSONObject) {
            SpPublic.putJson("${thisRef?.javaClass?.name}-${spKey}-${property.name}", value)
        }
    }
}
