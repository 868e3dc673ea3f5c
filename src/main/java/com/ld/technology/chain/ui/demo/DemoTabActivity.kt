/*
 * Builds a tab screen: a strip of four text tabs above a pager of four fragments that alternate
 * between the list and plain demo fragments, each given a "name" argument. Tab cells are centered
 * text of size 14 with equal weight. The selected tab is drawn bold in the main color, and the
 * others in light gray.
 */
package com.ld.technology.chain.ui.demo

import android.os.Bundle
import android.view.Gravity
import com.ld.technology.chain.R
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtViewPager
import com.lorsator.ktui.custom.KtTabView
import com.lorsator.ktui.ui_Text
import com.lorsator.ktui.util.KtColor
import com.lorsator.ktui.util.KtFragItem
import com.lorsator.mvp.BaseActivity

class DemoTabActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.demo_activity_tab)

        initViewPager()
    }

    private fun initViewPager() {
        findViewById<KtTabView>(R.id.tabView).setOnItemSelect { view, selected, position, bean ->
            (view as KtTextView).apply {
                setTextColor(if (selected) KtColor.main else KtColor.grayLight)
                setBold(selected)
            }
        }
        findViewById<KtTabView>(R.id.tabView).setItemUI(
            ui_Text {
                gravity = Gravity.CENTER
                textSize = 14
                weight = 1.0
            }
        )
        // Casts each item to String and each cell to KtTextView, so datas must hold strings and
        // the item UI set above must build text views.
        findViewById<KtTabView>(R.id.tabView).setItemConvert { itemView, itemPosition, item ->
            (itemView as KtTextView).text = item as String
        }
        findViewById<KtTabView>(R.id.tabView).datas = listOf("全部", "未发货", "已发货", "已完成")

        // One pager entry per tab label, in the same order.
        findViewById<KtViewPager>(R.id.viewPager).setFragItems(
            listOf(
                KtFragItem(DemoListFragment::class).addArg("name", "时代光华海上风电"),
                KtFragItem(DemoFragment::class).addArg("name", "神鼎飞丹砂"),
                KtFragItem(DemoListFragment::class).addArg("name", "发发发发发"),
                KtFragItem(DemoFragment::class).addArg("name", "发的发的方法")
            )
        )
    }

}
