package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.ld.technology.chain.ui.pub.TitleMenuBean
import com.ld.technology.chain.ui.pub.TitleMenuPop
import com.lorsator.json_ext.JsonArray
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.ext_app.px
import com.lorsator.mvp.ext_view.setDelayClickListener
import org.json.JSONObject

/**
 * The title bar's menu button of a list page: the page's buttons (FilterView.lSysBtn, a JSON array of
 * {text, code, icon}) open in a TitleMenuPop below it. Hidden while there are none.
 */
class TitleMenuView : KtTextView {
    private val pop by lazy { TitleMenuPop(context) }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        text = "更多"
        gravity = Gravity.CENTER
        setPadding(px(15), 0, px(15), 0)
        visibility = GONE
        setDelayClickListener { pop.show(this) }
    }

    fun setData(lSysBtn: String) {
        val list = JsonArray(lSysBtn).toList<JSONObject>()
            .map { TitleMenuBean(it.gotString("text"), it.gotString("code"), it.gotString("icon")) }
        pop.setData(list)
        visibility = if (list.isEmpty()) GONE else VISIBLE
    }

    fun setOnItemSelect(onSelect: (TitleMenuBean) -> Unit) {
        pop.setOnItemSelect(onSelect)
    }
}
