/*
 * init gives the pager an adapter over the items' fragments and makes each tab view open its page.
 * Page changes drive two paths: onPageScrolled slides and resizes the line, and onPageSelected
 * stores index and tells each item whether it is selected. index is the state that getIndex and
 * getNowFragment read, so until init runs they report page 0 with no fragment.
 */
package com.lorsator.logger.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

/**
 * ViewPager of fragment pages with tab views and a line under the selected tab that follows the swipe.
 */
public class LoggerSlideViewPager extends ViewPager {

    private LoggerViewPagerItem[] items = new LoggerViewPagerItem[0];
    private View lineView;
    private double lineRate;
    private int index = 0;

    public LoggerSlideViewPager(@NonNull Context context) {
        super(context);
    }

    public LoggerSlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * lineRate is the line's width as a part of a tab's width; tapping a tab opens its page.
     */
    public void init(FragmentManager fm, View lineView, double lineRate, LoggerViewPagerItem[] items) {
        this.items = items;
        this.lineView = lineView;
        this.lineRate = lineRate;
        setAdapter(new LoggerFragAdapter(fm, Arrays.asList(items)));
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            if (items[i].view != null) items[i].view.setOnClickListener(v -> setCurrentItem(position));
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                moveLine(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Colours the tabs for the starting page at once, before any swipe arrives.
        select(getCurrentItem());
        // Posted because tab widths are 0 until layout; run after layout, the line gets its real
        // size and place.
        lineView.post(() -> moveLine(index, 0));
    }

    private void select(int position) {
        index = position;
        for (int i = 0; i < items.length; i++) {
            if (i == position) items[i].selectIn();
            else items[i].selectMove();
        }
    }

    private void moveLine(int position, float offset) {
        // Before init lineView is null, and a tab without a view gets no line.
        if (lineView == null || position >= items.length || items[position].view == null) return;
        View tab = items[position].view;
        // On the last tab the line has nowhere further to go, so next is the tab itself and the
        // offset moves nothing.
        View next = position + 1 < items.length ? items[position + 1].view : tab;
        // A 200 px tab with lineRate 0.5 gives a 100 px line.
        int width = (int) (tab.getWidth() * lineRate);
        ViewGroup.LayoutParams params = lineView.getLayoutParams();
        // Layout params are set only when the width changes, which avoids a new layout request on
        // every scroll frame.
        if (params.width != width) {
            params.width = width;
            lineView.setLayoutParams(params);
        }
        // Tabs at x 0 and 200, offset 0.5: left = 100, then + (200 − 100) / 2 = 150, so the line
        // stays centred under a point halfway between the tabs.
        float left = tab.getLeft() + (next.getLeft() - tab.getLeft()) * offset;
        lineView.setTranslationX(left + (tab.getWidth() - width) / 2f);
    }

    public int getIndex() {
        return index;
    }

    public Fragment getNowFragment() {
        // Null before init, because items starts empty.
        return index < items.length ? items[index].fragment : null;
    }
}
