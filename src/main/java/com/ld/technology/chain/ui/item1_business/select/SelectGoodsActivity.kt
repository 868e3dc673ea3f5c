/*
 * Lets the user search a paged list of goods and pick one, returning it as a Serializable Bean
 * under the "bean" result extra. The list starts with the first page cached from the last refresh
 * and reloads on every resume. Each load reads the page and the trimmed search text, calls the
 * goods list API and, on a refresh, stores that page back into the cache.
 */
package com.ld.technology.chain.ui.item1_business.select

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.ui.item1_business.add.GoodsAddActivity
import com.lorsator.json_ext.toList
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_select_goods.*
import kotlinx.android.synthetic.main.item_select_goods.view.*
import org.json.JSONArray
import java.io.Serializable

@Router("selectGoods")
class SelectGoodsActivity : BaseActivity() {

    /**
     * Row model filled from the API's JSON array; it is Serializable so it can be passed back
     * through the result Intent.
     */
    class Bean : Serializable {
        var id: String = ""
        var title: String = ""
        var area: String = ""
        var goodsSpecification: String = ""
        var type: String = ""
        var brand: String = ""
        var code: String = ""
    }

    // First page of the last search, shown until fresh data arrives
    private var cacheData: JSONArray by spJsonArray()

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_select_goods) {
        override fun convert(itemView: View, holder: BaseViewHolder, bean: Bean) {
            itemView.textName.text = bean.title
            itemView.labelCode.setLabelText(bean.code)
            itemView.labelType.setLabelText(bean.type)
            itemView.labelLocation.setLabelText(bean.area)
            itemView.labelBrand.setLabelText(bean.brand)

            itemView.viewItem.setDelayClickListener {
                // Returns the tapped row under "bean", which selectGoods reads back once this
                // screen finishes.
                setResult(RESULT_OK, Intent().putExtra("bean", bean))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_goods)
        initView()
        initEvent()
        // initData fills the list from the cache before any request, so earlier results show at
        // once.
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen comes back to the foreground, including on return from
        // GoodsAddActivity.
        loadData()
    }

    override fun initView() {
        recyclerView.adapter = adapter
        refreshLayout.setAdapter(adapter)
        refreshLayout.setOnLoaData { isRefresh ->
            hideSoft()
            val page = refreshLayout.getPage()
            // Falls back to an empty query when editSearch is not a TextView.
            val editSearchString = if (editSearch is TextView) {
                editSearch.text.trim().toString()
            } else {
                ""
            }
            apiBusiness.businessGoodsList(page, editSearchString)
                .okListSuccess(base, refreshLayout, isRefresh) {
                    // Only refreshes overwrite the cache, so it keeps the first page of the latest
                    // search rather than appended pages.
                    if (isRefresh) {
                        cacheData = it.array
                    }
                    refreshLayout.loadOk(isRefresh, it.array.toList(Bean::class.java))
                }
        }
    }

    override fun initEvent() {
        titleView.setRightListener {
            start(GoodsAddActivity::class)
        }
        editSearch.addTextAfterListener {
            // Emptying the search box reloads the list with no filter, without pressing search.
            if (it.isEmpty()) {
                loadData()
            }
        }
        editSearch.setOnEditorSearchListener {
            // Routes the keyboard search action through the button so both share one reload path.
            buttonSearch.performClick()
        }

        buttonSearch.setOnClickListener {
            loadData()
        }
    }

    override fun initData() {
        adapter.setNewData(cacheData.toList(Bean::class.java))
    }

    override fun loadData() {
        refreshLayout.loadData(true)
    }
}
