/*
 * ViewPager that takes a list of image urls and a FragmentManager, installs a PhotoAdapter built
 * from them and jumps to a starting page; calling init again replaces the adapter.
 */
package com.lorsator.imageplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(@NonNull Context context) {
        super(context);
    }

    public PhotoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<String> urlList, FragmentManager manager) {
        init(urlList, 0, manager);
    }

    public void init(List<String> urlList, int index, FragmentManager manager) {
        setAdapter(new PhotoAdapter(manager, urlList));
        setCurrentItem(index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any exception raised while deciding whether to intercept is caught and treated as not
        // intercepting, so the touch passes on instead of crashing.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
}
