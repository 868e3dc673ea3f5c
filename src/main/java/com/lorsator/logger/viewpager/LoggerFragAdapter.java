/*
 * Holds the pager's fragments in a fixed list built once at construction. Each item's args bundle,
 * if any, is attached to its fragment before the fragment is stored, and FragmentPagerAdapter then
 * asks for pages by position in the order the items were given.
 */
package com.lorsator.logger.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * viewPager的adapter
 */
public class LoggerFragAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public LoggerFragAdapter(FragmentManager fm, List<LoggerViewPagerItem> fragmentItems) {
        super(fm);
        for (LoggerViewPagerItem item : fragmentItems) {
            // Items with no addArg calls have null args and keep their fragment's existing
            // arguments.
            if (item.args != null) item.fragment.setArguments(item.args);
            fragments.add(item.fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
