/*
 * Describes a title bar declaratively and builds it on demand. Callers set optional properties,
 * then createView makes a KtTitleView, copies the settings onto it in initUI and adds it to the
 * parent. A null property leaves the view's own default untouched. Each non-null property is
 * written to the left image, the bar, the title text, the right text or image, or the system bar
 * flags. Steps run in a fixed order, so a later step wins when two properties target the same
 * child. Image and background sources may be a UiShape, an http or file: URL, a path joined to
 * KtUi.baseUrl, a "#" colour string or a mipmap name.
 */
package com.lorsator.ktui.custom

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.R
import com.lorsator.ktui.UiFrameLayout
import com.lorsator.ktui.preLoadCallback
import com.lorsator.ktui.setBgCircleRipple
import com.lorsator.ktui.setBgRipple
import com.lorsator.ktui.util.UiShape

/**
 * Open so callers can subclass it. Nearly every field is nullable, and null means "not set". Only
 * the fields with non-null defaults are always pushed to the view.
 */
open class UiTitleView : UiFrameLayout {

    /**
     * -1 is the value the size conversions below keep as a layout constant rather than converting
     * from dp.
     */
    override var width: Any? = -1
    /**
     * Non-null by default, so the bar height is always written. At density 3, the default of 45 dp
     * becomes (45 * 3 + 0.5).toInt() = 135 px.
     */
    var barHeight: Any = 45
    var barVisible: Boolean? = null
    var barBg: Any? = null
    @DrawableRes var barBgRes: Int? = null
    var leftSrc: Any? = null
    @DrawableRes var leftSrcRes: Int? = null
    var leftVisible: Boolean? = null
    var leftWidth: Any? = null
    var color: Int? = null
    var titleText: CharSequence? = null
    var titleBold: Boolean? = null
    var titleSize: Any? = null
    var titleGravity: Int? = null
    var rightText: CharSequence? = null
    var rightSrc: Any? = null
    @DrawableRes var rightSrcRes: Int? = null
    var rightWidth: Any? = null
    var rightEnable: Boolean? = null
    open var onRightClick: ((View) -> Unit)? = null
    open var delayRightClick: ((View) -> Unit)? = null
    var statusFull: Boolean? = null
    var statusBgColor: Int? = null
    var statusVisible: Boolean? = null
    var captionVisible: Boolean? = null
    var navigationVisible: Boolean? = null
    var imeVisible: Boolean? = null
    /**
     * Unlike the other system bar flags, this defaults to false, so initUI sets statusLight on
     * every view unless the caller assigns null.
     */
    var statusLight: Boolean? = false
    var navigationLight: Boolean? = null
    var leftLink: String? = null
    var rightLink: String? = null

    /**
     * The optional id is passed straight to UiFrameLayout.
     */
    constructor(id: String? = null) : super(id)

    /**
     * This function has the same name as the property, so DSL code can write onRightClick { ... }
     * with a trailing lambda.
     */
    open fun onRightClick(onRightClick: (View) -> Unit) {
        this.onRightClick = onRightClick
    }

    open fun delayRightClick(delayRightClick: (View) -> Unit) {
        this.delayRightClick = delayRightClick
    }

    /**
     * Call this after super.initUI has applied the shared frame settings. Each block below runs
     * only when its property is non-null.
     */
    fun initUI(context: Context, view: KtTitleView) {
        super.initUI(context, view)

        leftVisible?.let {
            view.imageLeft.visibility = if (it) View.VISIBLE else View.GONE
        }

        leftSrc?.let { leftSour ->
            val image = view.imageLeft
            // A UiShape is turned into a drawable directly. Any other value is read through
            // toString and routed by its prefix.
            when (leftSour) {
                is UiShape -> {
                    image.setImageDrawable(leftSour.createDrawable())
                }
                else -> {
                    val u = leftSour.toString()
                    when {
                        // A KtImageView is also given the raw path or URL before Glide loads it.
                        // The load shows the default placeholder while loading and the error image
                        // if it fails.
                        u.startsWith("http") || u.startsWith("file:") -> {
                            when (image) {
                                is KtImageView -> if (u.startsWith("file:")) image.setPathString(u) else image.setUrlString(u)
                            }
                            Glide.with(image).setDefaultRequestOptions(GLIDE_OPTION).load(u).dontAnimate().placeholder(R.mipmap.kt_default_load).error(R.mipmap.kt_default_error).into(image)
                        }
                        u.startsWith("/") -> {
                            // A relative path such as "/img/back.png" becomes KtUi.baseUrl +
                            // "/img/back.png". The result is then handled like a full URL.
                            val su = KtUi.baseUrl + u
                            when (image) {
                                is KtImageView -> if (su.startsWith("file:")) image.setPathString(su) else image.setUrlString(su)
                            }
                            Glide.with(image).setDefaultRequestOptions(GLIDE_OPTION).load(su).dontAnimate().placeholder(R.mipmap.kt_default_load).error(R.mipmap.kt_default_error).into(image)
                        }
                        u.startsWith("#") -> {
                            // If parseColor rejects the string, co stays 0, which is a fully
                            // transparent colour.
                            var co = 0
                            try {
                                co = Color.parseColor(u)
                            } catch (e: Exception) {
                            }
                            image.setImageDrawable(ColorDrawable(co))
                        }
                        else -> try {
                            // The string is looked up by name among the app's mipmap resources.
                            // Any exception is swallowed, so a bad name does not crash initUI.
                            image.setImageResource(image.context.resources.getIdentifier(u, "mipmap", image.context.packageName))
                        } catch (e: Exception) { }
                    }
                }
            }
        }
        // Strings are raw pixels, -1/-2 are layout constants, other numbers are dp
        leftWidth?.let {
            // With density 2.75, the String "24" stays 24 px, while the number 24 becomes (24 *
            // 2.75 + 0.5).toInt() = 66 px. A String must hold an integer, or toInt throws.
            val wi = if (it is String) {
                it.toInt()
            } else if (it == -2 || it == -1) {
                it as Int
            } else if (it != null) {
                (it.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            } else {
                0
            }
            // Assigning layoutParams back is what makes the new width take effect.
            val lp = view.imageLeft.layoutParams
            lp.width = wi
            view.imageLeft.layoutParams = lp
        }
        // This runs after leftSrc, so a resource id replaces any image set from leftSrc.
        leftSrcRes?.let { view.imageLeft.setImageResource(it) }
        barHeight?.let {
            val wi = if (it is String) {
                it.toInt()
            } else if (it == -2 || it == -1) {
                it as Int
            } else if (it != null) {
                (it.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            } else {
                0
            }
            val lp = view.bar.layoutParams
            lp.height = wi
            view.bar.layoutParams = lp
        }
        barVisible?.let {
            view.bar.visibility = if (it) View.VISIBLE else View.GONE
        }
        // An Int is used as a colour value, not a resource id. Use barBgRes for resource ids.
        barBg?.let { v ->
            val bar = view.bar
            when (v) {
                is UiShape -> {
                    bar.background = v.createDrawable()
                }
                is Int -> {
                    bar.setBackgroundColor(v)
                }
                else -> {
                    val u = v.toString()
                    when {
                        u.startsWith("http") || u.startsWith("file:") -> {
                            // The URL is handed to preLoadCallback, and the drawable its callback
                            // delivers becomes the bar background.
                            preLoadCallback(u, bar.context) { bar.background = it }
                        }
                        u.startsWith("/") -> {
                            val su = KtUi.baseUrl + u
                            preLoadCallback(su, bar.context) { bar.background = it }
                        }
                        u.startsWith("#") -> {
                            var co = 0
                            try {
                                co = Color.parseColor(u)
                            } catch (e: Exception) {
                            }
                            bar.setBackgroundColor(co)
                        }
                        // These three keywords pick ripple backgrounds. They are checked before
                        // the final fallback that treats the string as a mipmap name.
                        u == "ripple" -> {
                            bar.setBgRipple()
                        }
                        u == "rippleCircle" -> {
                            bar.setBgCircleRipple()
                        }
                        u == "rippleWhite" -> {
                            bar.setBackgroundResource(R.drawable.kt_ripple_item_bg)
                        }
                        else -> try {
                            bar.setBackgroundResource(bar.context.resources.getIdentifier(u, "mipmap", bar.context.packageName))
                        } catch (e: Exception) { }
                    }
                }
            }
        }
        // Runs after barBg, so a resource id overrides any barBg background.
        barBgRes?.let {
            view.bar.setBackgroundResource(it)
        }
        titleText?.let { view.textTitle.text = it }
        titleBold?.let {
            view.textTitle.typeface = if (it) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        titleSize?.let {
            // A String is taken as raw pixels, while a number is multiplied by density without
            // rounding. With density 2, 18 becomes 36f. The value goes to view.titleSize, not to
            // the TextView directly.
            val ts = if (it is String) {
                it.toFloat()
            } else if (it != null) {
                it.toString().toFloat() * Resources.getSystem().displayMetrics.density

            } else {
                0f
            }
            view.titleSize = ts
        }
        titleGravity?.let {
            view.textTitle.gravity = it
        }
        // Non-empty text shows the text slot and hides the right image. Empty text hides the text
        // slot but leaves the image's visibility unchanged.
        rightText?.let {
            view.textRight.text = it
            if (it.isNotEmpty()) {
                view.textRight.visibility = View.VISIBLE
                view.imageRight.visibility = View.GONE
            } else {
                view.textRight.visibility = View.GONE
            }
        }
        // Uses the same size rules as leftWidth and applies them to the right image.
        rightWidth?.let {
            val wi = if (it is String) {
                it.toInt()
            } else if (it == -2 || it == -1) {
                it as Int
            } else if (it != null) {
                (it.toString().toDouble() * Resources.getSystem().displayMetrics.density + 0.5).toInt()
            } else {
                0
            }
            val lp = view.imageRight.layoutParams
            lp.width = wi
            view.imageRight.layoutParams = lp
        }
        // This runs after rightText, so when both are set the image is shown and the text is
        // hidden.
        rightSrc?.let { rightSrc ->
            view.textRight.visibility = View.GONE
            view.imageRight.visibility = View.VISIBLE
            val image = view.imageRight
            when (rightSrc) {
                is UiShape -> {
                    image.setImageDrawable(rightSrc.createDrawable())
                }
                else -> {
                    val u = rightSrc.toString()
                    when {
                        u.startsWith("http") || u.startsWith("file:") -> {
                            when (image) {
                                is KtImageView -> if (u.startsWith("file:")) image.setPathString(u) else image.setUrlString(u)
                            }
                            Glide.with(image).setDefaultRequestOptions(GLIDE_OPTION).load(u).dontAnimate().placeholder(R.mipmap.kt_default_load).error(R.mipmap.kt_default_error).into(image)
                        }
                        u.startsWith("/") -> {
                            val su = KtUi.baseUrl + u
                            when (image) {
                                is KtImageView -> if (su.startsWith("file:")) image.setPathString(su) else image.setUrlString(su)
                            }
                            Glide.with(image).setDefaultRequestOptions(GLIDE_OPTION).load(su).dontAnimate().placeholder(R.mipmap.kt_default_load).error(R.mipmap.kt_default_error).into(image)
                        }
                        u.startsWith("#") -> {
                            var co = 0
                            try {
                                co = Color.parseColor(u)
                            } catch (e: Exception) {
                            }
                            image.setImageDrawable(ColorDrawable(co))
                        }
                        else -> try {
                            image.setImageResource(image.context.resources.getIdentifier(u, "mipmap", image.context.packageName))
                        } catch (e: Exception) { }
                    }
                }
            }
        }
        // Runs after rightSrc, so a resource id replaces any image set from rightSrc.
        rightSrcRes?.let { rightSrcRes ->
            view.imageRight.setImageResource(rightSrcRes)
        }
        rightEnable?.let {
            view.rightEnable = it
        }
        // One colour tints both images through a colour filter and sets both text colours.
        color?.let {
            view.imageLeft.setColorFilter(it)
            view.textTitle.setTextColor(it)
            view.textRight.setTextColor(it)
            view.imageRight.setColorFilter(it)
        }
        statusFull?.let {
            view.statusFull = it
        }
        statusBgColor?.let {
            // Works only when the view's context is an Activity. Otherwise the cast throws, the
            // exception is swallowed and the status bar colour stays unchanged.
            try {
                val window = (view.context as Activity).window
                window.statusBarColor = it
            } catch (e: Exception) {
            }
        }
        statusVisible?.let {
            view.statusVisible = it
        }
        captionVisible?.let {
            view.captionVisible = it
        }
        navigationVisible?.let {
            view.navigationVisible = it
        }
        imeVisible?.let {
            view.imeVisible = it
        }
        // Because statusLight defaults to false, this block runs unless the caller set it to null.
        statusLight?.let {
            view.statusLight = it
        }
        navigationLight?.let {
            view.navigationLight = it
        }
        leftLink?.let { view.leftLink = it }
        rightLink?.let { view.rightLink = it }
        // The caller's handler is wrapped so it always receives the KtTitleView itself.
        onRightClick?.let { onRightClickF ->
            view.setRightListener { onRightClickF(view) }
        }
        // Set up like the right click handler, but attached through setDelayRightListener.
        delayRightClick?.let { delayRightClickF ->
            view.setDelayRightListener { delayRightClickF(view) }
        }
    }

    /**
     * The view is configured before it is attached to the parent, and it is returned typed as
     * KtTitleView for further use.
     */
    override fun createView(context: Context, parent: ViewGroup?): KtTitleView {
        val view = KtTitleView(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}
