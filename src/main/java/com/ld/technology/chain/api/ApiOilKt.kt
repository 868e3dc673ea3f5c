package com.ld.technology.chain.api

/**
 * 油卡接口
 */

lateinit var apiOil: ApiOil

/** The Java-style getter some screens call. */
@JvmName("apiOilOf")
fun getApiOil() = apiOil
