/*
 * Part of the backend stand-in (see StubServer): its data, in memory, as tables of JSON rows with string ids.
 */
package stub.server

import org.json.JSONObject

class Store {
    private val tables = HashMap<String, MutableList<JSONObject>>()
    private var next = 1000L

    fun nextId() = (next++).toString()

    fun all(table: String): MutableList<JSONObject> = tables.getOrPut(table) { ArrayList() }

    /** Adds a row, giving it an "id" if it has none; returns the row. */
    fun add(table: String, row: JSONObject): JSONObject {
        if (!row.has("id")) row.put("id", nextId())
        all(table).add(row)
        return row
    }

    fun find(table: String, where: (JSONObject) -> Boolean) = all(table).filter(where)

    fun one(table: String, where: (JSONObject) -> Boolean) = all(table).firstOrNull(where)

    /** The row with this id; refused with `msg` if there is none. */
    fun get(table: String, id: String, msg: String = "数据不存在") =
        one(table) { it.optString("id") == id } ?: throw Fail(msg)
}
