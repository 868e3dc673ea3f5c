/*
 * Maps status codes 1 to 5 to a label and a KtColor; keep both when blocks in step, since any
 * other code returns the given default.
 */
package com.ld.technology.chain.lib

import com.lorsator.ktui.util.KtColor

object Const {


    fun statusName(status: Int, def: String = "未完善") = when (status) {
        1 -> "待审核"
        2 -> "被驳回"
        3 -> "已过期"
        4 -> "待重审"
        5 -> "已通过"
        else -> def
    }

    fun statusColor(status: Int, def: Int = KtColor.gray) = when (status) {
        1 -> KtColor.orange
        2 -> KtColor.red
        3 -> KtColor.red
        4 -> KtColor.orange
        5 -> KtColor.green
        else -> def
    }
}
