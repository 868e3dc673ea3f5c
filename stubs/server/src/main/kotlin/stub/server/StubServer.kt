/*
 * Stand-in for the app's backend (the real one, https://api.chain.example/api/AppManage, can't be had here).
 * A small working HTTP server on a loopback port: every endpoint the app calls (api/Api*.kt) answers in the
 * app's envelope {code, msg, data} (200 = success, 403 = logged out) from the data it stores in memory.
 * The app is pointed at it with the system property chain.server (see api/ApiKt.kt).
 * Each part of the app registers its endpoints from its own file (LoginApi.kt, ...). SMS codes are printed to
 * this server's log, as the phone's stand-in.
 */
package stub.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files

/** A refused request: answered with this code and message. */
class Fail(msg: String, val code: Int = 400) : RuntimeException(msg)

class StubServer {
    private val routes = LinkedHashMap<String, (Req) -> Any?>()
    private val open = HashSet<String>()
    val db = Store()
    val files: File = Files.createTempDirectory("stub-files").toFile()
    private lateinit var http: HttpServer
    var port = 0
        private set
    val url get() = "http://127.0.0.1:$port"
    val login = LoginApi(this)
    val common = CommonApi(this)
    val mine = MineApi(this)
    val company = CompanyApi(this)
    val business = BusinessApi(this)
    val oil = OilApi(this)
    val car = CarApi(this)
    val im = ImApi(this)
    val stage = StageApi(this)

    /** An endpoint that needs a logged-in user (a token); the path may hold {name} segments. */
    fun route(path: String, handler: (Req) -> Any?) {
        routes[path] = handler
    }

    /** An endpoint that answers without a login. */
    fun open(path: String, handler: (Req) -> Any?) {
        routes[path] = handler
        open.add(path)
    }

    fun start(port: Int): StubServer {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { serve(it) }
        http.start()
        this.port = http.address.port
        log("stand-in server on $url")
        return this
    }

    fun stop() = http.stop(0)

    /** Stores an uploaded file and gives the URL it is served back at. */
    fun saveFile(name: String, bytes: ByteArray): String {
        val stored = db.nextId() + "_" + name.replace(Regex("[^\\p{L}\\p{N}_.-]"), "_")
        File(files, stored).writeBytes(bytes)
        return "$url/files/$stored"
    }

    @Synchronized
    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        try {
            if (path.startsWith("/files/")) {
                val file = File(files, path.substring(7))
                return send(ex, if (file.isFile) file.readBytes() else ByteArray(0), null)
            }
            val req = Req(this, ex)
            val answer = JSONObject()
            try {
                val key = match(path.removePrefix(BASE), req) ?: throw Fail("接口不存在", 404)
                if (key !in open && req.user == null) throw Fail("登录已失效", 403)
                val data = routes.getValue(key)(req)
                answer.put("code", 200).put("msg", "操作成功").put("data", data ?: JSONObject.NULL)
            } catch (f: Fail) {
                answer.put("code", f.code).put("msg", f.message)
            }
            log("${ex.requestMethod} $path ${req.params} -> ${answer.optInt("code")} ${answer.optString("msg")}")
            send(ex, answer.toString().toByteArray(), "application/json; charset=utf-8")
        } catch (e: Exception) {
            log("${ex.requestMethod} $path failed: $e")
            e.printStackTrace()
            ex.sendResponseHeaders(500, -1)
            ex.close()
        }
    }

    private fun match(path: String, req: Req): String? {
        if (path in routes) return path
        val parts = path.split("/")
        for (key in routes.keys) {
            val want = key.split("/")
            if ('{' !in key || want.size != parts.size) continue
            if (want.indices.all { want[it].startsWith("{") || want[it] == parts[it] }) {
                want.indices.filter { want[it].startsWith("{") }
                    .forEach { req.params.put(want[it].trim('{', '}'), decode(parts[it])) }
                return key
            }
        }
        return null
    }

    private fun send(ex: HttpExchange, body: ByteArray, type: String?) {
        if (type != null) ex.responseHeaders["Content-Type"] = type
        ex.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    companion object {
        const val BASE = "/api/AppManage"

        fun log(line: String) = println("[server] $line")

        fun decode(s: String): String = URLDecoder.decode(s, "UTF-8")

        /** Page `page` (1-based) of `limit` rows, as the app's lists ask for them. */
        fun page(rows: List<JSONObject>, req: Req): JSONArray {
            val page = maxOf(1, req.num("page", 1))
            val limit = req.num("limit", 20)
            return JSONArray(rows.drop((page - 1) * limit).take(limit))
        }

        @JvmStatic
        fun main(args: Array<String>) {
            StubServer().start(args.firstOrNull()?.toInt() ?: 8080)
        }
    }
}
