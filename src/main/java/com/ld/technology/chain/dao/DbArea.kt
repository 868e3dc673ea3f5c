package com.ld.technology.chain.dao

import android.content.Context
import com.lorsator.json_ext.gotString
import com.tencent.qcloud.tuicore.dao.SpCache
import org.json.JSONArray
import org.json.JSONObject

/**
 * The area table: provinces, their cities and districts as rows {id, name, parent} ("" is the parent
 * of a province). It ships with the app as assets/area.csv and is read once into memory.
 */
object DbArea {
    private val rows = ArrayList<JSONObject>()

    fun init(context: Context) {
        rows.clear()
        context.assets.open("area.csv").bufferedReader().useLines { lines ->
            lines.drop(1).filter { it.isNotBlank() }.forEach {
                val cells = it.split(",")
                rows.add(JSONObject().put("id", cells[0]).put("name", cells[1]).put("parent", cells.getOrElse(2) { "" }))
            }
        }
    }

    /**
     * The server stamps its area data with areaLastUpdateTime. The app has no endpoint for area rows, so
     * the shipped table stands; the stamp is kept as the version it was checked against.
     */
    fun loadData(lastUpdateTime: String) {
        SpCache.dbAreaVersion = lastUpdateTime
    }

    /** The areas under parentId ("" gives the provinces). */
    fun getList(parentId: String): JSONArray? = JSONArray(rows.filter { it.gotString("parent") == parentId })

    /** The name of the area with this code, "" for none. */
    fun getName(code: String): String = rows.firstOrNull { it.gotString("id") == code }?.gotString("name") ?: ""
}
