/*
 * Shows a copy of LoeLogger.nets, reloaded only by loadData. A tap on any entry, whatever its
 * text, marks it and passes its result to JsonActivity.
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
 * The kept requests, newest first; a tapped one is marked and its answer opens in JsonActivity.
 */
class LoggerNetFragment : Fragment() {
    private var adapter: LoggerNetAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(inflater.context)
        adapter = LoggerNetAdapter(inflater.context, listOf())
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            adapter?.run {
                val bean = list[position]
                selectId = bean.id
                notifyDataSetChanged()
                JsonActivity.putJson(bean.result)
                startActivity(Intent(requireContext(), JsonActivity::class.java))
            }
        }
        loadData()
        return listView
    }

    fun loadData() {
        adapter?.run {
            // Copied under the LoeLogger lock that net() and clearNet() also take.
            list = synchronized(LoeLogger) { LoeLogger.nets.toList() }
            notifyDataSetChanged()
        }
    }

    /**
     * LoeLogger.net fills url with its title, and params with params and headers joined by a
     * newline.
     */
    class Bean(val id: String, val url: String, val time: Long, val params: String, val result: String)
}
