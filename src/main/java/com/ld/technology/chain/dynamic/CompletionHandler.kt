package com.ld.technology.chain.dynamic

/** The answer of a JsApi call that completes later (photo taken, file uploaded, …). */
interface CompletionHandler<T> {
    fun complete(value: T)
}
