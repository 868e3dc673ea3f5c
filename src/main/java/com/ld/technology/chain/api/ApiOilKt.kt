package com.ld.technology.chain.api

/**
 * 油卡接口
 */

lateinit var apiOil: ApiOil
