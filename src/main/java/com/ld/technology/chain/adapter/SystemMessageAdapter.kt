/*
 * Binds each system message row: it loads the icon from a URL, a server path, a color or a mipmap
 * name, fills in time, title and contents, and shows an unread dot and a jump arrow. A click opens
 * the message's url with base.root cast to Context, so the BaseView's root must be a Context. If
 * the message is also unread, a click calls readSystemMessage through okSuccess. On success it
 * marks the bean read in place, redraws the list and calls onRead. Rows with an empty url show
 * neither dot nor arrow and do nothing on click.
 */
package com.ld.technology.chain.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiIm
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.SystemMessageBean
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtUi
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.openPage

/**
 * 消息列表适配器
 */
class SystemMessageAdapter(private val base: BaseView, private val onRead: () -> Unit) : QuickAdapter<SystemMessageBean>(R.layout.item_system_message) {

    /**
     * Runs with the row view as receiver, so every findViewById searches only this row. The icon
     * prefix picks the branch: "http" or "file:" is loaded as given, a leading "/" gets
     * KtUi.baseUrl prepended, "#" is parsed as a color, and anything else is looked up as a mipmap
     * name.
     */
    override fun View.convert(holder: BaseViewHolder, bean: SystemMessageBean) {
        val imageIcon: ImageView = findViewById(R.id.imageIcon)
        var icon = bean.icon
        if (icon.startsWith("http") || icon.startsWith("file:"))
            imageIcon.apply {
                // A KtImageView also keeps the source, in pathString for "file:" and in urlString
                // otherwise, before Glide loads the same string into it.
                if (this is KtImageView) {
                    if (icon.startsWith("file:"))
                        pathString = icon
                    else
                        urlString = icon
                }
                Glide.with(this).setDefaultRequestOptions(GLIDE_OPTION).load(icon).dontAnimate()
                    .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                    .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                    .into(this)
            }
        else if (icon.startsWith("/")) {
            // For example, "/img/a.png" becomes KtUi.baseUrl followed by "/img/a.png". The "file:"
            // check below then only matches if baseUrl itself starts with "file:".
            icon = KtUi.baseUrl + icon
            imageIcon.apply {
                if (this is KtImageView) {
                    if (icon.startsWith("file:"))
                        pathString = icon
                    else
                        urlString = icon
                }
                Glide.with(this).setDefaultRequestOptions(GLIDE_OPTION).load(icon).dontAnimate()
                    .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                    .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                    .into(this)
            }
        } else if (icon.startsWith("#")) {
            // The color starts at 0, so an unparsable value such as "#zz" leaves a fully
            // transparent drawable instead of throwing.
            var color = 0
            try {
                color = Color.parseColor(icon)
            } catch (e: Exception) {
            }
            imageIcon.setImageDrawable(ColorDrawable(color))
        } else {
            try {
                imageIcon.apply {
                    // The name is resolved as a mipmap in the app's own package, and any exception
                    // is swallowed so binding of the rest of the row continues.
                    setImageResource(context.resources.getIdentifier(icon, "mipmap", context.packageName))
                }

            } catch (e: Exception) {
            }
        }

        val textTime: TextView = findViewById(R.id.textTime)
        textTime.text = bean.time

        // The dot also needs a non-empty url, because only clickable messages can be marked read
        // by the click handler below.
        val viewPoint: View = findViewById(R.id.viewPoint)
        // checkedStatus 为 0 表示未读
        viewPoint.isVisible = bean.checkedStatus == 0 && bean.url.isNotEmpty()

        val textTitle: TextView = findViewById(R.id.textTitle)
        textTitle.text = bean.title

        val textMessage: TextView = findViewById(R.id.textMessage)
        textMessage.text = bean.contents

        val viewJump: View = findViewById(R.id.viewJump)
        viewJump.isVisible = bean.url.isNotEmpty()

        val viewItem: KtLinearLayout = findViewById(R.id.viewItem)

        viewItem.setDelayClickListener {
            if (bean.url.isNotEmpty()) {
                openPage(base.root as Context, bean.url)
                // The read request goes out only while checkedStatus is 0. A click made before the
                // first request succeeds sends it again.
                if (bean.checkedStatus == 0)
                    okSuccess(apiIm.readSystemMessage(bean.id)) {
                        bean.checkedStatus = 1
                        // Redrawing every row removes this row's dot, because the bean was changed
                        // in place.
                        notifyDataSetChanged()
                        // 已读通知
                        onRead()
                    }
            }
        }

    }

}
