/*
 * Small page helpers: inflating layouts, dp to px, colours, the soft keyboard, toasts, page
 * transitions, the status bar and adding fragments. The @JvmName forms give distinct JVM names
 * where an extension and a same-named top-level function with the same parameters would clash in
 * this file's class.
 */
package com.lorsator.mvp.ext_app

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lorsator.mvp.R
import com.lorsator.mvp.util.SystemToast

/**
 * When root is given, LayoutInflater attaches the new view to it and returns root, not the
 * inflated view.
 */
fun Context.inflate(@LayoutRes res: Int, root: ViewGroup? = null): View = LayoutInflater.from(this).inflate(res, root)

@JvmName("inflateOf")
fun inflate(context: Context, @LayoutRes res: Int, root: ViewGroup? = null): View = context.inflate(res, root)

/** dp to px, rounded. */
fun px(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * All px forms use Resources.getSystem() density, not a context's: 10.px at density 2.75 is (27.5
 * + 0.5) → 28.
 */
@JvmName("pxOf")
fun Number.px(): Int = px(this)

val Number.px: Int
    get() = px(this)

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Activity.hideSoft() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With nothing focused, the decor view's token is used, so the keyboard still hides.
    imm.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
}

@JvmName("hideSoftOf")
fun hideSoft(activity: Activity) = activity.hideSoft()

fun Activity.showSoft(view: View) {
    // Focus comes first because the input method shows only for the focused view.
    view.requestFocus()
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

@JvmName("showSoftOf")
fun showSoft(activity: Activity, view: View) = activity.showSoft(view)

fun Context.showToast(msg: String) = SystemToast.toast(this, msg)

/** Page change that looks like going back: the new page comes in from the left. */
fun Activity.transOut() = overridePendingTransition(R.anim.mvp_slide_in_left, R.anim.mvp_slide_out_right)

/** Page change by cross-fading. */
fun Activity.transInAlpha() = overridePendingTransition(R.anim.mvp_alpha_in, R.anim.mvp_alpha_out)

/** Transparent status bar with the content drawn beneath it; [dark] gives dark status-bar text. */
fun Activity.setStatusAlpha(dark: Boolean = false) {
    // Content is laid out under the status bar, so any padding for it is left to the page.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    setStatusText(dark)
}

/** Dark ([dark]) or light status-bar text. */
fun Activity.setStatusText(dark: Boolean = true) {
    // The flag is named for a light bar, so true gives dark icons.
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = dark
}

fun FragmentActivity.addFragment(container: View, fragment: Fragment) {
    // container needs an id; commit is asynchronous, so the fragment is not attached when this
    // returns.
    supportFragmentManager.beginTransaction().add(container.id, fragment).commit()
}
