/* Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served by Maven): the load-more footer of BaseQuickAdapter.
   A subclass names its layout and the three views shown while loading, after a failure and at the end. */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    /** Shows the view of the current status; the default status shows none. */
    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), status == STATUS_LOADING);
        show(holder, getLoadFailViewId(), status == STATUS_FAIL);
        show(holder, getLoadEndViewId(), status == STATUS_END && !isLoadEndGone());
    }

    private static void show(BaseViewHolder holder, int id, boolean visible) {
        View view = holder.getView(id);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** True hides the end view, so the footer shows nothing after the last page. */
    public boolean isLoadEndGone() {
        return false;
    }

    public abstract @LayoutRes int getLayoutId();

    public abstract @IdRes int getLoadingViewId();

    public abstract @IdRes int getLoadFailViewId();

    public abstract @IdRes int getLoadEndViewId();
}
