/*
 * Supplies the environment beans to a list view, one row per bean showing its name. A row is drawn
 * in LoggerTools.mainColor when its type equals LoeLogger.environmentType, otherwise in
 * LoggerTools.textColor. Rows use a view holder kept in the view's tag.
 */
package com.lorsator.logger

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.lorsator.logger.util.LoggerTools

class LoggerEnvironmentAdapter(
    private val context: Context,
    var list: List<LoggerEnvironmentDialog.Bean>
) : BaseAdapter() {
    private val inflater: LayoutInflater
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: Item
        val bean = list[position]
        // A row is inflated only when there is no recycled view. The holder is stored in the tag,
        // so reused rows skip findViewById.
        if (convertView == null) {
            holder = Item()
            convertView = inflater.inflate(R.layout.logger_environment_item, null)
            holder.textView = convertView.findViewById(R.id.textView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as Item
        }
        holder.textView?.text = bean.name
        // The colour is reset on every bind because a recycled row may still carry the highlight
        // from another bean.
        holder.textView?.setTextColor(if (LoeLogger.environmentType == bean.type) LoggerTools.mainColor else LoggerTools.textColor)
        return convertView!!
    }

    inner class Item {
        var textView: TextView? = null
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
