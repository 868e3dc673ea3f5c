package com.lorsator.mvp.ext_app

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.util.ResultUtil
import kotlin.reflect.KClass

/**
 * Opens [cls] after [delay] ms. The returned [XIntent] is started later on the main thread, so extras,
 * flags, [afterFinish] and [onResult] set on it right after this call still apply.
 */
fun Context.start(cls: KClass<*>, delay: Long = 0): Intent = start(this, cls.java, delay)

@JvmName("startKClass")
fun start(context: Context, cls: KClass<*>, delay: Long = 0): Intent = start(context, cls.java, delay)

fun start(context: Context, cls: Class<*>, delay: Long = 0): Intent {
    val intent = XIntent(context, cls)
    delay(delay) {
        val onResult = intent.onResult
        if (context is Activity) {
            if (onResult != null) ResultUtil.startResult(context, intent, onResult) else context.startActivity(intent)
            if (intent.isFinish) context.finish()
            intent.onAfter?.invoke(context)
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
    return intent
}

/** Finishes the starting activity once the page is opened, then runs [on] on it. */
fun Intent.afterFinish(on: (Activity.() -> Unit)? = null): Intent {
    (this as XIntent).isFinish = true
    onAfter = on
    return this
}

/** Opens the page for a result; [on] gets it whatever the result code. */
fun Intent.onResult(on: (ResultUtil.ResultBean) -> Unit): Intent {
    (this as XIntent).onResult = on
    return this
}

/** Like [onResult], but [on] runs only for RESULT_OK. */
fun Intent.onResultOk(on: (ResultUtil.ResultBean) -> Unit): Intent = onResult { if (it.isOk) on(it) }

fun putExtras(intent: Intent, map: Map<String, String>): Intent {
    for ((key, value) in map) intent.putExtra(key, value)
    return intent
}
