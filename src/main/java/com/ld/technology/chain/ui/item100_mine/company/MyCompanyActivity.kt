/*
 * Shows a list of companies, lets the user pick one, and on confirm sends the choice to the
 * server, reloads app data, then reopens MainActivity on the mine tab. The list first comes from a
 * JSON array held by the spJsonArray delegate, then from the server. Each server reply overwrites
 * that array and rebuilds the list through initData. The adapter's nowId holds the current pick
 * and is shared by item clicks, initData and the confirm button.
 */
package com.ld.technology.chain.ui.item100_mine.company

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.selectMainTab
import com.ld.technology.chain.manager.AppDataManager
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.item100_mine.MineFragment
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.afterFinish
import com.lorsator.mvp.ext_app.inflate
import com.lorsator.mvp.ext_app.transOut
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.closePage
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router

@Router("myCompany")
class MyCompanyActivity : BaseActivity() {
    /**
     * Written only by loadData and read by initData.
     */
    private var cacheData by spJsonArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_company)
        initView()
        initEvent()
        // initData runs before loadData, so cached rows show before the network reply arrives.
        initData()
        loadData()
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).apply {
            adapter = this@MyCompanyActivity.adapter
        }
        adapter.emptyView = inflate(R.layout.layout_list_empty)
    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            // With nothing picked, the button does nothing.
            if (adapter.nowId.isEmpty()) return@setDelayClickListener
            apiMain.selectCompany(adapter.nowId).okSuccess(base) {
                AppDataManager.load(this) {
                    toast(it.msg)
                    // Reopen the main page and switch it to the mine tab
                    delay(1000) {
                        closePage(MainActivity::class)
                        start(MainActivity::class).afterFinish { transOut() }
                        delay(200) {
                            selectMainTab(MineFragment::class)
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        val list = cacheData.toList<Bean>()
        list.forEach {
            // If several rows have checkedOrg, the last one wins. If none do, nowId keeps its old
            // value, so a tap made before a refresh survives it.
            if (it.checkedOrg) adapter.nowId = it.orgID
        }
        adapter.setNewData(list)
    }

    override fun loadData() {
        // base is passed only while no rows are showing; once cached rows are visible, the call
        // gets null instead.
        apiMain.companyList().okSuccess(if (adapter.data.isEmpty()) base else null) {
            cacheData = it.array
            initData()
        }
    }

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_my_company) {
        var nowId = ""
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {
            findViewById<TextView>(R.id.textName).text = bean.title
            findViewById<TextView>(R.id.textRoles).text = bean.roles
            findViewById<KtRelativeLayout>(R.id.viewItem).setBackgroundResource(if (nowId == bean.orgID) R.drawable.shape_main_select_1 else R.drawable.shape_white_corner5)
            findViewById<KtRelativeLayout>(R.id.viewItem).setOnClickListener {
                nowId = bean.orgID
                // The whole list is redrawn so the previously picked row also loses its highlight.
                notifyDataSetChanged()
            }
        }
    }

    class Bean {
        var checkedOrg = false
        var orgID = ""
        var title = ""
        var roles = ""
    }
}
