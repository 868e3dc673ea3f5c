/*
 * A field-only annotation that carries a single string name in value.
 */
package com.lorsator.json_ext

@Target(AnnotationTarget.FIELD)
annotation class JsonName(val value: String)
