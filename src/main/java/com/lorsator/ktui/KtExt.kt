package com.lorsator.ktui

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorsator.ktui.util.KtCornerProvider

/** Default Glide options of every ktui image load. */
val GLIDE_OPTION: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

val ktHandler = Handler(Looper.getMainLooper())

/** Indexed by the kt_cornerDirect / kt_imageDirect enums; index 4 rounds every corner. */
val ktDirects = listOf("left", "top", "right", "bottom", "all")

/** dp to whole pixels, rounded. */
fun ktPx(dp: Double): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5).toInt()

fun Double.ktPx(): Float = (this * Resources.getSystem().displayMetrics.density).toFloat()

fun Float.ktDp(): Float = this / Resources.getSystem().displayMetrics.density

fun ktDelay(ms: Long = 0, run: () -> Unit) {
    ktHandler.postDelayed(run, ms)
}

/**
 * Clicks within interval ms of the last accepted one are dropped; onClick runs delay ms after the
 * click.
 */
fun View.setKtDelayClickListener(delay: Long = 0, interval: Long = 1200, onClick: (View) -> Unit) {
    var last = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (last != 0L && now - last < interval) return@setOnClickListener
        last = now
        if (delay > 0) v.postDelayed({ onClick(v) }, delay) else onClick(v)
    }
}

fun TextView.addKtTextAfterListener(on: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            on(s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

/** Wraps the text in an html font colour; an empty text or colour is left as it is. */
fun String.ktC(color: String): String = if (isEmpty() || color.isEmpty()) this else "<font color='$color'>$this</font>"

/**
 * http/file urls load through Glide, "/" paths are joined to KtUi.baseUrl, "#color" gives a colour,
 * anything else is a mipmap name. on is not called when nothing is found.
 */
fun Context.getUrlDrawable(url: String, on: (Drawable) -> Unit) {
    val u = if (url.startsWith("/")) KtUi.baseUrl + url else url
    when {
        u.startsWith("http") || u.startsWith("file:") -> Glide.with(this).setDefaultRequestOptions(GLIDE_OPTION).load(u)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    on(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        u.startsWith("#") -> on(ColorDrawable(try {
            Color.parseColor(u)
        } catch (e: Exception) {
            Color.TRANSPARENT
        }))
        else -> {
            val id = resources.getIdentifier(u, "mipmap", packageName)
            if (id != 0) on(resources.getDrawable(id, theme))
        }
    }
}

fun preLoadCallback(url: String, context: Context, on: (Drawable) -> Unit) {
    context.getUrlDrawable(url, on)
}

fun View.bgUrl(url: String) {
    context.getUrlDrawable(url) { background = it }
}

fun View.setBgRipple() {
    setBackgroundResource(attrRes(android.R.attr.selectableItemBackground))
}

fun View.setBgCircleRipple() {
    setBackgroundResource(attrRes(android.R.attr.selectableItemBackgroundBorderless))
}

private fun View.attrRes(attr: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return value.resourceId
}

fun <T : View> View.findView(id: String): T = findViewById<T>(KtUi.getId(id))!!

/**
 * Same rules as UiImage.src: http/file urls (recorded on a KtImageView) load through Glide, "/" paths
 * are joined to KtUi.baseUrl, "#color" gives a colour, anything else is a mipmap name.
 */
fun ImageView.setImageUrl(url: String) {
    loadKt(url, R.mipmap.kt_default_load, R.mipmap.kt_default_error)
}

/** Like setImageUrl, with def shown while loading, on error and for an empty url. */
fun ImageView.setSrc(url: String, @DrawableRes def: Int) {
    if (url.isEmpty()) setImageResource(def) else loadKt(url, def, def)
}

fun KtImageView.display(url: String) = setImageUrl(url)

fun KtImageView.setDisplay(url: String) = setImageUrl(url)

fun KtImageView.loadUrl(url: String) = setImageUrl(url)

private fun ImageView.loadKt(url: String, load: Int, error: Int) {
    val u = if (url.startsWith("/")) KtUi.baseUrl + url else url
    when {
        u.startsWith("http") || u.startsWith("file:") -> {
            if (this is KtImageView) {
                if (u.startsWith("file:")) setPathString(u) else setUrlString(u)
            }
            Glide.with(this).setDefaultRequestOptions(GLIDE_OPTION).load(u).dontAnimate().placeholder(load).error(error).into(this)
        }
        u.startsWith("#") -> setImageDrawable(ColorDrawable(try {
            Color.parseColor(u)
        } catch (e: Exception) {
            Color.TRANSPARENT
        }))
        else -> try {
            setImageResource(context.resources.getIdentifier(u, "mipmap", context.packageName))
        } catch (e: Exception) {
        }
    }
}

/** dp; null leaves the margin as it is. */
fun View.setMarginTop(dp: Int?) {
    dp ?: return
    marginParams()?.let { it.topMargin = ktPx(dp.toDouble()); layoutParams = it }
}

fun View.setMarginBottom(dp: Int?) {
    dp ?: return
    marginParams()?.let { it.bottomMargin = ktPx(dp.toDouble()); layoutParams = it }
}

private fun View.marginParams() = (layoutParams ?: ViewGroup.MarginLayoutParams(-2, -2)) as? ViewGroup.MarginLayoutParams

/** Rounds all corners by dp. */
fun View.setCorner(dp: Int) {
    outlineProvider = KtCornerProvider(ktPx(dp.toDouble()), ktDirects[4], this)
}
