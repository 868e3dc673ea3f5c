/*
 * Supplies the rows of a list of logged network calls, putting each bean's url, formatted time,
 * params and result into an inflated row layout. Rows are recycled through an Item holder kept in
 * the view's tag. The row whose id equals selectId gets the selection background.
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

class LoggerNetAdapter(private val context: Context, var list: List<LoggerNetFragment.Bean>) : BaseAdapter() {

    /**
     * Built once in init from the given context and reused for every inflated row.
     */
    private val inflater: LayoutInflater

    /**
     * getView reads this on every bind, so a new value shows only on rows bound after it changes.
     */
    var selectId: String = ""

    private var onItemClickListener: AdapterView.OnItemClickListener? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Ids are plain positions, so they change when items move or the list is replaced.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Holds the four TextViews found once per inflated row, so recycled rows skip findViewById.
     */
    inner class Item {
        var textUrl: TextView? = null
        var textTime: TextView? = null

        var textParams: TextView? = null
        var textResult: TextView? = null
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View? {
        var convertView: View? = view
        val item = list[position]
        var logger: Item?
        if (convertView == null) {
            logger = Item()
            convertView = inflater.inflate(R.layout.logger_net_item, null)
            logger.textUrl = convertView!!.findViewById<View>(R.id.textUrl) as TextView
            logger.textTime = convertView.findViewById<View>(R.id.textTime) as TextView
            logger.textParams = convertView.findViewById<View>(R.id.textParams) as TextView
            logger.textResult = convertView.findViewById<View>(R.id.textResult) as TextView
            convertView.tag = logger
        } else {
            // The holder comes from the tag, which works only for views this method inflated.
            logger = convertView.tag as Item
        }
        // Each bind rewrites all four texts and the background, so a recycled row keeps nothing
        // from its last item.
        if (logger.textUrl != null) {
            logger.textUrl!!.text = item.url
        }
        if (logger.textTime != null) {
            logger.textTime!!.text = LoggerTimeUtil.dynamicTimeFormat(item.time)
        }
        if (logger.textParams != null) {
            logger.textParams!!.text = item.params
        }
        if (logger.textResult != null) {
            logger.textResult!!.text = item.result
        }
        // Highlight the row whose id matches the current selection
        (convertView as ViewGroup).getChildAt(0).setBackgroundColor(if (item.id == selectId) LoggerTools.selectColor else LoggerTools.whiteColor)
        return convertView
    }
}
