/*
 * Keeps a multi-select set of views: each added SelectItem gets a false flag at the same index in
 * checkList and this object as its click listener, so a click flips that flag and calls selectIn
 * or selectOut to match. The position in list is the item's identity in listener callbacks and in
 * getData results, so indices follow add order. checkAll sets every flag at once without calling
 * the listener.
 */
package com.lorsator.mvp.util.selecter;

import android.view.View;

import java.util.ArrayList;

public class Checker implements View.OnClickListener {
    /**
     * list and checkList always stay the same length, because add appends to both.
     */
    private ArrayList<SelectItem> list = new ArrayList<>();
    private ArrayList<Boolean> checkList = new ArrayList<>();

    private OnCheckListener onCheckListener;

    public void add(SelectItem selectItem) {
        list.add(selectItem);
        checkList.add(false);
        selectItem.view.setOnClickListener(this);
    }

    public void check(View view) {
        for (int i = 0; i < list.size(); i++) {
            SelectItem selectItem = list.get(i);
            // Every item whose view equals the clicked one is toggled, since the loop does not
            // stop at the first match.
            if (view.equals(selectItem.view)) {
                checkList.set(i, !checkList.get(i));
                if (checkList.get(i))
                    selectItem.selectIn();
                else
                    selectItem.selectOut();
                // The listener receives the flag after the toggle, so true means the item has just
                // become checked.
                if (onCheckListener != null) {
                    onCheckListener.onCheck(i, checkList.get(i));
                }
            }
        }
    }

    public void checkAll(boolean isCheckAll) {
        for (int i = 0; i < list.size(); i++) {
            SelectItem selectItem = list.get(i);
            checkList.set(i, isCheckAll);
            if (isCheckAll) {
                selectItem.selectIn();
            } else {
                selectItem.selectOut();
            }
        }
    }

    public ArrayList<Integer> getData() {
        ArrayList<Integer> data = new ArrayList<>();
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i)) {
                data.add(i);
            }
        }
        return data;
    }

    /**
     * Joins checked indices with the argument, which is appended literally as a separator. For
     * example, flags true at 0, 2 and 3 with "," give "0,2,3", and no flags give an empty string.
     */
    public String getDataString(String regex) {
        StringBuilder data = new StringBuilder();
        String r = "";
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i)) {
                data.append(r + i);
                // r becomes the separator only after the first index is written, so the result
                // never starts with a separator.
                r = regex;
            }
        }
        return data.toString();
    }

    public String getDataString() {
        return getDataString(",");
    }

    @Override
    public void onClick(View view) {
        check(view);
    }


    public interface OnCheckListener {
        /**
         * @param index     索引
         * @param iseSelect 是否选中
         */
        void onCheck(int index, boolean iseSelect);
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }
}
