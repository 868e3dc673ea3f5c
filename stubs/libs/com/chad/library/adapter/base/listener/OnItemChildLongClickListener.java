/* Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served by Maven): reports a long press on a registered child view of a row (see SimpleClickListener). */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildLongClickListener extends SimpleClickListener {

    @Override
    void onItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        onSimpleItemChildLongClick(adapter, view, position);
    }

    public abstract void onSimpleItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
