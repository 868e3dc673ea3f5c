/*
 * Part of the backend stand-in (see StubServer): one request, its parameters from the query string and a JSON,
 * form or multipart body merged into one object, uploaded files stored and given as URLs, and its token's user.
 */
package stub.server

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject

class Req(private val server: StubServer, ex: HttpExchange) {
    val params = JSONObject()
    val token: String = ex.requestHeaders.getFirst("Authorization") ?: ""

    init {
        ex.requestURI.rawQuery?.let { form(it) }
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        when {
            type.startsWith("application/json") && body.isNotEmpty() -> JSONObject(String(body)).let { json ->
                json.keys().forEach { params.put(it, json.get(it)) }
            }
            type.startsWith("multipart/form-data") -> multipart(body, type.substringAfter("boundary="))
            body.isNotEmpty() -> form(String(body))
        }
    }

    private fun form(text: String) {
        text.split("&").filter { it.isNotEmpty() }.forEach {
            params.put(StubServer.decode(it.substringBefore("=")), StubServer.decode(it.substringAfter("=", "")))
        }
    }

    private fun multipart(body: ByteArray, boundary: String) {
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary").drop(1)) {
            if (!part.contains("\r\n\r\n")) continue
            val head = String(part.substringBefore("\r\n\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = head.substringAfter("name=\"").substringBefore("\"")
            if (head.contains("filename=\"")) {
                params.put(name, server.saveFile(head.substringAfter("filename=\"").substringBefore("\""), value))
            } else {
                params.put(name, String(value))
            }
        }
    }

    /** The user whose token came with the request, or null. */
    val user: JSONObject?
        get() = if (token.isEmpty()) null else server.db.one("user") { it.optString("token") == token }

    /** The logged-in user (every route but the open ones has one). */
    val me: JSONObject get() = user!!

    fun str(key: String): String = params.optString(key, "")

    fun num(key: String, def: Int = 0): Int = str(key).toIntOrNull() ?: def

    /** A parameter that must not be empty; refused with `msg` otherwise. */
    fun need(key: String, msg: String): String = str(key).ifEmpty { throw Fail(msg) }
}
