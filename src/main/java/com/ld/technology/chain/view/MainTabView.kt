/*
 * Builds a tab strip whose items each hold an icon, a title and a small red dot, fills them from
 * MenuBean entries and swaps the icon and title colour when an item is selected or deselected.
 * Icon strings are handled by their prefix: remote or file addresses load through Glide, paths
 * starting with "/" are joined to KtUi.baseUrl first, "#" strings become a solid colour, and
 * anything else is looked up as a mipmap resource name. Each converted item's path and dot view
 * are recorded in redPointList, which updatePoint re-checks against SpPoint. setData empties that
 * list before passing new data to the base tab view.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ld.technology.chain.bean.MenuBean
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.KtView
import com.lorsator.ktui.R
import com.lorsator.ktui.custom.KtTabView
import com.lorsator.ktui.findView
import com.lorsator.ktui.ui_Image
import com.lorsator.ktui.ui_RelativeLayout
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.ui_View
import com.lorsator.ktui.util.KtColor
import com.tencent.qcloud.tuicore.dao.SpPoint

class MainTabView : KtTabView {

    /**
     * Pairs each item's path with its dot view, so that updatePoint can change dot visibility
     * without rebuilding the items.
     */
    private var redPointList = arrayListOf<Pair<String, View>>()

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML()
    }

    /**
     * The constructors call this. It registers the item layout, the convert callback and the
     * selection callback, and it does not add any data.
     */
    private fun initXML() {
        setItemUI(ui_RelativeLayout {
            ui_Image {
                id = "image"
                width = 26
                height = 26
                marginTop = 8
                centerHorizontal = true
            }
            ui_Text {
                id = "title"
                below = "image"
                marginTop = 3
                textSize = 10
                centerHorizontal = true
            }
            // The dot's top and right edges are aligned to the icon, and the -3 margins push it
            // partly past the icon's corner.
            ui_View {
                id = "point"
                width = 9
                height = 9
                corner = 10
                alignTop = "image"
                alignRight = "image"
                marginTop = -3
                marginRight = -3
                bg = KtColor.red
            }
        })
        // Runs for each bound item. It sets the unselected icon and the title, shows or hides the
        // dot, and records the path and dot pair.
        setItemConvert { itemView, i, item ->
            item as MenuBean
            val image = itemView.findView("image") as ImageView
            // The order of the checks matters. "file:" is matched before "/", so an icon like
            // "file:/x" is loaded as given and is not joined to the base URL.
            when {
                item.icon.startsWith("http") || item.icon.startsWith("file:") -> {
                    if (image is KtImageView) {
                        // KtImageView also keeps the source string: file paths go to pathString
                        // and everything else to urlString. Plain ImageViews skip this and are
                        // only loaded by Glide.
                        if (item.icon.startsWith("file:")) image.pathString = item.icon
                        else image.urlString = item.icon
                    }
                    Glide.with(image)
                            .setDefaultRequestOptions(GLIDE_OPTION)
                            .load(item.icon)
                            .dontAnimate()
                            .placeholder(R.mipmap.kt_default_load)
                            .error(R.mipmap.kt_default_error)
                            .into(image)
                }
                item.icon.startsWith("/") -> {
                    // A relative icon is prefixed directly, with no separator added: a base URL
                    // "B" and an icon "/a.png" give "B/a.png".
                    val url = "${KtUi.baseUrl}${item.icon}"
                    if (image is KtImageView) {
                        if (url.startsWith("file:")) image.pathString = url
                        else image.urlString = url
                    }
                    Glide.with(image)
                            .setDefaultRequestOptions(GLIDE_OPTION)
                            .load(url)
                            .dontAnimate()
                            .placeholder(R.mipmap.kt_default_load)
                            .error(R.mipmap.kt_default_error)
                            .into(image)
                }
                item.icon.startsWith("#") -> {
                    // Color.parseColor throws on malformed input, so a value like "#ZZ" falls back
                    // to a transparent drawable instead of failing the bind.
                    val color = try {
                        Color.parseColor(item.icon)
                    } catch (e: Exception) {
                        Color.TRANSPARENT
                    }
                    image.setImageDrawable(ColorDrawable(color))
                }
                else -> {
                    // Anything without a known prefix is treated as a mipmap name in the app's own
                    // package, and an exception thrown while setting it is ignored.
                    try {
                        image.setImageResource(
                                image.context.resources.getIdentifier(
                                        item.icon, "mipmap",
                                        image.context.packageName
                                )
                        )
                    } catch (e: Exception) {
                    }
                }
            }

            val title = itemView.findView("title") as KtTextView
            title.text = item.title

            val point = itemView.findView("point") as KtView
            // The dot is GONE rather than INVISIBLE when SpPoint reports no point for the path.
            point.visibility = if (SpPoint.isPoint(item.path)) View.VISIBLE else View.GONE

            redPointList.add(item.path to point)
        }
        setOnItemSelect { itemView, select, i, item ->
            item as MenuBean
            val image = itemView.findView("image") as ImageView
            // Selection shows checkedIcon and deselection goes back to icon, with the same prefix
            // handling as the convert callback. The dot is not changed here.
            val icon = if (select) item.checkedIcon else item.icon
            when {
                icon.startsWith("http") || icon.startsWith("file:") -> {
                    if (image is KtImageView) {
                        if (icon.startsWith("file:")) image.pathString = icon
                        else image.urlString = icon
                    }
                    Glide.with(image)
                            .setDefaultRequestOptions(GLIDE_OPTION)
                            .load(icon)
                            .dontAnimate()
                            .placeholder(R.mipmap.kt_default_load)
                            .error(R.mipmap.kt_default_error)
                            .into(image)
                }
                icon.startsWith("/") -> {
                    val url = "${KtUi.baseUrl}$icon"
                    if (image is KtImageView) {
                        if (url.startsWith("file:")) image.pathString = url
                        else image.urlString = url
                    }
                    Glide.with(image)
                            .setDefaultRequestOptions(GLIDE_OPTION)
                            .load(url)
                            .dontAnimate()
                            .placeholder(R.mipmap.kt_default_load)
                            .error(R.mipmap.kt_default_error)
                            .into(image)
                }
                icon.startsWith("#") -> {
                    val color = try {
                        Color.parseColor(icon)
                    } catch (e: Exception) {
                        Color.TRANSPARENT
                    }
                    image.setImageDrawable(ColorDrawable(color))
                }
                else -> {
                    try {
                        image.setImageResource(
                                image.context.resources.getIdentifier(
                                        icon, "mipmap",
                                        image.context.packageName
                                )
                        )
                    } catch (e: Exception) {
                    }
                }
            }

            val title = itemView.findView("title") as KtTextView
            // Gives the selected title KtColor.main and the deselected title KtColor.textLight.
            title.setTextColor(if (select) KtColor.main else KtColor.textLight)
        }
    }

    /**
     * Call this after SpPoint state changes to show or hide each recorded dot without rebinding
     * the items.
     */
    fun updatePoint() {
        redPointList.forEach {
            it.second.visibility = if (SpPoint.isPoint(it.first)) View.VISIBLE else View.GONE
        }
    }

    fun setData(data: List<MenuBean>) {
        // Cleared first, so that dot views from the previous data set are not kept and refreshed.
        redPointList.clear()
        setDatas(data)
    }
}
