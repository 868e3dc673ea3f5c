/*
 * Shows a copy of LoeLogger.logs in a ListView built in code, taken by loadData, so entries logged
 * later appear only after loadData runs again. A tap sets the adapter's selectId and redraws. The
 * entry's text also goes to JsonActivity through putJson, which is called before the activity
 * starts.
 */
package com.lorsator.logger

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.lorsator.logger.json.JsonActivity

/**
 * The kept log entries, newest first; a tapped entry is marked, and one holding JSON opens in JsonActivity.
 */
class LoggerLogFragment : Fragment() {
    private var adapter: LoggerLogAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(inflater.context)
        adapter = LoggerLogAdapter(inflater.context, mutableListOf())
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            adapter?.run {
                val bean = list[position]
                selectId = bean.id
                notifyDataSetChanged()
                // Only the first character after leading whitespace is checked: "  {\"a\":1}"
                // opens the viewer, "error {x}" does not.
                if (bean.msg.trimStart().let { it.startsWith("{") || it.startsWith("[") }) {
                    JsonActivity.putJson(bean.msg)
                    startActivity(Intent(requireContext(), JsonActivity::class.java))
                }
            }
        }
        loadData()
        return listView
    }

    /**
     * Before onCreateView the adapter is null and this does nothing.
     */
    fun loadData() {
        adapter?.run {
            // Holds the LoeLogger monitor, the same one log() and clear() take, so the copy never
            // sees a half-done add or trim.
            list = synchronized(LoeLogger) { LoeLogger.logs.toMutableList() }
            notifyDataSetChanged()
        }
    }

    /** type is "d" or "e". */
    class Bean(val id: String, val tag: String, val msg: String, val time: Long, val type: String)
}
