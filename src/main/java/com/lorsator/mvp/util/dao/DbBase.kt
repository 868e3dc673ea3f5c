/*
 * Holds one shared SQLiteDatabase, opening app.db in the app's files directory on the first init
 * call.
 */
package com.lorsator.mvp.util.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.io.File

object DbBase {

    lateinit var db: SQLiteDatabase

    fun init(context: Context) {
        try {
            //当初始化过时不再初始化
            if (!DbBase::db.isInitialized) {
                // Throws only while db is unset, which sends the first call into the catch that
                // opens it; later calls skip that step.
                throw Exception()
            }
        } catch (e: Exception) {
            try {
                db = SQLiteDatabase.openOrCreateDatabase(File(context.applicationContext.filesDir.toString() + "/app.db"), null)
            } catch (e: Exception) {
                Log.e("runtime", e.toString())
            }
        }
    }
}
