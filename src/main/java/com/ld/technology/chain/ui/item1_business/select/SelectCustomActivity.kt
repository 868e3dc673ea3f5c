/*
 * Lets the user pick a customer from a paged, searchable list and returns the chosen Bean to the
 * caller. initData first fills the list from the cached first page. onResume then asks the
 * RefreshLayout to refresh, and its load callback calls businessCustomList with the current page
 * and the trimmed search text. A refresh overwrites the cache with the new first page and, when
 * showAll is set, puts an extra entry first. Tapping a row returns that bean under the "bean"
 * extra and finishes the activity, and selectCustom passes it to a callback only on an OK result.
 */
package com.ld.technology.chain.ui.item1_business.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okListSuccess
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_app.onResult
import com.lorsator.mvp.ext_app.start
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import java.io.Serializable
import org.json.JSONArray

@Router("selectCustom")
class SelectCustomActivity : BaseActivity() {

    /**
     * When true, both initData and the refresh callback insert an extra Bean at index 0, so every
     * real customer moves down one position.
     */
    internal val showAll by intentBooleanExtra("showAll")
    /**
     * Stores the raw JSON array of the last refreshed first page, so the next opening can show
     * rows before the network answers.
     */
    private var cacheData by spJsonArray()
    private val adapter = object : QuickAdapter<Bean>(R.layout.item_select_custom) {
        override fun convert(view: View, holder: BaseViewHolder, bean: Bean) {
            // Only row 0 hides its divider, so the list never starts with a line.
            view.findViewById<View>(R.id.viewLine).visibility =
                if (holder.layoutPosition > 0) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.textName).text = bean.text

            view.findViewById<KtLinearLayout>(R.id.viewItem).setDelayClickListener {
                // The bean travels as a Serializable extra, which is why Bean implements
                // Serializable.
                setResult(Activity.RESULT_OK, Intent().putExtra("bean", bean))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_custom)

        initView()
        initEvent()
        initData()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one right after onCreate, so the cached rows
        // are soon replaced by fresh data.
        loadData()
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RefreshLayout>(R.id.refreshLayout).setAdapter(adapter)
        findViewById<RefreshLayout>(R.id.refreshLayout).setOnLoaData { isRefresh ->
            hideSoft()
            val page = findViewById<RefreshLayout>(R.id.refreshLayout).getPage()
            // If the view cannot be read as a TextView or has no text, the search is the empty
            // string.
            val search = (findViewById<KtEditText>(R.id.editSearch) as? TextView)?.text?.trim()?.toString() ?: ""
            apiBusiness.businessCustomList(page, search).okListSuccess(
                base, findViewById<RefreshLayout>(R.id.refreshLayout), isRefresh
            ) {
                val list = toList<Bean>(it.array)
                if (isRefresh) {
                    // Only the first page is cached for the initial display
                    cacheData = it.array
                    // Added only on refresh, so loading later pages never repeats it.
                    if (showAll) list.add(0, Bean().apply { text = "全部客户" })
                }
                findViewById<RefreshLayout>(R.id.refreshLayout).loadOk(isRefresh, list)
            }
        }
    }

    override fun initEvent() {
        findViewById<KtEditText>(R.id.editSearch).addTextAfterListener {
            // Clearing the field reloads the unfiltered list. Other text changes wait for the
            // button or the keyboard's search action.
            if (it.isEmpty()) loadData()
        }
        findViewById<KtEditText>(R.id.editSearch).setOnEditorSearchListener {
            // Keyboard search goes through the button click, so both paths end in loadData.
            findViewById<KtTextView>(R.id.buttonSearch).performClick()
        }
        findViewById<KtTextView>(R.id.buttonSearch).setOnClickListener {
            loadData()
        }
    }

    override fun initData() {
        val list = toList<Bean>(cacheData)
        if (showAll) list.add(0, Bean().apply { text = "全部客户" })
        adapter.setNewData(list)
    }

    override fun loadData() {
        findViewById<RefreshLayout>(R.id.refreshLayout).loadData(true)
    }

    /**
     * toList fills these fields from the JSON objects. The extra entry sets only text, so its
     * value stays "".
     */
    class Bean : Serializable {
        var value = ""
        var text = ""
        var disabled = false
        var contacts = ""
        var contactsPhone = ""
    }

}

fun Context.selectCustom(showAll: Boolean = false, onResult: (SelectCustomActivity.Bean) -> Unit) {
    start(SelectCustomActivity::class)
        .putExtra("showAll", showAll)
        .onResult {
            // A result that is not OK, or one without a "bean" extra, never reaches onResult.
            if (it.isOk) {
                it.getSerializable("bean")?.let { bean ->
                    onResult(bean as SelectCustomActivity.Bean)
                }
            }
        }
}

/** The plain form BusinessAddActivity calls. */
@JvmName("selectCustomOf")
fun selectCustom(context: Context, showAll: Boolean = false, select: (SelectCustomActivity.Bean) -> Unit) = context.selectCustom(showAll, select)
