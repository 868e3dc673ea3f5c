/* Stand-in for BannerViewPager 3.x (com.github.zhpanvip, not served by Maven): the page adapter.
 * Subclasses give the page layout and bind each page; while looping the pager sees a long run of
 * pages that map onto the data by position modulo its size. */
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    static final int LOOP_COUNT = 10000;

    final List<T> data = new ArrayList<>();
    boolean loop = true;

    public abstract int getLayoutId(int viewType);

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    boolean isLooping() {
        return loop && data.size() > 1;
    }

    int getRealPosition(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    @Override
    public int getItemCount() {
        return isLooping() ? LOOP_COUNT * data.size() : data.size();
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // ViewPager2 pages must fill the pager
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BaseViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        int real = getRealPosition(position);
        bindData(holder, data.get(real), real, data.size());
    }
}
