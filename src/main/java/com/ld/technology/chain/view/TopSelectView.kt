/*
 * A drop-down selector overlay: it builds a dimming mask and a list of PickerBean rows, starts
 * hidden, and opens or closes by animating the list's vertical scale and the mask's alpha. setData
 * turns a JSON array into beans and picks the first one if nothing is chosen yet. Tapping a row
 * stores its code and name, redraws the list so that row is recolored, calls the setOnSelect
 * listener, then closes. The code and name fields are the shared state that each row binding
 * reads.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtFrameLayout
import com.lorsator.ktui.KtListView
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtView
import com.lorsator.ktui.findView
import com.lorsator.ktui.ui_FrameLayout
import com.lorsator.ktui.ui_List
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.ui_View
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.picker.util.PickerBean
import org.json.JSONArray
import org.json.JSONObject

class TopSelectView: KtFrameLayout {

    private val activity: BaseActivity = context as BaseActivity
    var code: String = ""
        private set

    var name: String = ""
        private set

    /**
     * Found by id lazily, so it can only be used after initXML has built the tree.
     */
    private val listView: KtListView<PickerBean> by lazy {
        findView("list") as KtListView<PickerBean>
    }

    private val mask: KtView by lazy {
        findView("mask") as KtView
    }

    private var onSelect: ((PickerBean) -> Unit)? = null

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
     * The starting state (GONE, list scale 0, mask alpha 0) is the closed state that show()
     * reverses.
     */
    private fun initXML() {
        this.visibility = View.GONE
        ui_FrameLayout {
            ui_View("mask") {
                width = -1
                height = -1
                bg = "#88000000"
                alpha = 0.0
                onClick {
                    hide()
                }
            }
            ui_List<PickerBean>("list") {
                width = -1
                bg = KtColor.white
                scaleY = 0.0
                // A pivot at the top makes the list unfold downward from its top edge.
                pivotY = 0.0
                itemUI = ui_FrameLayout {
                    ui_Text("text") {
                        width = -1
                        height = 40
                        marginLeft = 28
                        textSize = 14
                        gravity = Gravity.CENTER_VERTICAL
                        isAlphaClick = true
                    }
                }
                itemConvert { adapter, holder, bean ->
                    val view = findView("text") as KtTextView
                    view.text = bean.name
                    // highlight the currently selected entry
                    view.setTextColor(if (bean.code == this@TopSelectView.code) KtColor.main else KtColor.text)
                    // The code and name are set before notifyDataSetChanged so the rebind recolors
                    // the new choice, and the listener runs before the overlay closes.
                    view.setOnClickListener {
                        this@TopSelectView.code = bean.code
                        this@TopSelectView.name = bean.name
                        adapter.notifyDataSetChanged()
                        onSelect?.invoke(bean)
                        hide()
                    }
                }
            }
        }.apply {
            initUI(this@TopSelectView.context, this@TopSelectView)
        }
        listView.itemAnimator = null
    }

    fun setData(js: JSONArray) {
        val jsList = js.toList<JSONObject>()
        // Each element must be a JSON object, and its "value" and "text" strings fill the bean.
        val list = jsList.map { PickerBean(it.gotString("value"), it.gotString("text")) }
        listView.setData(list)
        // An earlier choice is kept on reload even if its code is not in the new list. With an
        // empty array, select(0) fails and is only logged.
        if (code.isEmpty()) {
            select(0)
        }
    }

    fun toggle() {
        if (this.visibility == View.VISIBLE) {
            hide()
        } else {
            show()
        }
    }

    fun hide() {
        if (this.visibility != View.VISIBLE) return

        // Both animations last 80 ms, and the view becomes GONE only when the mask fade ends, so
        // the close stays visible.
        listView.animate().setDuration(80).scaleY(0.0f)
        mask.animate().setDuration(80).alpha(0.0f).withEndAction {
            this.visibility = View.GONE
        }
    }

    fun show() {
        if (this.visibility == View.VISIBLE) return
        // Visibility is set first, or the animations would run on a view that is not drawn.
        this.visibility = View.VISIBLE

        listView.animate().setDuration(80).scaleY(1.0f)
        mask.animate().setDuration(80).alpha(1.0f)
    }

    fun select(i:Int) {
        // An out-of-range index throws on listView[i] before any assignment, so code and name stay
        // unchanged. Unlike a tap, this neither calls onSelect nor closes.
        try {
            code = listView[i].code
            name = listView[i].name
            listView.uiAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            Log.e("AndroidRuntime", "" + e)
        }
    }

    /**
     * Replaces any earlier listener.
     */
    fun setOnSelect(onSelect: ((PickerBean) -> Unit)) {
        this.onSelect = onSelect
    }

}
