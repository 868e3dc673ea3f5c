/*
 * Keeps one Boolean flag per route path, and every write posts "UPDATE_POINT" to "main" so
 * listeners can refresh.
 */
package com.tencent.qcloud.tuicore.dao

import com.lorsator.mvp.util.LoeRouter
import com.lorsator.mvp.util.postBusMsg
import com.lorsator.mvp.util.sp.SpDelegate
import kotlin.reflect.KClass

object SpPoint : SpDelegate() {

    fun setPoint(path: String, isPoint: Boolean) {
        putBoolean(path, isPoint)
        "main".postBusMsg("UPDATE_POINT")
    }

    fun setPoint(cls: KClass<*>, isPoint: Boolean) {
        // Resolves the class to its router path, so both overloads share one key.
        setPoint(LoeRouter.getPath(cls.java), isPoint)
    }

    fun isPoint(path: String): Boolean {
        return getBoolean(path)
    }
}
