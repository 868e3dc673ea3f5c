/*
 * Binds LoggerLogFragment.Bean records to list rows, each showing "tag：msg" and a formatted time.
 * Error entries get a different text color, and the row whose id equals selectId is highlighted.
 * Each inflated row stores an Item holder in its tag so later binds skip findViewById. The caller
 * can change list and selectId directly, and the change shows the next time getView runs.
 */
package com.lorsator.logger

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView

import com.lorsator.logger.util.LoggerTimeUtil
import com.lorsator.logger.util.LoggerTools

class LoggerLogAdapter(
    private val context: Context,
    var list: MutableList<LoggerLogFragment.Bean>,
) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var onItemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * When this is empty, only a bean whose id is also empty is highlighted.
     */
    var selectId: String = ""


    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // The position is used as the id, so ids shift whenever the list is reordered or changed.
        return position.toLong()
    }

    override fun getView(position: Int, view1: View?, parent: ViewGroup): View {
        var view = view1
        var item: Item
        val bean = list[position]
        if (view == null) {
            item = Item()
            view = inflater.inflate(R.layout.logger_log_item, null)
            item.textMsg = view!!.findViewById<View>(R.id.textMsg) as TextView
            item.textTime = view!!.findViewById<View>(R.id.textTime) as TextView
            view!!.tag = item
        } else {
            // This is a recycled row, so its saved holder is reused and every field below is
            // overwritten.
            item = view!!.tag as Item
        }
        item.textMsg?.apply { text = "${bean.tag}：${bean.msg}" }
        item.textTime?.apply { text = LoggerTimeUtil.dynamicTimeFormat(bean.time) }
        item.textMsg?.apply {
            // Type "e" gets mainColor, and every other type gets textColor.
            setTextColor(if (bean.type == "e") LoggerTools.mainColor else LoggerTools.textColor)
        }
        // Highlight the row whose id matches the selected one
        val fl = (view as ViewGroup).getChildAt(0)
        // Unselected rows are set back to white because a recycled view may still carry an earlier
        // highlight.
        fl.setBackgroundColor(if (bean.id == selectId) LoggerTools.selectColor else LoggerTools.whiteColor)

        return view
    }

    inner class Item {
        var textMsg: TextView? = null
        var textTime: TextView? = null
    }
}
