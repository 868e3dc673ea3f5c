/*
 * A PagerAdapter whose pages are the views in its own list: instantiateItem adds the view at a
 * position to the container and destroyItem removes it. The four mutators edit that list and then
 * call notifyDataSetChanged.
 */
package com.lorsator.ktui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class KtViewPagerAdapter
@JvmOverloads constructor(
    val list: ArrayList<View> = ArrayList()
) : PagerAdapter() {
    override fun getCount() = list.size

    override fun isViewFromObject(view: View, item: Any) = (view == item)

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    override fun getItemPosition(item: Any): Int {
        // Returning the current index keeps pages that are still in the list, while POSITION_NONE
        // makes ViewPager destroy a removed view.
        val index = list.indexOf(item)
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = list[position]
        container.addView(view)
        return view
    }

    fun setNewList(list: List<View>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun add(view: View) {
        this.list.add(view)
        notifyDataSetChanged()
    }

    fun remove(view: View) {
        this.list.remove(view)
        notifyDataSetChanged()
    }

    fun removeAt(position: Int) {
        this.list.removeAt(position)
        notifyDataSetChanged()
    }
}
