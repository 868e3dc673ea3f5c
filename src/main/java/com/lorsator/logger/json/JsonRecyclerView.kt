/*
 * bindJson parses the text once and builds a Node tree by recursion. Each node keeps its depth,
 * its key (object key, array index as text, or "" for the root) and its value. refresh flattens
 * the tree into rows by a depth-first walk that skips the children of closed nodes, and the
 * adapter draws one TextView per row. Tapping an object or array row flips its isOpen and rebuilds
 * rows from the root.
 */
package com.lorsator.logger.json

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorsator.logger.util.LoggerTools
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * A JSON tree: one row per value, indented by depth; tapping an object or array row folds it.
 */
class JsonRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /**
     * Children are filled only for JSONObject and JSONArray values; isOpen starts true, so a new
     * tree shows fully expanded.
     */
    private class Node(val depth: Int, val key: String, val value: Any?) {
        var isOpen = true
        val children = ArrayList<Node>()
    }

    private var root: Node? = null
    /**
     * Visible nodes in display order; refresh clears and rebuilds the whole list.
     */
    private val rows = ArrayList<Node>()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val textView = TextView(parent.context)
                textView.textSize = 13f
                textView.setPadding(0, 6, 12, 6)
                return object : ViewHolder(textView) {}
            }

            override fun getItemCount() = rows.size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val node = rows[position]
                val textView = holder.itemView as TextView
                val isBox = node.value is JSONObject || node.value is JSONArray
                val key = if (node.key.isEmpty()) "" else "${node.key}: "
                textView.text = when {
                    // An open object with three keys reads "▼ user: {3}". The count comes from
                    // children, so it still shows while folded.
                    node.value is JSONObject -> "${if (node.isOpen) "▼" else "▶"} $key{${node.children.size}}"
                    node.value is JSONArray -> "${if (node.isOpen) "▼" else "▶"} $key[${node.children.size}]"
                    // Strings are quoted, so "1" and 1 look different; numbers, booleans and
                    // JSONObject.NULL print through toString.
                    node.value is String -> "$key\"${node.value}\""
                    else -> "$key${node.value}"
                }
                textView.setTextColor(if (isBox) LoggerTools.mainColor else LoggerTools.textColor)
                // Indent grows by 36 px per level: depth 2 gives 24 + 72 = 96 px.
                textView.setPadding(24 + node.depth * 36, 6, 12, 6)
                // Set on every bind because rows are reused; on leaf rows the listener does
                // nothing.
                textView.setOnClickListener {
                    if (isBox) {
                        node.isOpen = !node.isOpen
                        refresh()
                    }
                }
            }
        }
    }

    /** Shows json (an object or an array); throws on text that is no JSON. */
    fun bindJson(json: String) {
        // Malformed text throws JSONException here. Valid scalars such as "42" or "\"hi\"" parse,
        // but are refused on the next line.
        val value = JSONTokener(json).nextValue()
        if (value !is JSONObject && value !is JSONArray) throw JSONException("Not a JSON object or array")
        root = node(0, "", value)
        refresh()
    }

    private fun node(depth: Int, key: String, value: Any?): Node {
        val node = Node(depth, key, value)
        when (value) {
            is JSONObject -> value.keys().forEach { node.children.add(node(depth + 1, it, value.opt(it))) }
            is JSONArray -> for (i in 0 until value.length()) node.children.add(node(depth + 1, "$i", value.opt(i)))
        }
        return node
    }

    private fun refresh() {
        rows.clear()
        // Before bindJson the root is null and no rows show.
        root?.let { add(it) }
        adapter?.notifyDataSetChanged()
    }

    private fun add(node: Node) {
        rows.add(node)
        // A closed node is listed but its subtree is not. Inner isOpen flags are kept, so
        // reopening restores the inner folding.
        if (node.isOpen) node.children.forEach { add(it) }
    }
}
