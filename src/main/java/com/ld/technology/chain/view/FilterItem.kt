/*
 * Describes one parsed filter field: its title, type name, the parameter key it writes to, its
 * hint and its options. The two callbacks are only stored through their setters.
 */
package com.ld.technology.chain.view

import org.json.JSONObject

class FilterItem {
    var title = ""
    var type = ""
    var dateType = ""
    var paramKey = ""

    var hint = ""

    var list: MutableList<FilterBean> = ArrayList()

    /*** 获取入参 */
    internal var onToParams: ((JSONObject) -> Unit)? = null

    /*** 重置 */
    internal var onReset: (() -> Unit)? = null

    fun setOnToParams(onToParams: (JSONObject) -> Unit) {
        this.onToParams = onToParams
    }

    fun setOnReset(onReset: () -> Unit) {
        this.onReset = onReset
    }

}
