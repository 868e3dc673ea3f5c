package com.lorsator.json_ext

import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/*
 * Readers that never throw and never give null (a null object reads as empty), bean <-> JSON conversion by field name
 * (@JsonName on a field overrides the key) and small helpers for org.json.
 * A bean may declare `private fun init(data: JSONObject)` (run after it is filled) and
 * `private fun out(data: JSONObject): JSONObject` (run on its JSON before it is sent).
 */

private fun Any?.isNull() = this == null || this == JSONObject.NULL

fun JSONObject?.gotString(key: String, def: String = ""): String = this?.opt(key).let { if (it.isNull()) def else it.toString() }

fun JSONObject?.gotInt(key: String, def: Int = 0): Int = this?.optInt(key, def) ?: def

fun JSONObject?.gotLong(key: String, def: Long = 0): Long = this?.optLong(key, def) ?: def

fun JSONObject?.gotDouble(key: String, def: Double = 0.0): Double = this?.optDouble(key, def) ?: def

fun JSONObject?.gotBoolean(key: String, def: Boolean = false): Boolean = this?.optBoolean(key, def) ?: def

/** The object under key; a JSON text under key is parsed. */
fun JSONObject?.gotJson(key: String): JSONObject = this?.opt(key).let { it as? JSONObject ?: Json(it as? String) }

/** The array under key; a JSON text under key is parsed. */
fun JSONObject?.gotArray(key: String): JSONArray = this?.opt(key).let { it as? JSONArray ?: JsonArray(it as? String) }

fun JSONArray?.gotString(index: Int): String = this?.opt(index).let { if (it.isNull()) "" else it.toString() }

fun JSONArray?.gotJson(index: Int): JSONObject = this?.optJSONObject(index) ?: Json()

// The same readers with the object as first argument.
fun gotString(json: JSONObject, key: String): String = json.gotString(key)

fun gotInt(json: JSONObject, key: String): Int = json.gotInt(key)

fun gotBoolean(json: JSONObject, key: String): Boolean = json.gotBoolean(key)

fun JSONObject.isEmpty(): Boolean = length() == 0

fun JSONArray.isEmpty(): Boolean = length() == 0

val JSONArray.isEmpty: Boolean
    @JvmName("isEmptyArray") get() = length() == 0

/** True for null too. */
@JvmName("isEmptyOrNull")
fun isEmpty(js: JSONArray?): Boolean = js == null || js.length() == 0

/** A new object with the keys of both (null counts as empty); other wins on equal keys. */
operator fun JSONObject?.plus(other: JSONObject?): JSONObject {
    val json = Json()
    this?.let { o -> o.keys().forEach { json.put(it, o.opt(it)) } }
    other?.keys()?.forEach { json.put(it, other.opt(it)) }
    return json
}

fun jsOf(vararg items: Any?): JSONArray = listOf(*items).toJsonArray()

/** The values under key of every object in the array. */
fun JSONArray.map(key: String): JSONArray {
    val array = JsonArray()
    for (i in 0 until length()) array.put(gotJson(i).gotString(key))
    return array
}

fun JSONArray.joinToString(separator: CharSequence = ", "): String =
    (0 until length()).joinToString(separator) { gotString(it) }

fun List<*>.toJsonArray(): JSONArray {
    val array = JsonArray()
    forEach { array.put(toJsonValue(it)) }
    return array
}

fun List<*>.toJsonArrayString(): String = toJsonArray().toString()

fun create(cls: Class<*>): Any = cls.getDeclaredConstructor().let {
    it.isAccessible = true
    it.newInstance()
}

/** Fills bean's fields from this object and returns bean. */
fun <T : Any> JSONObject.toBean(bean: T): T {
    fields(bean.javaClass).forEach { field ->
        val key = keyOf(field)
        if (!has(key) || opt(key).isNull()) return@forEach
        fromJsonValue(opt(key), field.type, field.genericType)?.let { field.set(bean, it) }
    }
    hook(bean.javaClass, "init")?.invoke(bean, this)
    return bean
}

inline fun <reified T : Any> JSONObject.toBean(): T = toBean(create(T::class.java) as T)

@Suppress("UNCHECKED_CAST")
fun <T> JSONArray.toList(cls: Class<T>): ArrayList<T> {
    val list = ArrayList<T>()
    for (i in 0 until length()) list.add(fromJsonValue(opt(i), cls, cls) as T)
    return list
}

inline fun <reified T> JSONArray.toList(): ArrayList<T> = toList(T::class.java)

@JvmName("toListOf")
fun <T> toList(array: JSONArray, cls: Class<T>): ArrayList<T> = array.toList(cls)

@JvmName("toListOf")
inline fun <reified T> toList(array: JSONArray): ArrayList<T> = array.toList(T::class.java)

private fun fields(cls: Class<*>): List<Field> {
    val list = ArrayList<Field>()
    var c: Class<*>? = cls
    while (c != null && c != Any::class.java) {
        c.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && !it.name.contains('$') }
            .forEach { it.isAccessible = true; list.add(it) }
        c = c.superclass
    }
    return list
}

private fun keyOf(field: Field) = field.getAnnotation(JsonName::class.java)?.value ?: field.name

private fun hook(cls: Class<*>, name: String) =
    cls.declaredMethods.firstOrNull { it.name == name && it.parameterTypes.toList() == listOf(JSONObject::class.java) }
        ?.apply { isAccessible = true }

/** A JSON value as the given type; null when it does not fit. */
private fun fromJsonValue(value: Any?, cls: Class<*>, type: Type): Any? {
    if (value.isNull()) return null
    val v = value!!
    return when (cls) {
        String::class.java, CharSequence::class.java -> v.toString()
        Int::class.java, Int::class.javaObjectType -> (v as? Number)?.toInt() ?: v.toString().toDoubleOrNull()?.toInt()
        Long::class.java, Long::class.javaObjectType -> (v as? Number)?.toLong() ?: v.toString().toDoubleOrNull()?.toLong()
        Double::class.java, Double::class.javaObjectType -> (v as? Number)?.toDouble() ?: v.toString().toDoubleOrNull()
        Float::class.java, Float::class.javaObjectType -> (v as? Number)?.toFloat() ?: v.toString().toFloatOrNull()
        Boolean::class.java, Boolean::class.javaObjectType -> v as? Boolean ?: v.toString().toBoolean()
        JSONObject::class.java -> v as? JSONObject ?: Json(v.toString())
        JSONArray::class.java -> v as? JSONArray ?: JsonArray(v.toString())
        Any::class.java -> v
        else -> when {
            List::class.java.isAssignableFrom(cls) -> {
                var item = (type as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
                if (item is WildcardType) item = item.upperBounds[0]
                if (item is ParameterizedType) item = item.rawType
                (v as? JSONArray ?: JsonArray(v.toString())).toList(item as? Class<*> ?: Any::class.java)
            }
            v is JSONObject -> v.toBean(create(cls))
            else -> null
        }
    }
}

/** A value as it goes into a JSON: beans become objects, lists become arrays. */
private fun toJsonValue(value: Any?): Any? = when (value) {
    null -> JSONObject.NULL
    is JSONObject, is JSONArray, is String, is Number, is Boolean -> value
    is CharSequence -> value.toString()
    is List<*> -> value.toJsonArray()
    is Collection<*> -> value.toList().toJsonArray()
    is Map<*, *> -> Json().apply { value.forEach { (k, v) -> put(k.toString(), toJsonValue(v)) } }
    is Enum<*> -> value.name
    is Char -> value.toString()
    else -> {
        val json: JSONObject = Json()
        fields(value.javaClass).forEach { json.put(keyOf(it), toJsonValue(it.get(value))) }
        hook(value.javaClass, "out")?.invoke(value, json) as? JSONObject ?: json
    }
}
