package com.lorsator.mvp.ext_java

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** 主线程 Handler */
val mainHandler: Handler = Handler(Looper.getMainLooper())

/** Runs [run] on the main thread after [ms] ms; the returned task can be stopped before it runs. */
fun delay(ms: Long = 0, run: () -> Unit): DelayTask = object : DelayTask(ms) {
    override fun run() = run.invoke()
}.start()

/**
 * Main-thread timer, already started: [run] gets the runs left after this one, counting down from
 * [times] (unlimited by default).
 */
fun timer(delay: Long, period: Long, times: Long = Long.MAX_VALUE, run: (lastTimes: Long) -> Unit): AsyncTimer =
    object : AsyncTimer(delay, period, times) {
        override fun run(lastTimes: Long) = run.invoke(lastTimes)
    }.start()

/** A String property that reads and writes the text of the view [view] returns. */
fun bindString(view: () -> TextView): ReadWriteProperty<Any?, String> = object : ReadWriteProperty<Any?, String> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String = view().text.toString()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        view().text = value
    }
}

/** HTML text in [color], for Html.fromHtml. */
fun String.c(color: String): String = "<font color='$color'>$this</font>"

@JvmName("cOf")
fun c(text: String, color: String): String = text.c(color)
