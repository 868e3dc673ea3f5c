/*
 * A FrameLayout that builds itself when constructed, loads a friend list from the IM API into a
 * RecyclerView and passes a tapped friend to the callback set with setOnSelect. The more button
 * opens the activity's friend picker and sends its result to that same callback. The hosting
 * context has to be a BaseActivity, because activity casts it and loading starts right away.
 */
package com.ld.technology.chain.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiIm
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.setHeadUrl
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.tencent.qcloud.tuicore.SelectFriendBean
import com.tencent.qcloud.tuicore.selectFriend

class SelectFriendView : FrameLayout {

    /**
     * Null until setOnSelect is called; taps before then do nothing because every call uses a safe
     * invoke.
     */
    private var onSelect: ((SelectFriendBean) -> Unit)? = null

    /**
     * The cast runs on first use; loadData uses it during construction, so a context that isn't a
     * BaseActivity throws at once.
     */
    val activity: BaseActivity by lazy { context as BaseActivity }

    /**
     * The binder runs with each row's view as receiver, so findViewById searches only that row;
     * textChar is hidden on every row.
     */
    private val adapter: QuickAdapter<SelectFriendBean> = createAdapter<SelectFriendBean>(R.layout.item_select_friend) { _, bean ->
        findViewById<TextView>(R.id.textChar).visibility = View.GONE
        findViewById<KtImageView>(R.id.imageHead).setHeadUrl(bean.header)
        findViewById<TextView>(R.id.textName).text = bean.name
        findViewById<View>(R.id.viewContent).setDelayClickListener {
            onSelect?.invoke(bean)
        }
    }


    @Suppress("unused")
    @JvmOverloads
    constructor(context: Context) : super(context) { initXML() }

    @Suppress("unused")
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initXML() }

    @Suppress("unused")
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initXML() }


    /**
     * Every constructor calls this, so the request is sent as soon as the view is created,
     * including when it is inflated from XML.
     */
    private fun initXML() {
        inflate(context, R.layout.view_select_friend, this)

        findViewById<KtRecyclerView>(R.id.recyclerView).let { recyclerView ->
            recyclerView.adapter = adapter
            // The adapter shows this view whenever the list has no items.
            adapter.setEmptyView(inflate(context, R.layout.layout_list_empty, null))
        }
        loadData()
        findViewById<KtTextView>(R.id.buttonMore).setDelayClickListener {
            activity.selectFriend {
                onSelect?.invoke(it)
            }
        }
    }

    private fun loadData() {
        // The response array is parsed into SelectFriendBean items, which replace the adapter's
        // whole list.
        apiIm.hotFriendsList().okSuccess(activity) {
            val list = it.array.toList<SelectFriendBean>()
            adapter.setNewData(list)
        }
    }

    /**
     * Replaces any earlier callback; row taps and the more button both use it.
     */
    fun setOnSelect(onSelect: (SelectFriendBean) -> Unit) {
        this.onSelect = onSelect
    }


}
