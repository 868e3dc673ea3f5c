/*
 * Stores string values by key in SQLite, one table per CacheDb instance named by name, with all
 * instances sharing a single database file opened by the first init call. Call init before the
 * other methods: until then db is null, every call does nothing and get returns null. Each row
 * keeps the time it was written, and clearLimit uses that time to drop stale entries.
 */
package com.lorsator.mvp.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

open class CacheDb(val name: String) {

    companion object {
        private var db: SQLiteDatabase? = null
    }

    /**
     * Age in milliseconds, 180000 by default, beyond which clearLimit deletes a row.
     */
    var limitDuration = 3 * 60 * 1000

    fun init(context: Context) {
        if (db == null)
            db = SQLiteDatabase.openOrCreateDatabase(context.filesDir.toString() + "/loeCache.db", null)
        // Creating a table that already exists throws, and that exception is swallowed, so init
        // can be called again for the same name.
        try {
            val sql = """
            CREATE TABLE $name ( 
                id      VARCHAR(256) PRIMARY KEY      NOT NULL,
                time    INTEGER(13),
                data    VARCHAR
            );
            """.trimIndent()
            go(sql)
        } catch (e: Exception) {
            // table already exists
        }
    }

    fun put(key: String, data: String): CacheDb {
        val cv = ContentValues()
        cv.put("id", key)
        cv.put("time", System.currentTimeMillis())
        cv.put("data", data)
        // replace overwrites the row with the same id and also refreshes its time.
        db?.replace(name, null, cv)
        return this
    }

    // 返回null是表示无缓存，并不是发生异常
    fun get(key: String): String? {
        var cursor: Cursor? = null
        try {
            //查询获得游标
            cursor = db?.rawQuery("select data from $name where id=?", arrayOf(key))
            //判断游标是否为空
            if (cursor != null) {
                val data = if (cursor.moveToNext()) cursor.getString(0) else null
                cursor.close()
                return data
            }
        } catch (e: Exception) {
            if (cursor != null && !cursor.isClosed) cursor.close()
        }
        return null
    }

    fun got(key: String): String {
        return get(key) ?: ""
    }

    fun clear() {
        db?.execSQL("delete from $name")
    }

    fun clearLimit() {
        // With now at 1000000 ms and the default limit, rows whose time is below 820000 are
        // deleted.
        db?.execSQL("delete from $name where time<" + (System.currentTimeMillis() - limitDuration))
    }

    fun go(sql: String) {
        db?.execSQL(sql)
    }

    fun goTransaction(callBack: () -> Unit): Boolean {
        db?.beginTransaction()
        try {
            callBack()
            db?.setTransactionSuccessful()
        } catch (e: Exception) {
            // Ending without setTransactionSuccessful rolls back the callback's changes before
            // false is returned.
            db?.endTransaction()
            return false
        } catch (e: Throwable) {
            db?.endTransaction()
            throw e
        }
        db?.endTransaction()
        return true
    }

}
