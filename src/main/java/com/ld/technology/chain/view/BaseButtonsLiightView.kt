/*
 * Shows a list of light-styled buttons inside a row of a parent list, collapsing to a short
 * preview when there are more than four. The host must call init with the parent adapter, row
 * index, row bean and a shared open-state map before setData. setData needs both parentBean and
 * openMap to restore whether this row was expanded. The isOpen setter is the single place that
 * chooses which list the adapter shows and how the more/less toggle looks. A tap on a button opens
 * its path when it has one; otherwise the subclass handles it in onPath.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.ButtonBean
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.addDelayItemClickListener
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.openPage
import com.tencent.qcloud.tuicore.BaseBean
import org.json.JSONArray
import org.json.JSONObject

abstract class BaseButtonsLiightView<BEAN : BaseBean>
    : FrameLayout {

    /**
     * Cast on first access only, so hosting this view outside a BaseActivity fails at that point.
     */
    val activity: BaseActivity by lazy { context as BaseActivity }
    protected var parentIndex = 0
        get() {
            return field
        }
    protected lateinit var parentBean: BEAN
    protected lateinit var parentAdapter: QuickAdapter<*>
    /**
     * Number of real buttons from the last setData, without the blank placeholder; it decides
     * whether the toggle is needed.
     */
    var count = 0
    private var opened = false
    /**
     * Shared with the caller and keyed by parentBean.id, so the expanded state survives when
     * parent rows are rebound.
     */
    private lateinit var openMap: HashMap<String, Boolean>
    private val minList = arrayListOf<ButtonBean>()
    private val allList = arrayListOf<ButtonBean>()

    private val adapter = createAdapter<ButtonBean>(R.layout.item_buttons) { holder, bean ->
        findViewById<KtTextView>(R.id.textView).setTextColor(KtColor.white)
        findViewById<KtTextView>(R.id.textView).setBackgroundResource(R.drawable.shape_flex_item_light_bg)
        findViewById<KtTextView>(R.id.textView).text = bean.name
    }

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(attrs)
    }

    fun init(parentAdapter: QuickAdapter<*>, parentIndex: Int, parentBean: BEAN, openMap: HashMap<String, Boolean>) {
        this.parentAdapter = parentAdapter
        this.parentIndex = parentIndex
        this.parentBean = parentBean
        this.openMap = openMap
    }

    var isOpen: Boolean
        get() = opened
        set(value) {
            opened = value
            // With more than four buttons the toggle is shown: expanded shows allList and flips
            // the arrow with scaleY -1, collapsed shows minList. With four or fewer the toggle is
            // INVISIBLE, so its space stays reserved, and allList is always shown.
            if (count > 4) {
                findViewById<KtLinearLayout>(R.id.viewMore).isVisible = true
                if (value) {
                    findViewById<TextView>(R.id.textMore).text = "收起"
                    findViewById<KtImageView>(R.id.imageMore).scaleY =
                        -1f
                    adapter.setNewData(allList)
                } else {
                    findViewById<TextView>(R.id.textMore).text = "更多"
                    findViewById<KtImageView>(R.id.imageMore).scaleY =
                        1f
                    adapter.setNewData(minList)
                }
            } else {
                findViewById<KtLinearLayout>(R.id.viewMore).visibility = View.INVISIBLE
                adapter.setNewData(allList)
            }
        }

    private fun initView(attrs: AttributeSet?) {
        inflate(context, R.layout.view_buttons_light, this)
        findViewById<KtLinearLayout>(R.id.viewMore).setOnClickListener {
            isOpen = !isOpen
            // Saved so that setData restores the same state when this parent row is bound again.
            openMap[parentBean.id] = isOpen
        }

        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        // The tapped index is read from this adapter, so it indexes whichever list the adapter is
        // currently showing.
        findViewById<KtRecyclerView>(R.id.recyclerView).addDelayItemClickListener { index ->
            val bean = adapter.get(index)
            if (bean.path.isNotEmpty()) {
                context.openPage(bean.path)
            } else {
                if (adapter.get(index).path.isNotEmpty()) {
                    context.openPage(adapter.get(index).path)
                } else {
                    // Reached only when the button has an empty path.
                    onPath(adapter.get(index))
                }
            }
        }
    }

    /**
     * JSON "text" becomes the name and "code" the code. An empty array hides the view and
     * leaves the previous lists untouched.
     */
    fun setData(js: JSONArray) {
        js.toList<JSONObject>().let { list ->
             if (list.isNotEmpty()) {
                this.visibility = View.VISIBLE
                val dataList =
                    list.map {
                        ButtonBean(
                            name = it.gotString("text"),
                            code = it.gotString("code")
                        )
                    }

                setData(dataList)
            } else {
                this.visibility = View.GONE
            }
        }
    }

    fun setData(list: List<ButtonBean>) {
        minList.clear()
        allList.clear()
        // Example: 6 buttons give count 6, a minList of the first 3 plus a blank (4 entries) and
        // an allList of all 6 plus a blank (7 entries). Exactly 4 buttons give an allList of those
        // 4 with no blank, and 2 buttons give 2 plus a blank.
        count = list.size
        if (list.size > 4) {
            minList.addAll(
                list.subList(0, 3) + ButtonBean(
                    name = ""
                )
            )
        }
        if (list.size == 4) {
            allList.addAll(list)
        } else {
            allList.addAll(
                list + ButtonBean(
                    name = ""
                )
            )
        }


            // Runs after both lists are filled, because the setter hands one of them to the
            // adapter. A row with no saved entry starts collapsed.
            isOpen = openMap[parentBean.id] ?: false

    }

     /**
      * Handles taps on buttons that have an empty path, including the blank placeholder entry.
      */
     abstract fun onPath(buttonBean: ButtonBean)

}
