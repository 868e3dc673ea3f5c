package com.lorsator.logger

import android.app.Application
import android.util.Log
import com.lorsator.logger.db.LoggerSharedManager

/**
 * In-app logger: log and net entries are printed and kept for LoggerActivity (debug only), and the
 * chosen server environment is kept across starts.
 */
object LoeLogger {
    private const val TAG = "LoeLogger"
    private const val MAX = 500

    internal var isDebug = false
        private set
    private var seq = 0L
    internal val logs = ArrayList<LoggerLogFragment.Bean>()
    internal val nets = ArrayList<LoggerNetFragment.Bean>()

    val environmentList = ArrayList<LoggerEnvironmentDialog.Bean>()

    var environmentName: String
        get() = LoggerSharedManager.getString("environmentName", "")
        set(value) = LoggerSharedManager.putString("environmentName", value)

    var environmentType: String
        get() = LoggerSharedManager.getString("environmentType", "")
        set(value) = LoggerSharedManager.putString("environmentType", value)

    /** Called with the environment chosen in LoggerActivity. */
    var onSelect: ((LoggerEnvironmentDialog.Bean) -> Unit)? = null

    fun init(app: Application, isDebug: Boolean) {
        LoggerSharedManager.init(app)
        this.isDebug = isDebug
    }

    fun d(msg: Any?) = log("d", TAG, msg)

    fun e(msg: Any?) = log("e", TAG, msg)

    fun e(tag: String, msg: Any?) = log("e", tag, msg)

    fun net(title: String, params: String, headers: String, result: String) {
        if (!isDebug) return
        Log.d(TAG, "$title\n$params\n$headers\n$result")
        synchronized(this) {
            nets.add(0, LoggerNetFragment.Bean("${++seq}", title, System.currentTimeMillis(), "$params\n$headers", result))
            if (nets.size > MAX) nets.removeAt(nets.size - 1)
        }
    }

    private fun log(type: String, tag: String, msg: Any?) {
        if (!isDebug) return
        val text = if (msg is Throwable) Log.getStackTraceString(msg) else msg.toString()
        if (type == "e") Log.e(tag, text) else Log.d(tag, text)
        synchronized(this) {
            logs.add(0, LoggerLogFragment.Bean("${++seq}", tag, text, System.currentTimeMillis(), type))
            if (logs.size > MAX) logs.removeAt(logs.size - 1)
        }
    }

    /** An environment to choose from; the name is also its type. */
    fun addEnvironment(name: String) {
        environmentList.add(LoggerEnvironmentDialog.Bean(name, name))
    }

    /**
     * on is called now with the saved environment (or the first one) and again on each choice.
     */
    fun setOnEnvironmentListener(on: (LoggerEnvironmentDialog.Bean) -> Unit) {
        onSelect = on
        val bean = environmentList.firstOrNull { it.type == environmentType } ?: environmentList.firstOrNull()
            ?: LoggerEnvironmentDialog.Bean(environmentName, environmentType)
        environmentName = bean.name
        environmentType = bean.type
        on(bean)
    }

    @Synchronized
    fun clear() = logs.clear()

    @Synchronized
    fun clearNet() = nets.clear()
}
