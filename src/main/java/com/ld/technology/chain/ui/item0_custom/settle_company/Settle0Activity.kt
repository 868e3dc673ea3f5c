/*
 * Shows the user's settled companies and lets them open one or start a new settlement. The list
 * comes from apiCompany.settledCompanyList and is reloaded in every onResume, so returning from
 * screens started here refreshes it. Tapping an item opens Settle2CompanyInfoActivity with the
 * item's id and isOther false. The button opens Settle1Activity with isOther false. The adapter
 * picks each row's head image from settlementType and colours the status text by status.
 */
package com.ld.technology.chain.ui.item0_custom.settle_company

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.view.SignsView
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.addDelayItemClickListener
import com.lorsator.mvp.ext_app.inflate
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router

@Router("settle0")
class Settle0Activity : BaseActivity() {
    class Bean {
        var id = ""                      //id
        var title = ""                   //名称
        var settlementType = 0           //类型
        var companyType = ""             //公司类型
        var status = 0                   //状态
        var statusTxt = ""               //状态描述
    }

    private val adapter = object : QuickAdapter<Bean>(R.layout.item_settled_company) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {
            findViewById<TextView>(R.id.textName).text = bean.title
            // A settlementType of 1 selects the type1 image; every other value, including the
            // default 0, selects type2.
            if (bean.settlementType == 1) {
                findViewById<ImageView>(R.id.imageHead).setImageResource(R.mipmap.img_settled_type1)
            } else {
                findViewById<ImageView>(R.id.imageHead).setImageResource(R.mipmap.img_settled_type2)
            }
            findViewById<SignsView>(R.id.signsView).setData(bean.settlementType, bean.companyType)
            findViewById<TextView>(R.id.textStatus).text = bean.statusTxt
            val textStatus = findViewById<TextView>(R.id.textStatus)
            // On the first bind of a row view, its original text colours are stored in a tag keyed
            // by the same id. The else branch restores them, so a recycled row that was once
            // orange or red does not keep that colour.
            if (textStatus.getTag(R.id.textStatus) == null) textStatus.setTag(R.id.textStatus, textStatus.textColors)
            // For example, status 1 gives orange, 6 gives red and 3 gives the stored original
            // colour.
            when (bean.status) {
                0,
                1 -> {
                    findViewById<TextView>(R.id.textStatus).visibility = View.VISIBLE
                    // orange
                    findViewById<TextView>(R.id.textStatus).setTextColor(0xFFFF8000.toInt())
                }
                2,
                6 -> {
                    findViewById<TextView>(R.id.textStatus).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.textStatus).setTextColor(KtColor.red)
                }
                else -> {
                    findViewById<TextView>(R.id.textStatus).visibility = View.VISIBLE
                    textStatus.setTextColor(textStatus.getTag(R.id.textStatus) as ColorStateList)
                }
            }
        }


    }

    /**
     * Stays true until the first load succeeds, so getBase() is passed to okSuccess only until
     * then.
     */
    private var isStart = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle0)
        initView()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // This also performs the first load, because onResume follows onCreate.
        loadData()
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).apply {
            setAdapter(this@Settle0Activity.adapter)
            // The empty view is shown whenever the adapter has no items.
            this@Settle0Activity.adapter.setEmptyView(inflate(R.layout.layout_list_empty))
            addDelayItemClickListener { position ->
                val bean = this@Settle0Activity.adapter[position]
                start(Settle2CompanyInfoActivity::class)
                        .putExtra("isOther", false)
                        .putExtra("id", bean.id)
            }
        }
    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            start(Settle1Activity::class)
                    .putExtra("isOther", false)
        }
    }

    override fun loadData() {
        apiCompany.settledCompanyList()
                .okSuccess(if (isStart) getBase() else null) {
                    // setNewData replaces the whole list rather than appending to it.
                    val list = it.array.toList<Bean>()
                    adapter.setNewData(list)
                    // This is cleared only inside the success callback, so after a failed first
                    // load the next resume passes getBase() again.
                    isStart = false
                }
    }

}
