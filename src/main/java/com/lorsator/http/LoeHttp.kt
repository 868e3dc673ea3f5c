/*
 * Runs the requests that Link describes over HttpURLConnection. init stores the application
 * context used for file paths. The two dealers and the interceptor list are global hooks that Link
 * consults. execute hands each request to a cached daemon thread pool. There, open builds the
 * connection: a query string for GET, otherwise a multipart, JSON or form body. The answer is then
 * read as UTF-8 text or streamed to a file by download, and the outcome goes to the callback on
 * that pool thread. create turns annotated interface methods into Links through a dynamic proxy.
 */
package com.lorsator.http

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.lorsator.http.annotation.GET
import com.lorsator.http.annotation.JSON
import com.lorsator.http.annotation.POST
import com.lorsator.http.annotation.Param
import com.lorsator.http.annotation.ParamFile
import com.lorsator.http.annotation.Params
import com.lorsator.http.annotation.Path
import com.lorsator.http.callback.HttpExceptionDealer
import com.lorsator.http.callback.HttpFileCallback
import com.lorsator.http.callback.HttpInterceptor
import com.lorsator.http.callback.HttpResultCallback
import com.lorsator.http.callback.HttpResultDealer
import com.lorsator.json_ext.Json
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * Http over HttpURLConnection: requests run on a thread pool, answers come on the main thread.
 */
object LoeHttp {
    /**
     * init must run before anything reads app, or the lateinit access throws.
     */
    internal lateinit var app: Context
    /**
     * Created on first use and bound to the main looper whatever thread first touches it.
     */
    internal val handler by lazy { Handler(Looper.getMainLooper()) }
    internal var resultDealer: HttpResultDealer? = null
    internal var exceptionDealer: HttpExceptionDealer? = null
    private val interceptors = ArrayList<HttpInterceptor>()
    /**
     * The cached pool reuses idle threads and adds one per concurrent request. Daemon threads do
     * not keep the process alive.
     */
    private val executor = Executors.newCachedThreadPool { Thread(it, "LoeHttp").apply { isDaemon = true } }

    fun init(app: Context) {
        // The application context is kept, so a passed Activity is not held; the passed context is
        // used when that is null.
        this.app = app.applicationContext ?: app
    }

    /** Sees every parsed answer before ok; returning true keeps it from ok. */
    fun setResultDealer(d: HttpResultDealer) {
        // Only one result dealer is held, so a later call replaces it.
        resultDealer = d
    }

    fun setExceptionDealer(d: HttpExceptionDealer) {
        // Only one exception dealer is held; Link.fail calls it only when an exception was
        // recorded.
        exceptionDealer = d
    }

    /** Runs before each request; returning true stops the request. */
    fun addInterceptor(i: HttpInterceptor) {
        // Interceptors are asked in the order they were added.
        interceptors.add(i)
    }

    fun post(url: String) = Link("POST", url)

    /**
     * isDown makes Link.start choose the file callback, and execute then routes the answer to
     * download.
     */
    fun getFile(url: String) = Link("GET", url).apply { isDown = true }

    /** An implementation of an interface whose methods are annotated with GET/POST and return a new Link. */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>, baseUrl: String): T =
        Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            when {
                // Interface methods become Links. args is null for methods without parameters,
                // hence the empty array. The equals, hashCode and toString inherited from Object
                // are answered here by identity and by the interface name.
                method.declaringClass != Any::class.java -> link(method, args ?: arrayOf(), baseUrl)
                method.name == "equals" -> proxy === args?.get(0)
                method.name == "hashCode" -> System.identityHashCode(proxy)
                else -> service.name
            }
        } as T

    private fun link(method: Method, args: Array<out Any?>, baseUrl: String): Link {
        val get = method.getAnnotation(GET::class.java)
        // Without GET or POST the path is empty, and the request goes to baseUrl as a POST.
        var path = get?.value ?: method.getAnnotation(POST::class.java)?.value ?: ""
        val params = LinkedHashMap<String, Any?>()
        val files = LinkedHashMap<String, String>()
        method.parameterAnnotations.forEachIndexed { i, annotations ->
            annotations.forEach {
                when {
                    // For example, @Path("id") with "a b" turns "user/{id}" into "user/a%20b"; a
                    // null argument becomes "null".
                    it is Path -> path = path.replace("{${it.value}}", Uri.encode(args[i].toString()))
                    // a @Param whose name stands in the path fills it
                    it is Param && path.contains("{${it.value}}") -> path = path.replace("{${it.value}}", Uri.encode(args[i].toString()))
                    // A repeated @Param name keeps the last argument.
                    it is Param -> params[it.value] = args[i]
                    it is ParamFile -> files[it.value] = args[i].toString()
                }
            }
        }
        val link = Link(if (get != null) "GET" else "POST", baseUrl + path)
        link.isJson = method.isAnnotationPresent(JSON::class.java)
        params.forEach { link.param(it.key, it.value) }
        files.forEach { link.file(it.key, it.value) }
        // These fixed params come after the arguments, so they win on equal keys. An entry splits
        // at its first '=': "a=b=c" gives a -> "b=c", and "debug" with no '=' gives debug ->
        // "debug".
        method.getAnnotation(Params::class.java)?.value?.forEach { link.param(it.substringBefore('='), it.substringAfter('=')) }
        return link
    }

    /**
     * any stops at the first interceptor that returns true.
     */
    internal fun intercept(link: Link): Boolean = interceptors.any { it.intercept(link) }

    /** Sends link on the pool and reports to cb there; a failure is kept in link.exception before cb.error(). */
    internal fun execute(link: Link, cb: HttpResultCallback) {
        cb.url = link.url
        executor.execute {
            try {
                val conn = open(link)
                // Stored so that Link.end, on another thread, can disconnect a request already in
                // progress.
                link.connection = conn
                // Reading responseCode sends the request, including any body open wrote, and waits
                // for the status.
                val code = conn.responseCode
                if (cb is HttpFileCallback) {
                    // A failed download status throws before any file is created.
                    if (code >= 400) throw IOException("HTTP $code")
                    download(link, conn, cb)
                } else {
                    // For statuses of 400 and above the body comes from errorStream, which may be
                    // null; that case yields "".
                    val text = (if (code < 400) conn.inputStream else conn.errorStream)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
                    link.result = text
                    cb.result = text
                    // an error status still counts when it carries a JSON answer
                    if (code >= 400 && !text.trimStart().startsWith("{")) throw IOException("HTTP $code")
                    cb.response(text)
                }
            } catch (e: Exception) {
                // Stored before cb.error(), because Link.fail reads it from the link.
                link.exception = e
                cb.error()
            } finally {
                // Runs on success, on error and after a cancel.
                link.connection?.disconnect()
            }
        }
    }

    private fun open(link: Link): HttpURLConnection {
        val isGet = link.type == "GET"
        var url = link.url
        // For example, "a?x=1" with y=2 becomes "a?x=1&y=2", and "a" becomes "a?y=2".
        if (isGet && link.params.isNotEmpty()) url += (if (url.contains('?')) "&" else "?") + form(link.params)
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 15000
        conn.readTimeout = 30000
        conn.requestMethod = link.type
        link.headers.forEach { conn.setRequestProperty(it.key, it.value) }
        // A GET sends headers only, with no body.
        if (isGet) return conn
        conn.doOutput = true
        when {
            // Files take precedence over isJson: with any file the body is multipart, and plain
            // params go as text parts.
            link.files.isNotEmpty() -> {
                val boundary = "LoeHttp${System.currentTimeMillis()}"
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                conn.outputStream.use { out ->
                    fun text(s: String) = out.write(s.toByteArray())
                    link.params.forEach { text("--$boundary\r\nContent-Disposition: form-data; name=\"${it.key}\"\r\n\r\n${it.value ?: ""}\r\n") }
                    link.files.forEach {
                        val file = File(it.value)
                        val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
                        text("--$boundary\r\nContent-Disposition: form-data; name=\"${it.key}\"; filename=\"${file.name}\"\r\nContent-Type: $type\r\n\r\n")
                        // A missing file throws here, which ends in the error path.
                        file.inputStream().use { input -> input.copyTo(out) }
                        text("\r\n")
                    }
                    // The closing marker is the boundary with a trailing "--".
                    text("--$boundary--\r\n")
                }
            }
            link.isJson -> {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                val json = Json()
                link.params.forEach { json.put(it.key, it.value) }
                conn.outputStream.use { it.write(json.toString().toByteArray()) }
            }
            else -> {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                conn.outputStream.use { it.write(form(link.params).toByteArray()) }
            }
        }
        return conn
    }

    /**
     * A null value is sent as empty, so q="a b", n=null gives "q=a+b&n=".
     */
    private fun form(params: Map<String, Any?>) =
        params.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode("${it.value ?: ""}", "UTF-8") }

    private fun download(link: Link, conn: HttpURLConnection, cb: HttpFileCallback) {
        // Without save(), the name comes from the URL: ".../img/a.png?x=1" saves as downPath +
        // "a.png".
        val target = File(link.savePath.ifEmpty { HttpFileUtil.downPath + HttpFileUtil.getUrlNameExt(link.url) })
        // With useTemp, the bytes go to tempPath + name + ".temp" until the download completes.
        val file = if (link.isTemp) File(HttpFileUtil.tempPath + target.name + ".temp") else target
        target.parentFile?.mkdirs()
        // The length is -1 when the server sends none, and Link's onChange then reports 0 percent.
        cb.len = conn.contentLengthLong
        conn.inputStream.use { input ->
            file.outputStream().use { out ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    // Checked after each read, so a cancel stops within one 8 KB buffer. The throw
                    // leads to the error path, whose delivery Link drops because isEnd is set.
                    if (link.isEnd) throw IOException("end")
                    out.write(buffer, 0, n)
                    cb.now += n
                    cb.onChange(cb.now, cb.len)
                }
            }
        }
        if (link.isTemp) {
            // The old target is deleted first. If the rename still fails, the temp file is copied
            // over the target and then deleted.
            target.delete()
            if (!file.renameTo(target)) file.copyTo(target, true).also { file.delete() }
        }
        // file is set before response, so the callback can read it from cb as well.
        cb.file = target
        cb.response(target)
    }
}
