/*
 * Serves a mutable list of fragments as pages for a ViewPager, with only the visible page's
 * fragment resumed. Every method that changes the list calls notifyDataSetChanged afterwards so
 * the pager re-reads the count and items.
 */
package com.lorsator.ktui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorsator.ktui.util.KtFragItem

/**
 * A list passed in is used as is, so outside changes to it change the pages without a notify.
 */
class KtFragPagerAdapter(
    val fragmentManager: FragmentManager,
    val list: ArrayList<Fragment> = arrayListOf()
) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Each KtFragItem is turned into a fragment with getFragment every time this runs.
     */
    fun setNewItems(items: List<KtFragItem>) {
        list.clear()
        list.addAll(items.map {
            it.getFragment()
        })
        notifyDataSetChanged()
    }

    fun setNewList(list: List<Fragment>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun add(item: KtFragItem) {
        list.add(item.getFragment())
        notifyDataSetChanged()
    }

    fun add(frag: Fragment) {
        list.add(frag)
        notifyDataSetChanged()
    }

    fun remove(frag: Fragment) {
        list.remove(frag)
        notifyDataSetChanged()
    }

    fun removeAt(i: Int) {
        list.removeAt(i)
        notifyDataSetChanged()
    }

}
