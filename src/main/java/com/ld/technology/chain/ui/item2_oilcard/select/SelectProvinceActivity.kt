/*
 * Shows provinces in a four-column grid, lets the user pick one or several, and returns the picked
 * ones merged into a single Bean. onCreate builds the list, wires the OK button, fills the grid
 * from the cached JSON array, then starts a load whose response can replace the cache and refills
 * the grid through initData again. Selection state lives only in each Bean's isSelect flag inside
 * the adapter's data, which the click handler flips and the OK button reads. initView must run
 * before initData, since initData uses the lateinit listView.
 */
package com.ld.technology.chain.ui.item2_oilcard.select

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okSuccess
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtListView
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.findView
import com.lorsator.ktui.ui_FrameLayout
import com.lorsator.ktui.ui_List
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.util.KtColor
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import java.io.Serializable

@Router("selectProvince")
class SelectProvinceActivity : BaseActivity() {
    /**
     * Comma-separated values to preselect; empty means nothing starts selected.
     */
    private val code by intentStringExtra("code")
    private val isSingle by intentBooleanExtra("isSingle")//是否单选
    private lateinit var listView: KtListView<Bean>
    /**
     * Persisted JSON array of provinces, written by the load callback and read by initData.
     */
    private var cacheData by spJsonArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_province)
        initView()
        initEvent()
        initData()
        // The grid already holds cached data from initData before this load fires.
        listView.loadData()
    }

    override fun initView() {
        listView = ui_List<Bean> {
            // -1 and -2 are the Android match-parent and wrap-content sizes.
            width = -1

            type = "grid"
            spanCount = 4
            itemUI = ui_FrameLayout {
                ui_Text("textView") {
                    height = -2
                    width = -1
                    gravity = Gravity.CENTER
                    weight = 1.0
                    margin = 4
                    textSize = 14
                    paddingH = 8
                    paddingV = 8
                    bg = "#E8F0FF"
                    textColor = KtColor.main
                    corner = 2
                }
            }
            itemConvert { adapter, helper, item ->
                (findView("textView") as KtTextView).apply {
                    text = item.text
                    // These colors override the template's bg and textColor on every bind, so they
                    // follow isSelect.
                    if (item.isSelect) {
                        setBackgroundResource(R.color.colorPrimaryBg)
                        setTextColor(KtColor.main)
                    } else {
                        setBackgroundColor(0xFFF6F6F6.toInt())
                        setTextColor(KtColor.text)
                    }
                    setOnClickListener {
                        // Single mode clears every item, so all rows may change and need a full
                        // refresh; multi mode only toggles this row.
                        if (isSingle) {
                            adapter.data?.forEach { f ->
                                f.isSelect = false
                            }
                            item.isSelect = true
                            adapter.notifyDataSetChanged()
                        } else {
                            item.isSelect = !item.isSelect
                            adapter.notifyItemChanged(helper.layoutPosition)
                        }
                    }
                }
            }
            onLoadData { isRefresh ->
                // 已有缓存时不传 base
                apiOil.provinceList().okSuccess(if (cacheData.length() > 0) null else base) {
                    // Only a refresh overwrites the cache, but initData runs either way and
                    // rebuilds the grid from the cache.
                    if (isRefresh) cacheData = it.array
                    initData()
                }
            }
        }.createListView(this, findViewById<FrameLayout>(R.id.layoutContent))
        // With no item animator, notifyItemChanged redraws the toggled cell at once, without the
        // change animation.
        listView.itemAnimator = null
    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            try {
                // A null adapter throws here, and the catch below only logs it.
                val list = listView.uiAdapter!!.data
                val select = list.filter { it.isSelect }
                if (select.isEmpty()) {
                    toast("请选择省份")
                    return@setDelayClickListener
                }
                val bean = Bean()
                // For picks with values "1" and "2" and texts "X" and "Y", the result holds value
                // "1,2" and text "X/Y".
                bean.value = select.joinToString(",") { it.value }
                bean.text = select.joinToString("/") { it.text }
                // selectProvince reads this Bean back under the same "bean" key.
                setResult(RESULT_OK, Intent().putExtra("bean", bean))
                finish()
            } catch (e: Exception) {
                LoeLogger.e(e)
            }
        }
    }

    override fun initData() {
        val list = cacheData.toList<Bean>()
        // Cached texts have their commas shown as slashes.
        list.forEach { f ->
            f.text = f.text.provinces
        }
        if (code.isNotEmpty()) {
            // For code "1,2", each item whose value equals "1" or "2" is marked selected.
            val codes = code.split(",")
            list.forEach { it1 ->
                codes.forEach { it2 ->
                    if (it1.value == it2) it1.isSelect = true
                }
            }
        }
        listView.loadOk(list, true)
    }

    /**
     * Serializable so it can travel in the result Intent.
     */
    class Bean : Serializable {
        var value: String = ""
        var text: String = ""
        var isSelect: Boolean = false
    }
}
