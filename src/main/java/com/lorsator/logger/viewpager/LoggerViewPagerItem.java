/*
 * One page of the pager: a fragment for the adapter, optional view holders, and a Bundle of
 * fragment arguments built by chained addArg calls. Subclasses supply selectIn and selectMove.
 */
package com.lorsator.logger.viewpager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * viewPager的页面
 */
public abstract class LoggerViewPagerItem {

    public Fragment fragment; //fragment，用于adapter
    public View view;
    public ViewGroup viewGroup;
    public int id = 0;

    public Bundle args; //fragment的参数

    public LoggerViewPagerItem addArg(String key, int value) {
        // The bundle is created on the first addArg, so args stays null when no arguments are
        // added; each overload returns this for chaining.
        if (args == null) args = new Bundle();
        args.putInt(key, value);
        return this;
    }

    public LoggerViewPagerItem addArg(String key, String value) {
        if (args == null) args = new Bundle();
        args.putString(key, value);
        return this;
    }

    public LoggerViewPagerItem addArg(String key, boolean value) {
        if (args == null) args = new Bundle();
        args.putBoolean(key, value);
        return this;
    }

    public LoggerViewPagerItem addArg(String key, double value) {
        if (args == null) args = new Bundle();
        args.putDouble(key, value);
        return this;
    }

    /**
     * 当本item被选中
     */
    public abstract void selectIn();

    /**
     * 进度移动
     */
    public abstract void selectMove();

}
