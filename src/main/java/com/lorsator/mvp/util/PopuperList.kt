/*
 * Drop-down list popup: a RecyclerView inside a card, filled with CodeBean items and styled by
 * fields that the chainable setters change. Plain strings are wrapped into CodeBean before they
 * reach the adapter. Tapping a row hands its bean to the select listener and then closes the
 * popup.
 */
package com.lorsator.mvp.util

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorsator.mvp.R
import com.lorsator.mvp.ext_app.addOnItemClickListener
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_app.px
import com.lorsator.mvp.list.QuickAdapter
import kotlinx.android.synthetic.main.popup_base_list.view.*
import kotlinx.android.synthetic.main.popup_base_list_item.view.*

class PopuperList @JvmOverloads constructor(
    context: Context,
    width: Int = WRAP_CONTENT,
    height: Int = WRAP_CONTENT
) : Popuper(context, R.layout.popup_base_list, width, height) {
    private var onSelect: ((CodeBean) -> Unit)? = null
    // Each bind reads gravity, padding and textSize as they are at that moment, so style changes
    // reach only rows bound afterwards, such as after the next setList.
    val adapter: QuickAdapter<CodeBean> = createAdapter(R.layout.popup_base_list_item,
        convert = { _, bean ->
            textView.text = bean.name
            textView.gravity = gravity
            textView.setPadding(paddingH, paddingV, paddingH, paddingV)
            textView.textSize = textSize.toFloat()
        }
    )

    var gravity = Gravity.CENTER
    var paddingV: Int = px(6)
        set(value) {
            // Stores px(value) rather than value, so reading paddingV back gives the converted
            // number, not the one passed in.
            field = px(value)
        }
    var paddingH: Int = px(15)
        set(value) {
            field = px(value)
        }
    var radius: Int = px(2)
        set(value) {
            field = px(value)
            // Updates the card at once; any failure is logged, not thrown.
            try {
                (getRoot() as View).cardView.radius = field.toFloat()
            } catch (e: Exception) {
                Log.e("AndroidRuntime", "" + e)
            }
        }
    var textSize = 12

    // Runs after the property initializers above, so radius already holds px(2) when it is applied
    // to the card.
    init {
        run {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
            recyclerView.addOnItemClickListener { position ->
                onSelect?.invoke(adapter[position])
                // The listener runs first, then the popup dismisses.
                dismiss()
            }
            cardView.radius = radius.toFloat()
        }
    }

    fun setList(list: List<CodeBean>): PopuperList {
        // Replaces any previous items rather than adding to them.
        adapter.setNewData(list)
        return this
    }

    fun setStrings(vararg s: String): PopuperList {
        setStringList(s.toList())
        return this
    }

    fun setStringList(list: List<String>): PopuperList {
        adapter.setNewData(list.map { CodeBean(it) })
        return this
    }

    fun setOnSelectListener(onSelect: (CodeBean) -> Unit): PopuperList {
        this.onSelect = onSelect
        return this
    }

    fun radius(value: Int): PopuperList {
        radius = value
        return this
    }

    fun paddingH(value: Int): PopuperList {
        paddingH = value
        return this
    }

    fun paddingV(value: Int): PopuperList {
        paddingV = value
        return this
    }

    fun gravity(value: Int): PopuperList {
        this.gravity = value
        return this
    }

    fun textSize(value: Int): PopuperList {
        this.textSize = value
        return this
    }
}
