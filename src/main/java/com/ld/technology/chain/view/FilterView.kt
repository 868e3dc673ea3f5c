/*
 * Builds a filter bar from server JSON and reports the chosen values as one JSONObject of
 * parameters. loadFilter fetches the configuration for an id, with caching. setHttpData parses the
 * lSysSearch entries into FilterItems and spreads them over up to two dropdown slots, a search box
 * and a FilterDialog that holds the rest. Every part writes into the shared params object, which
 * listWhere exposes and the dialog also receives. Each change calls toResult, which passes params
 * to the setOnSelect callback. selectView decides which slot show, hide and the option clicks act
 * on.
 */
package com.ld.technology.chain.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.dialog.FilterDialog
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.JsonArray
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.isEmpty
import com.lorsator.json_ext.toList
import com.lorsator.ktui.setMarginTop
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import kotlinx.android.synthetic.main.popup_filter_item.view.*
import kotlinx.android.synthetic.main.view_filter.view.*
import kotlinx.android.synthetic.main.view_filter_content.view.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uses the cached array when it is non-empty. Otherwise it requests the data, stores the raw
 * response string under sId and passes on the parsed array. An empty cached array counts as a miss
 * and causes a new request.
 */
fun BaseView.loadFilter(sId: String, ok: (JSONArray) -> Unit) {
    val js = JsonArray(FilterCacheDb.get(sId))
    if (!js.isEmpty) {
        ok(js)
    } else {
        apiMain.getFilterData(sId).okSuccess(getBase()) {
            FilterCacheDb.put(sId, it.string)
            ok(it.array)
        }
    }
}

class FilterView : FrameLayout {
    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML(attrs)
    }

    private val activity: BaseActivity by lazy { context as BaseActivity }
    /**
     * Becomes true only when setData receives a non-empty search array.
     */
    var isInit = false
        private set
    var sysId = ""
        private set
    var lSysBtn = ""
        private set

    var lSysTableBtn = ""
        private set

    private var onSelect: ((JSONObject) -> Unit)? = null

    private val params = Json()
    val listWhere: JSONObject
        get() = params

    /**
     * The dropdown slot, 1 or 2, that the popup belongs to; any value other than 1 behaves as slot
     * 2.
     */
    private var selectView = 1

    private val selectItem: FilterItem?
        get() = if (selectView == 1) {
            view1Item
        } else {
            view2Item
        }

    private var view1Item: FilterItem? = null
    private var view2Item: FilterItem? = null
    private var viewSearchItem: FilterItem? = null

    /**
     * Gets the same params object, so values chosen in the dialog land beside the bar's own; its
     * callback reports the combined result.
     */
    private val filterDialog by lazy {
        FilterDialog(context as Activity, params) {
            toResult()
        }
    }

    private fun initXML(attrs: AttributeSet? = null) {
        //加载主布局
        inflate(context, R.layout.view_filter, this)

        //加载子控件
        inflate(context, R.layout.view_filter_content, this)

        viewTitle.visibility = GONE

        recyclerFilterView.adapter = filterAdapter
        recyclerFilterView.itemAnimator = null
        viewPop.visibility = GONE

        viewSelect1.setOnClickListener {
            toggle(1)
        }

        viewSelect2.setOnClickListener {
            toggle(2)
        }

        editSearch.setOnEditorSearchListener {
            hide()
            (context as Activity).hideSoft()
            toResult()
        }

        textFilter.setOnClickListener {
            hide()
            (context as Activity).hideSoft()
            filterDialog.show()
        }

        // Only clears the checks in the visible list; params keep their old value until OK is
        // pressed.
        buttonReset.setOnClickListener {
            filterAdapter.data.forEach {
                it.isSelect = false
            }
            filterAdapter.notifyDataSetChanged()
        }

        // For non-select slots, joins the checked codes with commas (codes A and C give "A,C") and
        // writes them under the slot's paramKey; with nothing checked it writes an empty string
        // and restores the normal text colour.
        buttonOk.setOnClickListener {
            hide()
            val codes = filterAdapter.data.filter { it.isSelect }.joinToString(",") { it.code }
            if (selectView == 1) {
                // The text colour marks whether this filter currently holds any codes.
                textSelect1.setTextColor(if (codes.isEmpty()) KtColor.text else KtColor.main)
            } else {
                textSelect2.setTextColor(if (codes.isEmpty()) KtColor.text else KtColor.main)
            }
            params.put(selectItem?.paramKey, codes)
            toResult()
        }
        viewMask.setOnClickListener {
            hide()
        }
    }

    override fun onViewAdded(child: View?) {
        // Content views added below the title bar are pushed down by its height
        if ((child != viewTitle) and (child != viewPop) and (child != null)) {
            child!!.setMarginTop(44)
        }
        super.onViewAdded(child)
    }

    internal fun toResult() {
        onSelect?.invoke(params)
    }

    /**
     * The click handler reads selectItem when it runs, so it acts on whichever slot is open at
     * that moment.
     */
    val filterAdapter = object : QuickAdapter<FilterBean>(R.layout.popup_filter_item) {
        override fun View.convert(holder: BaseViewHolder, bean: FilterBean) {
            findViewById<TextView>(R.id.textView).text = bean.name
            if (bean.isSelect) {
                findViewById<TextView>(R.id.textView).setTextColor(KtColor.main)
                findViewById<ImageView>(R.id.imageTrue).visibility = VISIBLE
            } else {
                findViewById<TextView>(R.id.textView).setTextColor(KtColor.text)
                findViewById<ImageView>(R.id.imageTrue).visibility = GONE
            }

            viewItem.setOnClickListener {
                val selectItem = selectItem
                // A select slot is single choice: every row is cleared, the clicked row takes its
                // toggled state, the popup closes, the label shows the chosen name or falls back
                // to the title, and params get the code or an empty string. Other types only
                // toggle the row and wait for OK.
                if (selectItem?.type == "select") {
                    val isSel = !bean.isSelect
                    data.forEach {
                        it.isSelect = false
                    }
                    bean.isSelect = isSel
                    hide()

                    if (selectView == 1) {
                        this@FilterView.textSelect1.text = if (bean.isSelect) bean.name else selectItem!!.title
                        this@FilterView.textSelect1.setTextColor(if (bean.isSelect) KtColor.main else KtColor.text)
                    } else {
                        this@FilterView.textSelect2.text = if (bean.isSelect) bean.name else selectItem!!.title
                        this@FilterView.textSelect2.setTextColor(if (bean.isSelect) KtColor.main else KtColor.text)
                    }
                    params.put(selectItem.paramKey, if (isSel) bean.code else "")
                    toResult()
                } else {
                    bean.isSelect = !bean.isSelect
                    notifyItemChanged(holder.layoutPosition)
                }
            }
        }
    }

    fun setHttpData(js: JSONArray, index: Int = 0) {
        // Reads the entry at index (the first by default) for the button fields and id, then
        // builds the filters from its lSysSearch array.
        js.gotJson(index).let {
            lSysBtn = it.gotString("lSysBtn")
            lSysTableBtn = it.gotString("lSysTableBtn")
            sysId = it.gotString("id")
            setData(it.gotArray("lSysSearch"))
        }
    }

    private fun setData(js: JSONArray?) {
        if (isEmpty(js)) {
            return
        }
        viewTitle.visibility = VISIBLE

        val list = mutableListOf<FilterItem>()
        val filters = mutableListOf<FilterItem>()
        js?.run {
            for (i in 0 until this.length()) {
                val filterJson = this[i] as JSONObject
                val filter = FilterItem()
                filter.title = filterJson.gotString("text")
                // Codes 1 to 6 map to type names and any other code gives an empty type. Only
                // "input" and "select" get special handling here, so the others act as
                // multi-choice lists in the popup.
                filter.type = when (filterJson.gotInt("type")) {
                    1 -> "input"
                    2 -> "select"
                    3 -> "check"
                    4 -> "date"
                    5 -> "dateRange"
                    6 -> "range"
                    else -> ""
                }
                filter.paramKey = filterJson.gotString("code")
                filter.hint = filterJson.gotString("placeholder")
                filter.dateType = filterJson.gotString("dateType")
                val dataArr = filterJson.gotArray("lData").toList(JSONObject::class.java)
                filter.list = dataArr.map { FilterBean(it.gotString("value"), it.gotString("text")) }
                        as MutableList<FilterBean>
                list.add(filter)
            }
        }
        if (list.isNotEmpty()) {
            // Slot allocation: an input first goes to the search box and the rest go to the
            // dialog; a single non-input fills slot 1; an input second gives slot 1 plus the
            // search box; otherwise the first two fill slots 1 and 2. Example: types select,
            // check, date, input give slot 1 select, slot 2 check, and date and input to the
            // dialog.
            when {
                list[0].type == "input" -> {
                    viewSearchItem = list[0]
                    filters.addAll(list.subList(1, list.size))
                }
                list.size == 1 -> {
                    view1Item = list[0]
                }
                list[1].type == "input" -> {
                    view1Item = list[0]
                    viewSearchItem = list[1]
                    filters.addAll(list.subList(2, list.size))
                }
                else -> {
                    view1Item = list[0]
                    view2Item = list[1]
                    filters.addAll(list.subList(2, list.size))
                }
            }

            if (filters.isNotEmpty()) {
                filterDialog.setData(filters)
            }
        }
        // Each visible slot seeds its key with an empty string, so params carry every shown key
        // from the start.
        viewSelect1.visibility = if (view1Item != null) VISIBLE else GONE
        view1Item?.let {
            textSelect1.text = it.title
            params.put(it.paramKey, "")
        }

        viewSelect2.visibility = if (view2Item != null) VISIBLE else GONE
        view2Item?.let {
            textSelect2.text = it.title
            params.put(it.paramKey, "")
        }

        viewSearch.visibility = if (viewSearchItem != null) VISIBLE else GONE
        viewSearchItem?.let {
            editSearch.hint = it.hint
            params.put(it.paramKey, "")
            // Writes the text and reports it on every change, not only on the keyboard search
            // action.
            editSearch.setTextListener { s ->
                params.put(it.paramKey, s)
                toResult()
            }
        }
        textFilter.visibility = if (filters.isEmpty()) GONE else VISIBLE

        isInit = true
    }

    /**
     * Returns at once if the popup is already open. Flips the slot's arrow, hides viewBottom for
     * select type and loads that slot's options; selectItem must not be null here. The content
     * then scales up from zero while the mask fades in, both over 80 ms.
     */
    fun show() {
        if (viewPop.visibility == VISIBLE) {
            return
        }
        viewPop.visibility = VISIBLE
        if (selectView == 1) {
            imageSelect1.scaleY = -1f
        } else {
            imageSelect2.scaleY = -1f
        }
        viewBottom.visibility = if (selectItem?.type == "select") GONE else VISIBLE
        filterAdapter.setNewData(selectItem!!.list)
        viewContent.scaleY = 0f
        viewMask.alpha = 0f
        viewContent.animate().setDuration(80).scaleY(1f)
        viewMask.animate().setDuration(80).alpha(1f)
    }

    fun setOnSelect(onSelect: (JSONObject) -> Unit) {
        this.onSelect = onSelect
    }

    private fun toggle(select: Int) {
        // While the popup is open, tapping either slot only closes it; another tap is needed to
        // open the other slot.
        if (viewPop.visibility == VISIBLE) {
            hide()
        } else {
            selectView = select
            show()
        }
    }

    internal fun hide() {
        // viewPop stays VISIBLE until the 80 ms mask fade ends, so show() called during the fade
        // returns early.
        if (viewPop.visibility != VISIBLE) {
            return
        }
        viewContent.animate().setDuration(80).scaleY(0f)
        viewMask.animate().setDuration(80).alpha(0f).withEndAction {
            if (selectView == 1) {
                imageSelect1.scaleY = 1f
            } else {
                imageSelect2.scaleY = 1f
            }
            viewPop.visibility = GONE
        }
    }

    /**
     * Places the first three children by hand: child 0 at the top at its measured height, and
     * children 1 and 2 both filling the space below it, on top of each other. Any exception, such
     * as from a missing child, is logged instead of thrown.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            val child0 = getChildAt(0)
            child0.layout(0, 0, right - left, child0.measuredHeight)

            val child1 = getChildAt(1)
            child1.layout(0, child0.measuredHeight, right - left, bottom - top)

            val child2 = getChildAt(2)
            child2.layout(0, child0.measuredHeight, right - left, bottom - top)

        } catch (e: Exception) {
            Log.e("AndroidRuntime", "" + e)
        }
    }
}
