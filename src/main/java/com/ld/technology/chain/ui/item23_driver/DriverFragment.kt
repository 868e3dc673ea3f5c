/*
 * Shows two paged lists, drivers and driver applications, each with its own FilterView,
 * RefreshLayout and RecyclerView. initView wires each RefreshLayout to an adapter and to a loader
 * that reads the page and the current filter values at request time. Filter options arrive through
 * loadFilter, and only after that does the fragment show the JSON cached from the last load and
 * start a network refresh of both lists. On application rows, agreeing or rejecting calls
 * dealApply and then reloads the application list.
 */
package com.ld.technology.chain.ui.item23_driver

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.getApiDriver
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.setHeadUrl
import com.ld.technology.chain.lib.setStatusColor
import com.ld.technology.chain.ui.demo.DoubleDialog
import com.ld.technology.chain.ui.item23_driver.manage.DriverBindActivity
import com.ld.technology.chain.ui.item23_driver.manage.DriverInfoActivity
import com.ld.technology.chain.ui.pub.ReasonDialog
import com.ld.technology.chain.view.FilterView
import com.ld.technology.chain.view.loadFilter
import com.lorsator.json_ext.JsonArray
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.BaseBean
import org.json.JSONArray

@Router("driver")
class DriverFragment : BaseFragment() {
    /**
     * Read from the "sId" intent extra and passed to loadFilter.
     */
    private val sId: String by intentStringExtra("sId")

    /**
     * Raw JSON of the last driver page fetched with the load flag set. initData shows it before
     * the network answers, and the loader replaces it.
     */
    private var cacheData0: JSONArray by spJsonArray()
    /**
     * Same as cacheData0, but for the application list.
     */
    private var cacheData1: JSONArray by spJsonArray()

    // The fragment's root view; the lists are only touched once it exists.
    @get:JvmName("rootView")
    private val view: View get() = requireView()

    /**
     * initView must run first so both RefreshLayouts have loaders. initData and loadData wait for
     * the loadFilter callback, so the first requests carry filter values and cached rows appear
     * only once filters arrive.
     */
    override fun onCreated(savedInstanceState: Bundle?) {
        initView()
        initEvent()
        // The same filter array feeds both FilterViews; the second argument, 0 or 1, is what
        // differs between them.
        loadFilter(sId) { array ->
            view.findViewById<FilterView>(R.id.filterView0).also {
                it.setHttpData(array, 0)
                // A new filter selection reloads only this list, calling loadData() without the
                // true flag that loadData passes.
                it.setOnSelect { view.findViewById<RefreshLayout>(R.id.refreshLayout0).loadData() }
            }
            view.findViewById<FilterView>(R.id.filterView1).also {
                it.setHttpData(array, 1)
                it.setOnSelect { view.findViewById<RefreshLayout>(R.id.refreshLayout1).loadData() }
            }

            initData()
            loadData()
        }
    }

    /**
     * openMap outlives single binds and goes with each row to DriverButtonsView. mAdapter exists
     * because inside View.convert "this" is the row view, while the getter's "this" is the
     * adapter.
     */
    private val adapter0 = object : QuickAdapter<Bean0>(R.layout.item_driver) {
        private val openMap = hashMapOf<String, Boolean>()
        private val mAdapter get() = this
        override fun View.convert(holder: BaseViewHolder, bean: Bean0) {
            findViewById<KtImageView>(R.id.imageHead0).setHeadUrl(bean.profilePhotoUrl)
            findViewById<TextView>(R.id.textName0).text = bean.name
            // Gender, age with the 岁 suffix and driver type are joined by 丨, e.g. gender "男", age
            // "35" and the type string give "男丨35岁丨" followed by the type.
            findViewById<TextView>(R.id.textLabels0).text = "${bean.personalCardGender}丨${bean.age}岁丨${bean.driverTypeStr}"
            findViewById<KtTextView>(R.id.labelIdCard).setLabelText(bean.personCardStateStr)
            findViewById<KtTextView>(R.id.labelDriverCard).setLabelText(bean.driverLicenseStateStr)
            findViewById<KtTextView>(R.id.labelCarType).setLabelText(bean.driverLicenseClass)

            findViewById<KtTextView>(R.id.textStatus0).text = bean.stateStr
            // State 0 shows the status in dark grey and 1 in blue; any other state hides the
            // status text.
            when (bean.state) {
                0 -> {
                    findViewById<KtTextView>(R.id.textStatus0).run {
                        visibility = View.VISIBLE
                        setStatusColor("#333333")
                    }
                }

                1 -> {
                    findViewById<KtTextView>(R.id.textStatus0).run {
                        visibility = View.VISIBLE
                        setStatusColor("#008AFF")
                    }
                }

                else -> {
                    findViewById<KtTextView>(R.id.textStatus0).visibility = View.GONE
                }
            }

            // init runs before setData so the buttons view already holds the adapter, row
            // position, bean and openMap when the operations in lOperate are applied.
            findViewById<DriverButtonsView>(R.id.buttonsView0).init(mAdapter, holder.layoutPosition, bean, openMap)
            findViewById<DriverButtonsView>(R.id.buttonsView0).setData(bean.lOperate)
            findViewById<KtRelativeLayout>(R.id.viewItem0).setDelayClickListener {
                // Type 1 marks a driver row; application rows open the same screen with type 2.
                start(DriverInfoActivity::class).putExtra("id", bean.id).putExtra("type", 1)
            }
        }
    }
    val adapter1: QuickAdapter<Bean1> = object : QuickAdapter<Bean1>(R.layout.item_driver_apply) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean1) {
            findViewById<KtImageView>(R.id.imageHead1).setHeadUrl(bean.profilePhotoUrl)
            findViewById<TextView>(R.id.textName1).text = bean.name
            findViewById<TextView>(R.id.textStatus1).text = bean.handleStateStr
            // handleState 0 is orange, 1 red and 2 green. Other values set no colour, so the text
            // keeps whatever colour the recycled view last had.
            when (bean.handleState) {
                0 -> findViewById<TextView>(R.id.textStatus1).setTextColor(0xFFFF8400.toInt())
                1 -> findViewById<TextView>(R.id.textStatus1).setTextColor(KtColor.red)
                2 -> findViewById<TextView>(R.id.textStatus1).setTextColor(0xFF16A085.toInt())
            }
            findViewById<KtTextView>(R.id.labelTime1).setLabelText(bean.applyTimeStr)
            // Reset on every bind because rows are recycled. Otherwise a row with no remarks would
            // show text left from a previous bean.
            findViewById<KtTextView>(R.id.textReason).visibility = View.GONE
            // handleRemark wins over remark. A row with both shows only the red rejection reason.
            if (bean.handleRemark.isNotEmpty()) {
                findViewById<KtTextView>(R.id.textReason).visibility = View.VISIBLE
                findViewById<KtTextView>(R.id.textReason).text = "驳回原因：${bean.handleRemark}"
                findViewById<KtTextView>(R.id.textReason).setStatusColor("#FF0000")
            } else if (bean.remark.isNotEmpty()) {
                findViewById<KtTextView>(R.id.textReason).visibility = View.VISIBLE
                findViewById<KtTextView>(R.id.textReason).text = "备注：${bean.remark}"
                findViewById<KtTextView>(R.id.textReason).setStatusColor("#333333")
            }

            // Agree and reject appear only when direction is 1 and handleState is 0.
            findViewById<LinearLayout>(R.id.viewButtons).visibility = if (bean.direction == 1 && bean.handleState == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The listener is set again on each bind, so it captures the bean now bound to this
            // row.
            findViewById<KtTextView>(R.id.buttonReject).setOnClickListener {
                ReasonDialog(root, "拒绝") {
                    // Type 3 rejects with the entered reason. On success the apply list reloads
                    // from page one so the handled row shows its new state.
                    getApiDriver().dealApply(bean.id, 3, it).okSuccess(base) {
                        toast(it.msg)
                        view.findViewById<RefreshLayout>(R.id.refreshLayout1).loadData(true)
                    }
                }.show()
            }
            findViewById<KtTextView>(R.id.buttonAgree).setOnClickListener {
                DoubleDialog(root, "是否确认同意申请？").show {
                    // Type 2 agrees, and it sends an empty reason.
                    getApiDriver().dealApply(bean.id, 2, "").okSuccess(base) {
                        toast(it.msg)
                        view.findViewById<RefreshLayout>(R.id.refreshLayout1).loadData(true)
                    }
                }
            }
            findViewById<KtRelativeLayout>(R.id.viewItem1).setDelayClickListener {
                start(DriverInfoActivity::class).putExtra("id", bean.id).putExtra("type", 2)
            }
        }
    }

    /**
     * Each loader reads the RefreshLayout's page and the FilterView's lSysTableBtn, listWhere and
     * sysId when the request is made, so a changed filter takes effect on the next load.
     */
    override fun initView() {
        view.findViewById<KtRecyclerView>(R.id.recyclerView0).setAdapter(adapter0)
        view.findViewById<RefreshLayout>(R.id.refreshLayout0).setAdapter(adapter0)
        view.findViewById<RefreshLayout>(R.id.refreshLayout0).setOnLoaData { load ->
            getApiDriver()
                .driverList(
                    view.findViewById<RefreshLayout>(R.id.refreshLayout0).page,
                    view.findViewById<FilterView>(R.id.filterView0).lSysTableBtn,
                    view.findViewById<FilterView>(R.id.filterView0).listWhere,
                    view.findViewById<FilterView>(R.id.filterView0).sysId
                ).okListSuccess(base, view.findViewById<RefreshLayout>(R.id.refreshLayout0), load) {
                    // The JSON array is turned into beans for display. Only loads with the flag
                    // set overwrite the cache, so cacheData0 holds the array from the latest such
                    // load.
                    val list = it.array.toList<Bean0>()
                    if (load) {
                        cacheData0 = it.array
                    }
                    // loadOk takes the same load flag that okListSuccess received, along with the
                    // parsed rows.
                    view.findViewById<RefreshLayout>(R.id.refreshLayout0).loadOk(load, list)
                }
        }
        view.findViewById<KtRecyclerView>(R.id.recyclerView1).setAdapter(adapter1)
        view.findViewById<RefreshLayout>(R.id.refreshLayout1).setAdapter(adapter1)
        view.findViewById<RefreshLayout>(R.id.refreshLayout1).setOnLoaData { load ->
            getApiDriver()
                .applyList(
                    view.findViewById<RefreshLayout>(R.id.refreshLayout1).page,
                    view.findViewById<FilterView>(R.id.filterView1).lSysTableBtn,
                    view.findViewById<FilterView>(R.id.filterView1).listWhere,
                    view.findViewById<FilterView>(R.id.filterView1).sysId
                ).okListSuccess(base, view.findViewById<RefreshLayout>(R.id.refreshLayout1), load) {
                    // Parsed the same way as the driver list, but into Bean1 and caching into
                    // cacheData1.
                    val list = it.array.toList<Bean1>()
                    if (load) {
                        cacheData1 = it.array
                    }
                    view.findViewById<RefreshLayout>(R.id.refreshLayout1).loadOk(load, list)
                }
        }
    }

    override fun initEvent() {
        // The title bar's right action opens DriverBindActivity.
        view.findViewById<KtTitleView>(R.id.titleView).setRightListener {
            start(DriverBindActivity::class)
        }
    }

    override fun initData() {
        // toList infers Bean0 or Bean1 from each adapter's setNewData parameter. An empty cached
        // array gives an empty list.
        adapter0.setNewData(cacheData0.toList())
        adapter1.setNewData(cacheData1.toList())
    }

    /**
     * Both lists reload with true; the filters' setOnSelect reloads a single list without it.
     */
    override fun loadData() {
        view.findViewById<RefreshLayout>(R.id.refreshLayout0).loadData(true)
        view.findViewById<RefreshLayout>(R.id.refreshLayout1).loadData(true)
    }

    override fun getLayout(): Int = R.layout.fragment_driver

    /**
     * One driver row. state picks the status colour and lOperate feeds DriverButtonsView.
     */
    class Bean0 : BaseBean() {
        var state: Int = 0
        override var id: String = ""
        var name: String = ""
        var personalCard: String = ""
        var userIDStr: String = ""
        var profilePhotoUrl: String = ""
        var age: String = ""
        var personCardState: String = ""
        var personCardStateStr: String = ""
        var driverLicenseState: String = ""
        var driverLicenseStateStr: String = ""
        var driverLicenseClass: String = ""
        var stateStr: String = ""
        var personalCardGender: String = ""
        var driverTypeStr: String = ""
        var lOperate: JSONArray = JsonArray()
    }

    /**
     * One application row. direction and handleState decide whether the agree and reject buttons
     * show, and handleState also sets the status colour.
     */
    class Bean1 : BaseBean() {
        var direction: Int = 0
        var handleState: Int = 0
        override var id: String = ""
        var name: String = ""
        var personalCard: String = ""
        var mobilePhone: String = ""
        var applyTimeStr: String = ""
        var profilePhotoUrl: String = ""
        var handleRemark: String = ""
        var handleStateStr: String = ""
        var remark: String = ""
        var userIDStr: String = ""
    }
}
