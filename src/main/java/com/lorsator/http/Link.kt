package com.lorsator.http

import com.lorsator.http.callback.HttpCallBack
import com.lorsator.http.callback.HttpFileCallback
import com.lorsator.http.callback.HttpProgressCallBack
import com.lorsator.http.callback.HttpResultCallback
import com.lorsator.http.callback.HttpStringCallBack
import com.lorsator.json_ext.Json
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection

/**
 * One request: params, headers and files are added first, ok/okString send it on a background thread
 * and every callback comes on the main thread.
 */
class Link(val type: String, val url: String) {
    internal val params = LinkedHashMap<String, Any?>()
    internal val headers = LinkedHashMap<String, String>()
    internal val files = LinkedHashMap<String, String>()
    internal var isJson = false
    internal var isDown = false
    internal var savePath = ""
    internal var isTemp = false
    @Volatile
    internal var isEnd = false
    @Volatile
    internal var connection: HttpURLConnection? = null

    /** The raw answer, once it came. */
    var result: String = ""
        internal set

    val paramString: String get() = Json().also { json -> params.forEach { json.put(it.key, it.value) }; files.forEach { json.put(it.key, it.value) } }.toString()

    val headerString: String get() = JSONObject(headers as Map<*, *>).toString()

    private var minDuration = 0L
    private var startTime = 0L
    private var isStart = false
    private var errorCallBack: HttpStringCallBack? = null
    private var okCallBack: HttpCallBack? = null
    private var okStringCallBack: HttpStringCallBack? = null
    private var progressCallBack: HttpProgressCallBack? = null
    internal var exception: Exception? = null

    fun param(key: String, value: Any?): Link {
        params[key] = if (value is CharSequence) value.toString() else value
        return this
    }

    /** Adds every key of json (none for null). */
    fun param(json: JSONObject?): Link {
        json?.keys()?.forEach { params[it] = json.opt(it) }
        return this
    }

    fun header(key: String, value: String): Link {
        headers[key] = value
        return this
    }

    /** A local file sent as a multipart part. */
    fun file(key: String, path: String): Link {
        files[key] = path
        return this
    }

    /** Results come no sooner than ms after the request starts. */
    fun minDuration(ms: Long): Link {
        minDuration = ms
        return this
    }

    /** Where a download is saved (default: HttpFileUtil.downPath + the file's name). */
    fun save(path: String): Link {
        savePath = path
        return this
    }

    /** Downloads into HttpFileUtil.tempPath and moves the file to its place when complete. */
    fun useTemp(b: Boolean): Link {
        isTemp = b
        return this
    }

    /** Download progress: bytes so far, total bytes and percent. */
    fun progress(cb: HttpProgressCallBack): Link {
        progressCallBack = cb
        return this
    }

    fun error(cb: HttpStringCallBack): Link {
        errorCallBack = cb
        return this
    }

    fun ok(cb: HttpCallBack): Link {
        okCallBack = cb
        start()
        return this
    }

    /** Raw answer text; for a download the saved file's path. */
    fun okString(cb: HttpStringCallBack): Link {
        okStringCallBack = cb
        start()
        return this
    }

    /** Cancels: nothing more is delivered. */
    fun end() {
        isEnd = true
        connection?.disconnect()
    }

    private fun start() {
        if (isStart) return
        isStart = true
        if (LoeHttp.intercept(this)) return
        startTime = System.currentTimeMillis()
        LoeHttp.execute(this, if (isDown) fileCallback() else resultCallback())
    }

    /** Called on the pool thread, which waits out minDuration before handing run to the main thread. */
    private fun deliver(run: () -> Unit) {
        val delay = startTime + minDuration - System.currentTimeMillis()
        if (delay > 0) Thread.sleep(delay)
        LoeHttp.handler.post { if (!isEnd) run() }
    }

    private fun resultCallback() = object : HttpResultCallback() {
        override fun response(result: String) {
            val bean = if (okCallBack != null) NetBean(result) else null
            deliver {
                if (bean != null && LoeHttp.resultDealer?.onDeal(this@Link, bean) != true) okCallBack?.result(bean)
                okStringCallBack?.logic(result)
            }
        }

        override fun error() = fail()
    }

    private fun fileCallback() = object : HttpFileCallback() {
        private var rate = -1.0

        override fun onChange(now: Long, len: Long) {
            val r = if (len > 0) now * 100.0 / len else 0.0
            // about one callback per 0.1 %
            if (r - rate < 0.1 && now != len) return
            rate = r
            LoeHttp.handler.post { if (!isEnd) progressCallBack?.onChange(now, len, r) }
        }

        override fun response(file: File) {
            deliver { okStringCallBack?.logic(file.path) }
        }

        override fun error() = fail()
    }

    private fun fail() {
        val e = exception
        deliver {
            if (e != null) LoeHttp.exceptionDealer?.onDeal(this, e)
            errorCallBack?.logic(e?.message ?: e.toString())
        }
    }
}
