package com.ld.technology.chain.api

/**
 * 描述　: 首页需要的接口集
 */

lateinit var apiMain: ApiMain

/** The Java-style getter some screens call. */
@JvmName("apiMainOf")
fun getApiMain() = apiMain

/** Property forms of getUserInfo()/getStageList(), as some screens read them. */
val ApiMain.userInfo get() = getUserInfo()
val ApiMain.stageList get() = getStageList()
