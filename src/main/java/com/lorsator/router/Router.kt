/*
 * Marks a class for route registration, with an optional path string kept at runtime.
 */
package com.lorsator.router

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Router(val value: String = "")
