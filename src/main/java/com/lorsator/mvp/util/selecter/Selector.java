/*
 * Implements single choice among added SelectItems: each one gets this object as its click
 * listener, and selecting by view or by position calls selectIn on the match and selectOut on
 * every other item. It then passes the chosen item and its index to every registered listener in
 * registration order. The last match is kept in nowItem and index, which start as null and -1.
 */
package com.lorsator.mvp.util.selecter;

import android.view.View;

import java.util.ArrayList;

public class Selector implements View.OnClickListener {
    private ArrayList<SelectItem> list = new ArrayList<>();
    private ArrayList<OnSelectListener> onSelectListeners = new ArrayList<>();

    private int index = -1;
    private SelectItem nowItem;

    /**
     * Returns this so adds can be chained; positions follow add order.
     */
    public Selector add(SelectItem selectItem) {
        list.add(selectItem);
        selectItem.view.setOnClickListener(this);
        return this;
    }

    public void select(View v) {
        for (int i = 0; i < list.size(); i++) {
            SelectItem item = list.get(i);
            if (v.equals(item.view)) {
                item.selectIn();
                index = i;
                nowItem = item;
            } else {
                item.selectOut();
            }
        }
        // Listeners are skipped while nowItem is null, so calls report nothing until some call has
        // matched an item; a later call that matches nothing leaves nowItem and index unchanged.
        if (onSelectListeners.size() == 0 || nowItem == null) {
            return;
        }
        for (OnSelectListener onSelectListener : onSelectListeners) {
            onSelectListener.select(nowItem, index);
        }

    }

    /**
     * A position outside 0 to size-1 deselects every item, because no index equals it.
     */
    public void select(int position) {
        for (int i = 0; i < list.size(); i++) {
            SelectItem item = list.get(i);
            if (position == i) {
                item.selectIn();
                index = i;
                nowItem = item;
            } else {
                item.selectOut();
            }
        }
        if (onSelectListeners.size() == 0 || nowItem == null) {
            return;
        }
        for (OnSelectListener onSelectListener : onSelectListeners) {
            onSelectListener.select(nowItem, index);
        }
    }

    public SelectItem getNowItem() {
        return nowItem;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onClick(View v) {
        select(v);
    }

    public interface OnSelectListener {
        /**
         * @param item
         * @param index 当前所在位置
         */
        void select(SelectItem item, int index);
    }

    public void addOnSelectListener(OnSelectListener onSelectListener) {
        onSelectListeners.add(onSelectListener);
    }
}
