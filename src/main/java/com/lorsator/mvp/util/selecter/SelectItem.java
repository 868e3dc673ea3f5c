/*
 * Pairs a clickable view with the visual actions run on selection and deselection.
 */
package com.lorsator.mvp.util.selecter;

import android.view.View;

public abstract class SelectItem {
    public View view;

    public SelectItem(View view) {
        this.view = view;
    }

    public abstract void selectIn();

    public abstract void selectOut();
}
