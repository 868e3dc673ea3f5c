package com.lorsator.mvp.ext_app

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import org.json.JSONObject
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/*
 * Page parameters: an Activity reads its intent extras, a Fragment its arguments. The key defaults to
 * the property name. Values that came as text (openPage puts every url parameter as a String) are
 * converted; a missing or unreadable value gives the default. Assigning stores the value back.
 */

fun intentStringExtra(key: String? = null, def: String = "") = extra(key, def, { it.toString() })

fun intentIntExtra(key: String? = null, def: Int = 0) = extra(key, def, { it as? Int ?: it.toString().toIntOrNull() })

fun intentBooleanExtra(key: String? = null, def: Boolean = false) =
    extra(key, def, { it as? Boolean ?: it.toString().toBooleanStrictOrNull() })

fun intentJsonOrNullExtra(key: String? = null) =
    extra<JSONObject?>(key, null, { runCatching { JSONObject(it.toString()) }.getOrNull() }, { it?.toString() })

private fun <T> extra(key: String?, def: T, read: (Any) -> T?, write: (T) -> Any? = { it }) =
    object : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            val extras: Bundle? = if (thisRef is Fragment) thisRef.arguments else (thisRef as Activity).intent?.extras
            return extras?.get(key ?: property.name)?.let(read) ?: def
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            val bundle = bundleOf((key ?: property.name) to write(value))
            if (thisRef is Fragment) thisRef.arguments?.putAll(bundle) ?: run { thisRef.arguments = bundle }
            else (thisRef as Activity).intent.putExtras(bundle)
        }
    }
