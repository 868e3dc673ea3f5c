/*
 * Lets the user pick a vehicle model name and hands it back to the caller as the "name" result
 * extra. Model names held in cacheData are loaded into sameEngine on start and shown at once.
 * loadData then requests a fresh list, and each response replaces cacheData and reruns initData.
 * Edits and the search button filter the list through search(), and tapping a row finishes with
 * RESULT_OK.
 */
package com.ld.technology.chain.ui.item5_car.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiCar
import com.ld.technology.chain.api.okSuccess
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.inflate
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.picker.util.SameEngine
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_select_car_type.*
import kotlinx.android.synthetic.main.item_select_car_type.view.*
import org.json.JSONArray
import org.json.JSONObject

@Router("selectCarType")
class SelectCarTypeActivity : BaseActivity() {
    private val sameEngine = SameEngine()
    /**
     * Read and written through the spJsonArray delegate, and read in initData before any request
     * answers, so names stored here are shown while the list loads.
     */
    private var cacheData: JSONArray by spJsonArray()
    private val adapter = createAdapter<SameEngine.SameBean>(R.layout.item_select_car_type) { holder, bean ->
        viewLine.visibility = if (holder.layoutPosition > 0) View.VISIBLE else View.GONE
        textName.text = bean.name
        viewItem.setDelayClickListener {
            // selectCarType reads this "name" extra back.
            setResult(Activity.RESULT_OK, Intent().putExtra("name", bean.name))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_car_type)
        initView()
        initData()
        initEvent()
        // loadData runs last, so the list is already filled from cacheData before the network
        // call.
        loadData()
    }

    override fun initView() {
        recyclerView.adapter = adapter
        adapter.setEmptyView(inflate(R.layout.layout_list_empty))
    }

    override fun initData() {
        // Entries with no "text" value are dropped, and search() reapplies the current key so a
        // refresh keeps the user's filter.
        sameEngine.list = cacheData.toList<JSONObject>().mapNotNull { it.gotString("text") }
        search()
    }

    override fun loadData() {
        getApiCar().vehicleModelList()
            .okSuccess(base, false, if (cacheData.length() == 0) "" else null) {
                // Assigning through the delegate stores the new array, and initData then rebuilds
                // the engine list from it.
                cacheData = it.array
                initData()
            }
    }

    override fun initEvent() {
        editSearch.addTextAfterListener {
            search()
        }
        editSearch.setOnEditorSearchListener {
            // The keyboard search action goes through the button, so it also hides the keyboard.
            buttonSearch.performClick()
        }
        buttonSearch.setOnClickListener {
            hideSoft()
            search()
        }
    }

    private fun search() {
        val key = editSearch.text.trim()
        if (key.isEmpty()) {
            // An empty key shows every name in cached order, without ranking.
            adapter.setNewData(sameEngine.list.map {
                SameEngine.SameBean().apply {
                    name = it
                }
            })
            return

        }
        // match threshold grows with the key length, capped at 100
        var level = editSearch.length() * 11f
        if (level > 100) level = 100f
        val source = sameEngine.setKey(editSearch.text.trim().toString()).getOrderList(level)
        // show at most 9 matches
        if (source.size > 9) {
            adapter.setNewData(source.subList(0, 9))
        } else {
            adapter.setNewData(source)
        }
    }

}
