package com.lorsator.logger.viewpager;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A page whose tab is a TextView: the selected tab takes selectColor, the others normalColor.
 */
public class LoggerFragTextItem extends LoggerViewPagerItem {

    private final TextView textView;
    private final int normalColor;
    private final int selectColor;

    public LoggerFragTextItem(Class<? extends Fragment> cls, TextView textView, int normalColor, int selectColor) {
        try {
            fragment = cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        view = textView;
        this.textView = textView;
        this.normalColor = normalColor;
        this.selectColor = selectColor;
        textView.setTextColor(normalColor);
    }

    @Override
    public void selectIn() {
        textView.setTextColor(selectColor);
    }

    /**
     * The selection moved to another page.
     */
    @Override
    public void selectMove() {
        textView.setTextColor(normalColor);
    }
}
