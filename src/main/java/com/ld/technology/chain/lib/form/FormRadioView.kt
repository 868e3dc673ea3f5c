/*
 * A form row that shows a title, a required marker and a line of radio-style text options, where
 * picking one records its index and its matching code. Options come either from comma-separated
 * texts and codes or from a JSONArray of text/value objects. Codes live in a list that is matched
 * to the option views by position. select is the one path that changes the selection: it updates
 * index and code, swaps every option's icon and calls the listener. Setting texts rebuilds the
 * options and clears the selection, so a code only takes effect once texts exist.
 */
package com.ld.technology.chain.lib.form

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import com.ld.technology.chain.R
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.isEmpty
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.custom.KtFlexLayout
import com.lorsator.ktui.custom.ui_FlexLayout
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.ext_app.px
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every constructor ends in onCreate, so the layout is inflated before any property setter looks
 * up its child views.
 */
class FormRadioView : FrameLayout {
    constructor(context: Context) : super(context) {
        onCreate(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        onCreate(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onCreate(attrs)
    }

    private var onSelectListener: ((Int) -> Unit)? = null
    var textSize = 0f
        set(value) {
            field = value
            findViewById<TextView>(R.id.textTitle).textSize = field
        }

    var notNull = true
        set(value) {
            field = value
            // The marker shows only when the row is required and has a title. INVISIBLE keeps its
            // space so the title does not shift.
            findViewById<TextView>(R.id.textNotNull).visibility = if (value && title.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        }
    var title = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.textTitle).text = field
            // Assigning notNull to itself reruns its setter, so the marker follows the title
            // becoming empty or non-empty.
            notNull = notNull
        }
    /**
     * JvmName avoids a JVM signature clash with the generated property setter setTitle(String);
     * setCodeFn does the same for code.
     */
    @JvmName("setTitleFn")
    fun setTitle(value: String) {
        title = value
    }

    fun setTextSize(value: Int) {
        textSize = value.toFloat()
    }

    fun setTitleLen(value: Int) {
        titleLen = value.toFloat()
    }

    var isInfo = false
    var titleLen = 0f
        set(value) {
            field = value
            // The title width becomes the left padding of the options container, so the options
            // start titleLen pixels in, with 6 on the other sides.
            findViewById<KtFlexLayout>(R.id.viewRadios).setPadding(value.toInt(), px(6), px(6), px(6))
        }
    private val codeList = ArrayList<String>()
    /**
     * The setter selects each index whose code equals the value, so with duplicate codes the last
     * match wins and the listener fires once per match. An empty value leaves the selection as it
     * is.
     */
    var code: String
        get() = mCode
        set(value) {
            if (value.isNotEmpty()) {
                codeList.forEachIndexed { index, s ->
                    if (value == s) {
                        select(index)
                    }
                }
            }
        }

    @JvmName("setCodeFn")
    fun setCode(value: String) {
        code = value
    }

    var codes: String = ""
        set(value) {
            field = value
            setCodes(value.split(","))
        }

    var texts: String = ""
        set(value) {
            field = value
            // Splitting "" yields one empty item, so an empty texts string builds one blank
            // option.
            setTexts(value.split(","))
        }

    private fun onCreate(attrs: AttributeSet?) {
        val view = inflate(context, R.layout.view_form_radio, null)
        addView(view, -1, -1)
        attrs?.also {
            val arr = context.obtainStyledAttributes(it, R.styleable.FormRadioView)
            title = arr.getString(R.styleable.FormRadioView_frv_title) ?: ""
            isInfo = arr.getBoolean(R.styleable.FormRadioView_frv_isInfo, false)
            notNull = arr.getBoolean(R.styleable.FormRadioView_frv_notNull, false)
            // Texts must come before the selected attribute, because select ignores indexes that
            // have no option view yet.
            texts = arr.getString(R.styleable.FormRadioView_frv_texts) ?: ""
            codes = arr.getString(R.styleable.FormRadioView_frv_codes) ?: ""
            // The dimension is read in pixels and passed through dp. For example, 30px at density
            // 2 gives (30 + 0.5) / 2 = 15.25.
            textSize = dp(arr.getDimension(R.styleable.FormRadioView_frv_textSize, px(15).toFloat()))
            titleLen = arr.getDimension(R.styleable.FormRadioView_frv_titleLen, px(89).toFloat())
            // A default of -1 means no initial selection, since select ignores negative indexes.
            select(arr.getInt(R.styleable.FormRadioView_frv_selected, -1))
            arr.recycle()
        }
        if (minimumHeight > 0) {
            view.minimumHeight = minimumHeight
        }
    }

    private fun setTexts(list: List<String>) {
        findViewById<KtFlexLayout>(R.id.viewRadios).removeAllViews()
        // Old indexes no longer match the new views, so the selection is reset; codeList is kept.
        index = -1
        mCode = ""
        ui_FlexLayout {
            list.forEachIndexed { index, s ->
                ui_Text {
                    height = 40
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    gravity = Gravity.CENTER_VERTICAL
                    paddingH = 18
                    text = s
                    textSize = 15
                    imageRes = R.mipmap.icon_radio_0
                    // The gray icon is fixed when the option is built, but the click check below
                    // reads isInfo at click time.
                    if (isInfo) {
                        imageColor = KtColor.gray
                    }
                    imageHeight = 20
                    imageWidth = 20
                    imagePadding = 9
                    onClick {
                        if (!isInfo) {
                            select(index)
                        }
                    }
                }
            }
        }.initUI(context, findViewById<KtFlexLayout>(R.id.viewRadios))
    }

    private fun setCodes(list: List<String>) {
        codeList.clear()
        codeList.addAll(list)
    }

    /**
     * An empty array leaves the current options untouched. Each element is cast to JSONObject, so
     * a non-object element throws.
     */
    fun setData(js: JSONArray) {
        if (js.isEmpty()) {
            return
        }
        val ls = ArrayList<String>()
        val cs = ArrayList<String>()
        for (i in 0 until js.length()) {
            val j = js.get(i) as JSONObject
            ls.add(j.gotString("text"))
            cs.add(j.gotString("value"))
        }
        // Codes are stored before texts, because setTexts clears mCode and the two lists are
        // paired by position.
        setCodes(cs)
        setTexts(ls)
    }

    var index = -1
        private set
    private var mCode = ""
    /**
     * An out-of-range index is ignored. If codeList is shorter than the options, index changes
     * while mCode keeps its old value.
     */
    fun select(index: Int) {
        if (index >= 0) {
            if (index < findViewById<KtFlexLayout>(R.id.viewRadios).childCount) {
                this.index = index
                if (index < codeList.size) {
                    mCode = codeList[index]
                }
                findViewById<KtFlexLayout>(R.id.viewRadios).children.forEachIndexed { i, view ->
                    val v = view as KtTextView
                    if (index == i) {
                        v.setImageRes(R.mipmap.icon_radio_1)
                    } else {
                        v.setImageRes(R.mipmap.icon_radio_0)
                    }
                    v.notifyImage()
                }
                // The listener fires even when the same index is selected again.
                onSelectListener?.invoke(index)
            }
        }
    }

    fun isEmpty(): Boolean {
        return index < 0
    }

    fun setOnSelectListener(listener: (pos: Int) -> Unit) {
        this.onSelectListener = listener
    }

    // Converts a pixel value to dp using the screen density
    private fun dp(pxValue: Float): Float {
        val scale = this.resources.displayMetrics.density
        // The 0.5 is added before dividing, which rounds the pixel value rather than truncating
        // it.
        return (pxValue + 0.5f) / scale
    }

}
