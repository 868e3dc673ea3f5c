/*
 * Shows a searchable friend list grouped under letter headers and returns the tapped friend to the
 * caller as an activity result. onCreate sets up the views, then the listeners, then loads data.
 * loadData fetches friends for the trimmed search text, builds one flat list with a header item
 * wherever the initial changes, and records each header's position in letterBar. Dragging the
 * letter bar scrolls that header to the top.
 */
package com.ld.technology.chain.ui.item4_friends.select

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiIm
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.setHeadUrl
import com.lorsator.json_ext.toBean
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.inflate
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.initer.StyleToast
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.SelectFriendBean
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_select_friend.*
import kotlinx.android.synthetic.main.item_select_friend.view.*
import org.json.JSONObject

@Router("selectFriend")
class SelectFriendActivity : BaseActivity() {

    private val toastLetter by lazy { StyleToast(activity, R.layout.toast_letter) }
    /**
     * Header rows show only the letter and friend rows only their content. Tapping a friend
     * returns it under "bean" with RESULT_OK and closes the screen.
     */
    private val adapter = R.layout.item_select_friend.createAdapter<SelectFriendBean> { holder, bean ->
        textChar.visibility = if (bean.isChar) View.VISIBLE else View.GONE
        viewContent.visibility = if (!bean.isChar) View.VISIBLE else View.GONE
        textChar.setText(bean.char)
        imageHead.setHeadUrl(bean.header)
        textName.setText(bean.name)
        viewContent.setDelayClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("bean", bean as Serializable))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_friend)
        initView()
        initEvent()
        loadData()
    }

    override fun initView() {
        recyclerView.adapter = adapter
        adapter.emptyView = inflate(R.layout.layout_list_empty)
    }

    override fun initEvent() {
        // Clearing the text reloads the unfiltered list without pressing search.
        editSearch.addTextAfterListener {
            if (it.isEmpty()) {
                loadData()
            }
        }
        // The keyboard search action goes through the button, so both paths call loadData.
        editSearch.setOnEditorSearchListener {
            buttonSearch.performClick()
        }
        buttonSearch.setOnClickListener {
            loadData()
        }
        val linearSmoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(activity) {
            // Snapping to start puts the chosen header at the top instead of just scrolling it
            // into view.
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
        letterBar.setOnLetterChanged { letter, y ->
            toastLetter.show(letter, 500)
            val index: Int? = letterBar.getTitleIndex(letter)
            // A letter with no recorded header gives null, and then nothing scrolls.
            if (index != null) {
                linearSmoothScroller.targetPosition = index
                recyclerView.layoutManager?.startSmoothScroll(linearSmoothScroller)
            }
        }
    }

    override fun loadData() {
        hideSoft()
        val key = editSearch.text.trim().toString()
        apiIm.selectFriendsList(key).okSuccess(base) {
            val list = arrayListOf<SelectFriendBean>()
            // Positions from the previous result are dropped before the new headers are recorded.
            letterBar.clearTitles()
            it.array?.apply {
                var char = ""
                for (i in 0 until length()) {
                    val each = get(i) as JSONObject
                    val bean = each.toBean<SelectFriendBean>()
                    // Insert a letter header item whenever the initial changes
                    if (bean.char != char) {
                        char = bean.char
                        // The header's index is list.size before it is added. For initials A, A, B
                        // the list becomes [A, a1, a2, B, b1], with titles at 0 and 3.
                        letterBar.setTitle(char, list.size)
                        list.add(SelectFriendBean(char))
                    }
                    list.add(bean)
                }
            }
            adapter.setNewData(list)
        }
    }
}
