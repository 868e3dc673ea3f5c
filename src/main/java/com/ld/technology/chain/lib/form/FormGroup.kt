/*
 * Describes one form section and builds its view on demand. createView inflates item_form_group,
 * shows one of two title headers, adds optional dividers, then has each FormItem add its view into
 * the content layout. The view field stays null until createView has run.
 */
package com.ld.technology.chain.lib.form

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.util.KtShape
import com.lorsator.mvp.ext_app.px

class FormGroup(var id: String = "") {
    var title = ""
    var subTitle = ""
    var titleSize = 16
    var showLine = true
    var notNull = false
    var visible = true
    /**
     * Items are laid out in this order.
     */
    var itemList = arrayListOf<FormItem<out ViewGroup>>()

    var view: LinearLayout? = null

    fun createView(context: Context): LinearLayout {
        val view = View.inflate(context, R.layout.item_form_group, null) as LinearLayout
        // A leading "-" selects the second header style, and the dash is dropped: "-Info" shows
        // "Info". When the title is empty, this code shows neither header.
        if (title.startsWith("-")) {
            view.findViewById<KtLinearLayout>(R.id.viewGroupTitle2).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.textGroupTitle2).text = title.substring(1)
            view.findViewById<TextView>(R.id.textGroupTitle2).textSize = titleSize.toFloat()
            view.findViewById<TextView>(R.id.textGroupSubTitle2).text = subTitle
            view.findViewById<TextView>(R.id.textNotNull2).visibility = if (notNull) View.VISIBLE else View.GONE
        } else if (title.isNotEmpty()) {
            view.findViewById<LinearLayout>(R.id.viewGroupTitle1).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.textGroupTitle1).text = title
            view.findViewById<TextView>(R.id.textGroupTitle1).textSize = titleSize.toFloat()
            view.findViewById<TextView>(R.id.textGroupSubTitle1).text = subTitle
            view.findViewById<TextView>(R.id.textNotNull1).visibility = if (notNull) View.VISIBLE else View.GONE
        }
        // Dividers appear only between items, inset by px(15).
        if (showLine) {
            view.findViewById<KtLinearLayout>(R.id.layoutContent).dividerDrawable = KtShape.line.createDrawable()
            view.findViewById<KtLinearLayout>(R.id.layoutContent).showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            view.findViewById<KtLinearLayout>(R.id.layoutContent).dividerPadding = px(15)
        }
        // A hidden group is GONE, so it takes no space.
        view.visibility = if (visible) View.VISIBLE else View.GONE

        itemList.forEach {
            it.createView(context, view.findViewById(R.id.layoutContent))
        }
        // Every call inflates a new layout, and only the latest one is kept here.
        this.view = view



        return view
    }
}
