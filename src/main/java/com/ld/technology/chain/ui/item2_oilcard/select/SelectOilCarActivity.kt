/*
 * Shows a paged, searchable list of cars from apiOil.oilCarList and hands the tapped one back to
 * the caller. onCreate sets the layout, wires the adapter and page loader, then the search events,
 * then asks for the first load. refreshLayout holds the page number and calls the loader, which
 * reads the search box on every load. A tap returns the CarBean as the Serializable extra "bean"
 * with RESULT_OK and closes the screen.
 */
package com.ld.technology.chain.ui.item2_oilcard.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.ReplacementTransformationMethod
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.view.CarItemHeadView
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.CarBean
import java.io.Serializable
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_select_oil_car.*
import kotlinx.android.synthetic.main.item_select_car.view.*

@Router("selectOilCar")
class SelectOilCarActivity : BaseActivity() {

    // Binds each row's head view to its CarBean.
    private val adapter = createAdapter<CarBean>(R.layout.item_select_car) { _, bean ->
        findViewById<CarItemHeadView>(R.id.headView).setData(bean)
        viewItem.setDelayClickListener {
            // The key "bean" and the Serializable cast must match what selectOilCar reads back.
            setResult(Activity.RESULT_OK, Intent().putExtra("bean", bean as Serializable))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_oil_car)

        initView()
        initEvent()
        // Comes last so the loader set in initView is in place for the first load.
        loadData()
    }

    override fun initView() {
        recyclerView.adapter = adapter
        refreshLayout.setAdapter(adapter)
        refreshLayout.setOnLoaData { isRefresh ->
            hideSoft()
            // Sends the current page and the trimmed search text; the uppercase display set in
            // initEvent does not change the text that is sent.
            apiOil.oilCarList(refreshLayout.page, if (editSearch is TextView) editSearch.text.trim().toString() else "")
                .okListSuccess(base, refreshLayout, isRefresh) {
                    refreshLayout.loadOk(isRefresh, it.array.toList<CarBean>(CarBean::class.java) as ArrayList<CarBean>)
                }
        }
    }

    override fun initEvent() {
        editSearch.setOnEditorSearchListener {
            // The keyboard search action takes the same path as the button.
            buttonSearch.performClick()
        }
        buttonSearch.setOnClickListener {
            loadData()
        }
        // Shows typed lowercase letters as uppercase
        editSearch.transformationMethod = object : ReplacementTransformationMethod() {
            override fun getOriginal(): CharArray {
                return ('a'..'z').toList().toCharArray()
            }

            override fun getReplacement(): CharArray {
                return ('A'..'Z').toList().toCharArray()
            }
        }
        editSearch.addTextAfterListener {
            // Added after the transformation, whose setting sets the text again and would reload.
            // Clearing the box reloads the unfiltered list; other typing reloads only on search.
            if (it.isEmpty()) {
                loadData()
            }
        }
    }

    override fun loadData() {
        // The search button, clearing the box and onCreate all reload through here.
        refreshLayout.loadData(true)
    }

}
