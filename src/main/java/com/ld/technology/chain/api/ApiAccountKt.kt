package com.ld.technology.chain.api

/**
 * Must be assigned before first read, else UninitializedPropertyAccessException is thrown.
 */
lateinit var apiAccount:ApiAccount

/** The Java-style getter some screens call. */
@JvmName("apiAccountOf")
fun getApiAccount() = apiAccount
