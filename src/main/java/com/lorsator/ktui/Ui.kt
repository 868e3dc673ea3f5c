package com.lorsator.ktui

/**
 * Marks the ui_ builder classes and functions. Not a DslMarker: nested ui_ blocks add to the outer
 * groups through their receivers.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class Ui
