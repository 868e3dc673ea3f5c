/*
 * Turns BaseQuickAdapter item and child click events on a RecyclerView into lambdas that receive
 * the adapter position, and builds QuickAdapter instances from a layout id and a render lambda.
 * Child-click variants filter by view id, and an id of 0 accepts any child. Throttled variants
 * keep their own lastClick timestamp inside each listener's closure, so separate registrations
 * never share a throttle. The header and footer helpers cast the current adapter, so they must run
 * after a BaseQuickAdapter has been set.
 */
package com.lorsator.mvp.ext_app

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.lorsator.mvp.list.QuickAdapter
import org.json.JSONObject

fun RecyclerView.addOnItemClickListener(onClick: (Int) -> Unit) {
    addOnItemTouchListener(object : OnItemClickListener() {
        override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            onClick(position)
        }
    })
}

/**
 * lastClick starts at 0, so the first click always passes. With the defaults, a click at t=0 is
 * accepted and runs onClick at about t=100, a click at t=800 is dropped (800 ≤ 1200), and one at
 * t=1300 is accepted. The timestamp is taken when the click is accepted, not when the posted
 * onClick runs. The position is captured at click time, so it can be stale if the list changes
 * during the delay.
 */
fun RecyclerView.addDelayItemClickListener(delay: Long = 100, interval: Long = 1200, onClick: (Int) -> Unit) {
    var lastClick = 0L
    addOnItemTouchListener(object : OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (System.currentTimeMillis() - lastClick > interval) {
                this@addDelayItemClickListener.postDelayed({ onClick(position) }, delay)
                lastClick = System.currentTimeMillis()
            }
        }
    })
}

/**
 * With id 0, onClick runs even when the reported child view is null.
 */
fun RecyclerView.addOnItemChildClickListener(id: Int = 0, onClick: (Int) -> Unit) {
    addOnItemTouchListener(object : OnItemChildClickListener() {
        override fun onSimpleItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            if ((id == 0) || (view != null && view.id == id)) {
                onClick(position)
            }
        }
    })
}

/**
 * Unlike the position-only variant, a null child view is dropped here even when id is 0, because
 * the lambda needs a non-null View.
 */
fun RecyclerView.addOnItemChildViewClickListener(id: Int = 0, onClick: (Int, View) -> Unit) {
    addOnItemTouchListener(object : OnItemChildClickListener() {
        override fun onSimpleItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            if ((id == 0) || (view != null && view.id == id)) {
                view?.run {
                    onClick(position, view)
                }
            }
        }
    })
}


/**
 * interval has no default, so naming or passing it selects this overload over the unthrottled one.
 * Only clicks that pass the id filter reset lastClick, so taps on other children never start a
 * throttle window.
 */
fun RecyclerView.addOnItemChildClickListener(id: Int = 0, interval: Long, onClick: (Int) -> Unit) {
    var lastClick = 0L
    addOnItemTouchListener(object : OnItemChildClickListener() {
        override fun onSimpleItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            if (((id == 0) || (view != null && view.id == id)) && System.currentTimeMillis() - lastClick > interval) {
                onClick(position)
                lastClick = System.currentTimeMillis()
            }
        }
    })
}

fun RecyclerView.addOnItemChildViewClickListener(id: Int = 0, interval: Long, onClick: (Int, View) -> Unit) {
    var lastClick = 0L
    addOnItemTouchListener(object : OnItemChildClickListener() {
        override fun onSimpleItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            // The window is reset only inside view?.run, so a matching event with a null view
            // leaves lastClick unchanged.
            if (((id == 0) || (view != null && view.id == id)) && System.currentTimeMillis() - lastClick > interval) {
                view?.run {
                    onClick(position, view)
                    lastClick = System.currentTimeMillis()
                }
            }
        }
    })
}

fun RecyclerView.addOnItemLongClickListener(onClick: (Int) -> Unit) {
    addOnItemTouchListener(object : OnItemLongClickListener() {
        override fun onSimpleItemLongClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            onClick(position)
        }
    })
}

/**
 * Uses the same id filter as the child click listener, so id 0 accepts any child and a null view
 * still triggers onClick.
 */
fun RecyclerView.addOnItemChildLongClickListener(id: Int = 0, onClick: (Int) -> Unit) {
    addOnItemTouchListener(object : OnItemChildLongClickListener() {
        override fun onSimpleItemChildLongClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
            if ((id == 0) || (view != null && view.id == id)) {
                onClick(position)
            }
        }
    })
}

/**
 * The `as` cast throws if no adapter is set or if the adapter is not a BaseQuickAdapter.
 */
fun RecyclerView.addHeaderView(view: View) {
    with(adapter as BaseQuickAdapter<*, *>) {
        addHeaderView(view)
    }
}

fun RecyclerView.addHeaderView(view: View, index: Int) {
    with(adapter as BaseQuickAdapter<*, *>) {
        addHeaderView(view, index)
    }
}

fun RecyclerView.addFooterView(view: View) {
    with(adapter as BaseQuickAdapter<*, *>) {
        addFooterView(view)
    }
}

fun RecyclerView.addFooterView(view: View, index: Int) {
    with(adapter as BaseQuickAdapter<*, *>) {
        addFooterView(view, index)
    }
}

/**
 * The returned adapter forwards each bind to convert, with the item view as receiver. A default
 * list is a fresh ArrayList per call, not a shared instance.
 */
fun <T> createAdapter(layoutResId: Int, list: List<T> = ArrayList(), convert: View.(BaseViewHolder, T) -> Unit): QuickAdapter<T> {
    return object : QuickAdapter<T>(layoutResId, list) {
        /**
         * The item view is the receiver here and is passed to convert as its receiver too.
         */
        override fun View.convert(holder: BaseViewHolder, bean: T) {
            convert.invoke(this, holder, bean)
        }
    }
}

/** `R.layout.x.createAdapter<T> { holder, bean -> }` form. */
@JvmName("createAdapterOf")
fun <T> Int.createAdapter(list: List<T> = ArrayList(), convert: View.(BaseViewHolder, T) -> Unit): QuickAdapter<T> =
    createAdapter(this, list, convert)

/**
 * A plain (View, BaseViewHolder, T) lambda fits createAdapter's receiver-typed parameter, because
 * Kotlin treats the receiver as the first argument. The adapter property is read back and cast to
 * return the typed instance just installed.
 */
fun <T> RecyclerView.setQuickAdapter(layoutResId: Int, list: List<T> = ArrayList(), convert: (View, BaseViewHolder, T) -> Unit): QuickAdapter<T> {
    adapter = createAdapter(layoutResId, list, convert)
    return adapter as QuickAdapter<T>
}

/**
 * Same forwarding as createAdapter, fixed to JSONObject items.
 */
fun createJsonAdapter(layoutResId: Int, list: List<JSONObject> = ArrayList(), convert: (View, BaseViewHolder, JSONObject) -> Unit): QuickAdapter<JSONObject> {
    return object : QuickAdapter<JSONObject>(layoutResId, list) {
        override fun View.convert(holder: BaseViewHolder, json: JSONObject) {
            convert.invoke(this, holder, json)
        }
    }
}

/**
 * Installs the JSON adapter on this RecyclerView and returns it typed.
 */
fun RecyclerView.setJsonAdapter(layoutResId: Int, list: List<JSONObject> = ArrayList(), convert: (View, BaseViewHolder, JSONObject) -> Unit): QuickAdapter<JSONObject> {
    adapter = createJsonAdapter(layoutResId, list, convert)
    return adapter as QuickAdapter<JSONObject>
}

/**
 * Same forwarding as createAdapter, fixed to String items.
 */
fun createStringAdapter(layoutResId: Int, list: List<String> = ArrayList(), convert: (View, BaseViewHolder, String) -> Unit): QuickAdapter<String> {
    return object : QuickAdapter<String>(layoutResId, list) {
        override fun View.convert(holder: BaseViewHolder, s: String) {
            convert.invoke(this, holder, s)
        }
    }
}

/**
 * Installs the String adapter on this RecyclerView and returns it typed.
 */
fun RecyclerView.setStringAdapter(layoutResId: Int, list: List<String> = ArrayList(), convert: (View, BaseViewHolder, String) -> Unit): QuickAdapter<String> {
    adapter = createStringAdapter(layoutResId, list, convert)
    return adapter as QuickAdapter<String>
}
