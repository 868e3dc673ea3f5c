/*
 * A frame layout that shows a strip of buttons from JSON or a bean list and uses a more/less
 * toggle to cap or release the list's height. The hosting list calls init with its adapter, the
 * row's index and bean, and a shared open-state map. That must happen before setData or any toggle
 * tap, because both read the bean's id and the map. setData appends a placeholder item, then
 * restores the row's open state, whose setter shows the toggle only past four buttons. Tapping a
 * button opens its path when one is set and otherwise hands the button to the subclass through
 * onPath.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.ButtonBean
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.addDelayItemClickListener
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_app.px
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.openPage
import com.tencent.qcloud.tuicore.BaseBean
import org.json.JSONArray
import org.json.JSONObject

abstract class BaseButtonsView<BEAN : BaseBean> : FrameLayout {
    lateinit var parentBean: BEAN
        protected set
    protected lateinit var parentAdapter: QuickAdapter<*>
        protected set
    protected var parentIndex: Int = 0
    /**
     * Shared with the caller and keyed by the parent bean's id, so a row's expanded state survives
     * the view being rebound to other rows.
     */
    private lateinit var openMap: HashMap<String, Boolean>

    var isOpen: Boolean = false
        set(value) {
            field = value
            // count leaves out the placeholder, so six buttons give seven adapter items and a
            // count of 6, and the toggle appears; with four or fewer it is made invisible but
            // keeps its space.
            if (count > 4) {
                findViewById<KtLinearLayout>(R.id.viewMore).visibility = View.VISIBLE
                // Expanded passes 0 to setMaxHeight, while collapsed or short lists are capped at
                // px(50).
                if (value) {
                    findViewById<TextView>(R.id.textMore).text = "收起"
                    findViewById<ImageView>(R.id.imageMore).scaleY = -1f
                    findViewById<KtRecyclerView>(R.id.recyclerView).setMaxHeight(0)
                } else {
                    findViewById<TextView>(R.id.textMore).text = "更多"
                    findViewById<ImageView>(R.id.imageMore).scaleY = 1f
                    findViewById<KtRecyclerView>(R.id.recyclerView).setMaxHeight(px(50))
                }
            } else {
                findViewById<KtLinearLayout>(R.id.viewMore).visibility = View.INVISIBLE
                findViewById<KtRecyclerView>(R.id.recyclerView).setMaxHeight(px(50))
            }
        }

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    /**
     * Throws on first access if the view's context is not a BaseActivity.
     */
    val activity by lazy { context as BaseActivity }

    private fun initView(attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_buttons, this)
        // Relies on init having run, since openMap and parentBean are lateinit.
        findViewById<KtLinearLayout>(R.id.viewMore).setOnClickListener {
            isOpen = !isOpen
            openMap.put(parentBean.id, isOpen)
        }
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView).addDelayItemClickListener { it ->
            if (adapter[it].path.isNotEmpty()) {
                context.openPage(adapter[it].path)
            } else if (adapter[it].path.isNotEmpty()) {
                context.openPage(adapter[it].path)
            } else {
                onPath(adapter[it])
            }

        }
    }

    // The adapter always holds one trailing placeholder item, which is not counted
    val count: Int
        get() {
            return adapter.itemCount - 1
        }

    private val adapter = createAdapter<ButtonBean>(R.layout.item_buttons) { holder, bean ->
        findViewById<KtTextView>(R.id.textView).setTextColor(bean.color)
        findViewById<KtTextView>(R.id.textView).setBackgroundResource(R.drawable.shape_flex_item_bg)
        findViewById<KtTextView>(R.id.textView).apply {
            text = bean.name
        }
    }

    /**
     * Must run before setData, which reads parentBean and openMap.
     */
    fun init(
        parentAdapter: QuickAdapter<*>,
        parentIndex: Int,
        parentBean: BEAN,
        openMap: HashMap<String, Boolean>
    ) {
        this.parentAdapter = parentAdapter
        this.parentIndex = parentIndex
        this.parentBean = parentBean
        this.openMap = openMap
    }

    /**
     * Receives tapped buttons whose path is empty.
     */
    abstract fun onPath(buttonBean: ButtonBean)
    protected var isLight: Boolean = false

    /**
     * Each JSON object becomes a ButtonBean from its "text" and "code" strings. An empty array
     * hides the view and leaves the adapter and open state unchanged.
     */
    fun setData(js: JSONArray) {
        val ll = js.toList(JSONObject::class.java).map {
            ButtonBean(
                it.gotString("text"),
                it.gotString("code")
            )
        }
        if (ll.isNotEmpty()) {
            visibility = View.VISIBLE
            setData(ll)
        } else {
            visibility = View.GONE
        }
    }

    fun setData(list: List<ButtonBean>) {
        // The trailing empty-named bean is the placeholder that count subtracts.
        adapter.setNewData(
            list + ButtonBean("")
        )
        // Runs after the adapter update so the setter sees the new count, and a row with no map
        // entry starts collapsed.
        isOpen = openMap[parentBean.id] ?: false
    }
}
