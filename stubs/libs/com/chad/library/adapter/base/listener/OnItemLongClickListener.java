/* Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served by Maven): reports a long press on a row (see SimpleClickListener). */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemLongClickListener extends SimpleClickListener {

    @Override
    void onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onSimpleItemLongClick(adapter, view, position);
    }

    public abstract void onSimpleItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
