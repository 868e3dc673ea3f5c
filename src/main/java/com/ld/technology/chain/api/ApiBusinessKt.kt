package com.ld.technology.chain.api

/**
 * Must be assigned before any call, else UninitializedPropertyAccessException is thrown.
 */
lateinit var apiBusiness: ApiBusiness

/** The Java-style getter some screens call. */
@JvmName("apiBusinessOf")
fun getApiBusiness() = apiBusiness
