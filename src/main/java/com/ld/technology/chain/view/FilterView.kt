package com.ld.technology.chain.view

import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.lorsator.json_ext.JsonArray
import com.lorsator.json_ext.isEmpty
import com.lorsator.mvp.BaseView
import org.json.JSONArray

/**
 * A non-empty cached array skips the request. An empty one, even if cached from a response, is
 * fetched again next time.
 */
fun BaseView.loadFilter(sId: String, ok: (JSONArray) -> Unit) {
    val js = JsonArray(FilterCacheDb[sId])
    if (!js.isEmpty) {
        ok(js)
    } else {
        apiMain.getFilterData(sId).okSuccess(getBase()) {
            FilterCacheDb.put(sId, it.string)
            ok(it.array)
        }
    }
}
