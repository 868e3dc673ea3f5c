/*
 * Describes an image node that configures a KtImageView and picks how to fill it from src. src can
 * be a UiShape drawable, an Int color, a remote or file URL loaded through Glide, a path joined to
 * KtUi.baseUrl, a #color string or a mipmap name. Flag settings are applied first, then src, then
 * srcRes, so srcRes, when set, replaces whatever src put in. createView builds and configures the
 * view before attaching it to the parent.
 */
package com.lorsator.ktui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorsator.ktui.util.UiShape

open class UiImage(id: String? = null) : UiView(id) {

    override var bg: Any? = null
    var src: Any? = null
    var srcRes: Int? = null
    var isOpen: Boolean? = null
    var rate: Double? = null
    var auto: Boolean? = null
    var colorFilter: Int? = null
    var scaleType: ImageView.ScaleType? = null

    open fun initUI(context: Context, view: KtImageView) {
        super.initUI(context, view)
        isAlphaClick?.let {
            view.isAlphaClick = it
        }
        isOpen?.let { view.isOpen = it }
        rate?.let { view.rate = it }
        auto?.let { view.auto = it }
        colorFilter?.let { view.setColorFilter(it) }
        scaleType?.let { view.setScaleType(it) }

        // 设置图片
        src?.let { src ->
            when (src) {
                is UiShape -> view.setImageDrawable(src.createDrawable())
                is Int -> {
                    // An Int src is treated as a color value, not a resource id; resource ids go
                    // through srcRes.
                    val colorDrawable = ColorDrawable(src)
                    view.setImageDrawable(colorDrawable as Drawable)
                }
                else -> {
                    val imageView = view as ImageView
                    val s = src.toString()
                    // The prefix http also matches https URLs. Both http and file: sources go to
                    // Glide, after the string is recorded on the view as a path or a URL by its
                    // prefix.
                    if (s.startsWith("http") || s.startsWith("file:")) {
                        if(s.startsWith("file:")){
                            (imageView as KtImageView).setPathString(s)
                        }else{
                            (imageView as KtImageView).setUrlString(s)
                        }
                        // Glide shows the load placeholder while fetching and the error image on
                        // failure, with animation turned off.
                        Glide.with(imageView)
                                .setDefaultRequestOptions(GLIDE_OPTION)
                                .load(s)
                                .dontAnimate()
                                .placeholder(R.mipmap.kt_default_load)
                                .error(R.mipmap.kt_default_error)
                                .into(imageView)
                    } else if (s.startsWith("/")) {
                        // A leading slash marks a path relative to KtUi.baseUrl, e.g. /a.png
                        // becomes baseUrl followed by /a.png. Whether it counts as a file path is
                        // decided on the joined string.
                        val fullPath = KtUi.baseUrl + s
                        if(fullPath.startsWith("file:")){
                            (imageView as KtImageView).setPathString(fullPath)
                        }else{
                            (imageView as KtImageView).setUrlString(fullPath)
                        }
                        Glide.with(imageView)
                                .setDefaultRequestOptions(GLIDE_OPTION)
                                .load(fullPath)
                                .dontAnimate()
                                .placeholder(R.mipmap.kt_default_load)
                                .error(R.mipmap.kt_default_error)
                                .into(imageView)
                    } else if (s.startsWith("#")) {
                        // A color string that fails to parse leaves the drawable transparent
                        // instead of throwing.
                        var color = Color.TRANSPARENT
                        try {
                            color = Color.parseColor(s)
                        } catch (e: Exception) {
                        }
                        val colorDrawable = ColorDrawable(color)
                        imageView.setImageDrawable(colorDrawable as Drawable)
                    } else {
                        // mipmap 资源
                        try {
                            // Any other string is looked up as a mipmap name in the app package,
                            // and lookup or set errors are ignored.
                            imageView.setImageResource(imageView.context.resources.getIdentifier(s, "mipmap", imageView.context.packageName))
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        // This runs after src, so it wins when both are set.
        srcRes?.let { view.setImageResource(it) }
    }

    override fun createView(context: Context, parent: ViewGroup?): KtImageView {
        val view = KtImageView(context)
        initUI(context, view)
        addToParent(parent, view)
        return view
    }
}


/**
 * The block configures the node first, and the node is added to the receiver only when the
 * receiver is a UiGroup.
 */
fun Any.ui_Image(id: String? = null, block: (UiImage.() -> Unit)? = null): UiImage {
    val ui_View = UiImage(id)
    block?.invoke(ui_View)
    if (this is UiGroup) {
        this.addChild(ui_View)
    }
    return ui_View
}
