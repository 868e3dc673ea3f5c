/*
 * Base class for one table: subclasses supply onInit, and every method acts on the shared
 * DbBase.db using the table name given to the constructor. init must run first, because it opens
 * the database before onInit, and calls on an unopened database throw. Queries turn each row into
 * a JSONObject mapping column name to string value, and collect the rows in a JSONArray.
 */
package com.lorsator.mvp.util.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

abstract class DbTable(val name: String) {

    abstract fun onInit(context: Context)

    /**
     * Opens the database before onInit so the subclass can create its table there; a failure in
     * either step is logged, not thrown.
     */
    fun init(context: Context) {
        try {
            DbBase.init(context)
            onInit(context)
        } catch (e: Exception) {
            Log.e("AndroidRuntime", "$e")
        }
    }


    fun go(sql: String?) {
        DbBase.db.execSQL(sql)
    }

    fun drop() {
        DbBase.db.execSQL("drop table $name")
    }


    fun insert(values: ContentValues?): Long {
        return DbBase.db.insert(name, null, values)
    }

    fun replace(values: ContentValues?): Long {
        return DbBase.db.replace(name, null, values)
    }


    /**
     * Returns the number of rows changed, widened from Int; each vararg string binds one ? in
     * whereClause, in order.
     */
    fun update(values: ContentValues?, whereClause: String?, vararg strings: String): Long {
        return DbBase.db.update(name, values, whereClause, strings).toLong()
    }

    fun delete(whereClause: String?, vararg strings: String): Long {
        return DbBase.db.delete(name, whereClause, strings).toLong()
    }

    fun clear() {
        DbBase.db.execSQL("delete from $name")
    }

    fun query(): JSONArray {
        return query("select * from $name")
    }

    /**
     * 封装原生查询方法 返回JsonObject数组
     */
    fun query(sql: String): JSONArray {
        val list = JSONArray()
        var cursor: Cursor? = null
        try {
            cursor = DbBase.db.rawQuery(sql, null)
            val keys = cursor!!.columnNames
            if (cursor.count != 0) {
                while (cursor.moveToNext()) {
                    val info = JSONObject()
                    for (i in keys.indices) {
                        // Every column is read with getString, so numbers come back as text: an
                        // INTEGER 5 becomes "5".
                        info.put(keys[i], cursor.getString(i))
                    }
                    list.put(info)
                }
            }
            cursor.close()
            return list
        } catch (e: Exception) {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
            return list
        }
    }

    /**
     * 封装原生查询方法 返回JsonObject数组
     */
    fun query(sql: String, vararg strings: String): JSONArray {
        val list = JSONArray()
        var cursor: Cursor? = null
        try {
            cursor = DbBase.db.rawQuery(sql, strings)
            val keys = cursor!!.columnNames
            if (cursor.count != 0) {
                while (cursor.moveToNext()) {
                    val info = JSONObject()
                    for (i in keys.indices) {
                        info.put(keys[i], cursor.getString(i))
                    }
                    list.put(info)
                }
            }
            cursor.close()
            return list
        } catch (e: Exception) {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
            return list
        }
    }

    /**
     * Returns false if the block throws; endTransaction in finally then rolls back, because
     * setTransactionSuccessful was never reached.
     */
    fun goTransaction(callBack: () -> Unit): Boolean {
        try {
            DbBase.db.beginTransaction()
            callBack()
            DbBase.db.setTransactionSuccessful()
        } catch (e: Exception) {
            Log.e("runtime", e.toString())
            return false
        } finally {
            DbBase.db.endTransaction()
        }
        return true
    }

}
