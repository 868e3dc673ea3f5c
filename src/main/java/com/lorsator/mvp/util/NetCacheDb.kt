package com.lorsator.mvp.util

// 请求缓存池
object NetCacheDb :CacheDb("net")
