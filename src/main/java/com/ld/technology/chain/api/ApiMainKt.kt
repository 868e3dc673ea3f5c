package com.ld.technology.chain.api

/**
 * 描述　: 首页需要的接口集
 */

lateinit var apiMain: ApiMain

/** The Java-style getter some screens call. */
@JvmName("apiMainOf")
fun getApiMain() = apiMain
