/*
 * Cache store under the key "filter" that keeps the raw filter configuration string for each
 * system id; loadFilter reads and fills it.
 */
package com.ld.technology.chain.view

import com.lorsator.mvp.util.CacheDb

object FilterCacheDb:CacheDb("filter")
