/*
 * Runs the same simulated one-second list load as the activity version, but inside a fragment laid
 * out as a three-column staggered grid. onCreated reaches the views through view!!, so it relies
 * on the fragment's view already existing. Each cell shows the item's name and image, and the
 * image height is taken from the item, so cells can have uneven heights.
 */
package com.ld.technology.chain.ui.demo

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.DemoBean
import com.lorsator.imageplayer.ImagePlayer
import com.lorsator.ktui.KtImageView
import com.lorsator.mvp.ext_app.addOnItemClickListener
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.list.BaseListFragment
import com.lorsator.mvp.list.QuickAdapter

class DemoListFragment : BaseListFragment<DemoBean>() {
    private var page = 1
    override fun getLayout() = R.layout.demo_fragment_list

    override fun onCreated(savedInstanceState: Bundle?) {
        init(
            view!!.findViewById(R.id.recyclerView),
            view!!.findViewById(R.id.refreshLayout)
        )
        initView()
        loadData(true)
        refresh()
    }

    override fun initView() {
        // Three spans stacked vertically; a staggered layout packs cells of different heights
        // without aligning rows.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addOnItemClickListener { itemPosition ->
            toast(list[itemPosition])
        }
    }

    override fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }

        view!!.findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
            //模拟数据
            val result = ArrayList<DemoBean>()
            // The inclusive range gives 26 items per load.
            for (index in 0..25) {
                result.add(DemoBean())
            }
            loadOk(isRefresh, result)

            page++
        }, 1000)
    }

    override fun getListAdapter(): QuickAdapter<DemoBean> =
        createAdapter<DemoBean>(R.layout.item_grid) { holder, item ->
            findViewById<TextView>(R.id.textName).text = item.name
            ImagePlayer.display(findViewById<KtImageView>(R.id.imageHead), item.imageUrl)

            //动态设置高度
            findViewById<KtImageView>(R.id.imageHead)?.let {
                // Assigning the modified params back, not only changing height, makes the view
                // request a new layout so the height takes effect.
                it.layoutParams = it.layoutParams?.apply {
                    height = item.imageHeight
                }
            }
        }
}
