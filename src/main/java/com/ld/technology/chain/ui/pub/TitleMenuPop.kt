/*
 * Shows a wrap-content popup listing TitleMenuBean entries, each with an optional icon and its
 * text. The adapter is attached once at construction and setData replaces its items. Tapping a row
 * dismisses the popup before passing the bean to the handler set by setOnItemSelect.
 */
package com.ld.technology.chain.ui.pub

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.Popuper
import kotlinx.android.synthetic.main.item_menu_pop.view.*
import kotlinx.android.synthetic.main.view_menu_pop.view.*

class TitleMenuPop(context: Context) : Popuper(context, R.layout.view_menu_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    private val adapter = createAdapter<TitleMenuBean>(R.layout.item_menu_pop) { holder, bean ->
        imageIcon.visibility = if (bean.icon.isNotEmpty()) View.VISIBLE else View.GONE
        imageIcon.loadBaseImage(bean.icon)
        textTitle.text = bean.text
        viewItem.setDelayClickListener {
            dismiss()
            // The handler is read at tap time, so it may be set after setData; with none set, a
            // tap only dismisses the popup.
            onSelect?.invoke(bean)
        }
    }

    init {
        // The adapter is attached once here; later updates only change the adapter's data.
        run { recyclerView.adapter = adapter }
    }

    fun setData(list: List<TitleMenuBean>) {
        adapter.setNewData(list)
    }

    private var onSelect: ((TitleMenuBean) -> Unit)? = null

    fun setOnItemSelect(onSelect: ((TitleMenuBean) -> Unit)?) {
        this.onSelect = onSelect
    }

    /** Loads an icon given as a url, file path, server-relative path, "#color" or mipmap name. */
    private fun ImageView.loadBaseImage(icon: String) {
        // Full URLs and file: paths load directly; a KtImageView also records the string as a path
        // or URL before Glide loads it with placeholder and error images.
        if (icon.startsWith("http") || icon.startsWith("file:")) {
            if (this is KtImageView) {
                if (icon.startsWith("file:")) setPathString(icon) else setUrlString(icon)
            }
            Glide.with(this)
                .setDefaultRequestOptions(GLIDE_OPTION)
                .load(icon)
                .dontAnimate()
                .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                .into(this)
        } else if (icon.startsWith("/")) {
            // Paths starting with / are joined to KtUi.baseUrl by plain concatenation, then loaded
            // like a full URL.
            val url = KtUi.baseUrl + icon
            if (this is KtImageView) {
                if (url.startsWith("file:")) setPathString(url) else setUrlString(url)
            }
            Glide.with(this)
                .setDefaultRequestOptions(GLIDE_OPTION)
                .load(url)
                .dontAnimate()
                .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                .into(this)
        } else if (icon.startsWith("#")) {
            var color = 0
            try {
                color = Color.parseColor(icon)
            } catch (e: Exception) {
                // an invalid color leaves the icon transparent
            }
            setImageDrawable(ColorDrawable(color))
        } else {
            try {
                // Other strings are looked up as mipmap names in the app package.
                setImageResource(context.resources.getIdentifier(icon, "mipmap", context.packageName))
            } catch (e: Exception) {
                // unknown resource names are ignored
            }
        }
    }
}
