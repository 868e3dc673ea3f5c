/* Stand-in for BannerViewPager 3.x (com.github.zhpanvip, not served by Maven): a ViewPager2 of the
 * adapter's pages with a slider indicator, auto play, looping, round corners, page margin, reveal
 * widths and side-page scaling; callers get real (data) positions. Called members only. */
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerViewPager<T> extends RelativeLayout implements LifecycleEventObserver {
    private ViewPager2 pager;
    private IndicatorView indicator;
    private BaseBannerAdapter<T> adapter;
    private final List<ViewPager2.OnPageChangeCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval = 3000;
    private int scrollDuration = 500;
    private boolean autoPlay = true;
    private boolean canLoop = true;
    private boolean created;
    private int pageStyle;
    private float pageScale = 0.85f;
    private int pageMargin;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || adapter.data.size() < 2) return;
            int next = pager.getCurrentItem() + 1;
            if (next >= adapter.getItemCount()) {
                pager.setCurrentItem(0, false);
            } else {
                smoothTo(next);
            }
            handler.postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go only to RelativeLayout in this stub; the library also reads its bvp_
     * attributes, such as interval, looping and indicator settings, from XML.
     */
    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new IndicatorView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(indicator, lp);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (adapter == null || adapter.data.isEmpty()) return;
                int real = adapter.getRealPosition(position);
                indicator.scrolled(real, positionOffset);
                for (ViewPager2.OnPageChangeCallback c : callbacks) c.onPageScrolled(real, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter == null || adapter.data.isEmpty()) return;
                int real = adapter.getRealPosition(position);
                indicator.scrolled(real, 0);
                for (ViewPager2.OnPageChangeCallback c : callbacks) c.onPageSelected(real);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // a finger drag pauses auto play until the pager settles
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && !pager.isFakeDragging()) {
                    stopLoop();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    startLoop();
                }
                for (ViewPager2.OnPageChangeCallback c : callbacks) c.onPageScrollStateChanged(state);
            }
        });
    }

    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public List<T> getData() {
        return adapter == null ? Collections.<T>emptyList() : adapter.data;
    }

    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public BannerViewPager<T> setRoundCorner(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** ms of one automatic page turn */
    public BannerViewPager<T> setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) startLoop(); else stopLoop();
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicator.normalColor = normalColor;
        indicator.checkedColor = checkedColor;
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        indicator.normalWidth = normalWidth;
        indicator.checkedWidth = checkedWidth;
        indicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        indicator.normalRadius = normalRadius;
        indicator.checkedRadius = checkedRadius;
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        indicator.gap = gap;
        indicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorHeight(int height) {
        indicator.sliderHeight = height;
        indicator.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorMargin(int left, int top, int right, int bottom) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        indicator.setLayoutParams(lp);
        return this;
    }

    /** 0 centres the indicator; otherwise a Gravity: RIGHT/END puts it right, anything else left. */
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.removeRule(CENTER_HORIZONTAL);
        lp.removeRule(ALIGN_PARENT_LEFT);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        int h = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        lp.addRule(gravity == 0 ? CENTER_HORIZONTAL : h == Gravity.RIGHT ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        indicator.setLayoutParams(lp);
        return this;
    }

    /** 0: the checked slider jumps when a page is selected; otherwise it follows the scroll. */
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        // Any non-zero mode here just slides the checked bar with the scroll, while the library
        // draws its worm, scale and colour modes with their own effects.
        indicator.slideMode = slideMode;
        return this;
    }

    /** 0: circles of the slider width; otherwise rounded bars with the slider radii. */
    public BannerViewPager<T> setIndicatorStyle(int style) {
        indicator.style = style;
        indicator.invalidate();
        return this;
    }

    /** style 0 shows pages side by side; otherwise pages shrink to scale as they leave the centre. */
    public BannerViewPager<T> setPageStyle(int style, float scale) {
        pageStyle = style;
        pageScale = scale;
        return this;
    }

    /** px of the previous and next pages left visible at the sides. */
    public BannerViewPager<T> setRevealWidth(int left, int right) {
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        rv.setPadding(left, 0, right, 0);
        rv.setClipToPadding(false);
        return this;
    }

    public BannerViewPager<T> setPageMargin(int margin) {
        pageMargin = margin;
        return this;
    }

    /** Auto play pauses with the owner and stops when it is destroyed. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        return this;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            startLoop();
        } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
            stopLoop();
        }
    }

    public void refreshData(List<T> list) {
        if (adapter == null) return;
        adapter.data.clear();
        adapter.data.addAll(list);
        if (created) show();
    }

    /** Sets the pager up with the adapter and the settings given so far, and starts auto play. */
    public void create() {
        if (adapter == null) return;
        created = true;
        adapter.loop = canLoop;
        pager.setAdapter(adapter);
        CompositePageTransformer transformer = new CompositePageTransformer();
        transformer.addTransformer(new MarginPageTransformer(pageMargin));
        if (pageStyle != 0) {
            transformer.addTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    float s = pageScale + (1 - pageScale) * (1 - Math.min(1f, Math.abs(position)));
                    page.setScaleY(s);
                }
            });
        }
        pager.setPageTransformer(transformer);
        show();
    }

    private void show() {
        adapter.notifyDataSetChanged();
        indicator.count = adapter.data.size();
        indicator.requestLayout();
        // a looping pager starts in the middle of its run so it can go either way
        int start = adapter.isLooping() ? BaseBannerAdapter.LOOP_COUNT / 2 * adapter.data.size() : 0;
        pager.setCurrentItem(start, false);
        indicator.scrolled(0, 0);
        startLoop();
    }

    private void smoothTo(int item) {
        int w = pager.getWidth();
        if (w == 0 || pager.isFakeDragging()) {
            pager.setCurrentItem(item, false);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, (item - pager.getCurrentItem()) * w);
        final int[] last = {0};
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                int v = (int) a.getAnimatedValue();
                pager.fakeDragBy(-(v - last[0]));
                last[0] = v;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                pager.endFakeDrag();
            }
        });
        animator.setDuration(scrollDuration);
        pager.beginFakeDrag();
        animator.start();
    }

    private void startLoop() {
        stopLoop();
        if (autoPlay && created && isAttachedToWindow() && adapter.data.size() > 1) {
            handler.postDelayed(turn, interval);
        }
    }

    private void stopLoop() {
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    /** Row of sliders, the checked one drawn over the others. */
    static class IndicatorView extends View {
        int count;
        int normalColor = 0x88FFFFFF;
        int checkedColor = 0xFFFFFFFF;
        int normalWidth;
        int checkedWidth;
        int normalRadius;
        int checkedRadius;
        int gap;
        int sliderHeight;
        int slideMode;
        int style;
        private int current;
        private float offset;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        IndicatorView(Context context) {
            super(context);
            float d = context.getResources().getDisplayMetrics().density;
            normalWidth = checkedWidth = normalRadius = checkedRadius = gap = sliderHeight = (int) (4 * d);
        }

        void scrolled(int position, float positionOffset) {
            current = position;
            offset = slideMode == 0 ? 0 : positionOffset;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (count < 2) {
                setMeasuredDimension(0, 0);
                return;
            }
            int w = normalWidth * (count - 1) + checkedWidth + gap * (count - 1);
            setMeasuredDimension(w, Math.max(sliderHeight, 0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (count < 2) return;
            float x = 0;
            for (int i = 0; i < count; i++) {
                boolean checked = i == current;
                float w = checked ? checkedWidth : normalWidth;
                if (!checked) draw(canvas, x, w, normalColor, normalRadius);
                x += w + gap;
            }
            // the checked slider, moved along by the scroll offset when sliding
            float cx = current * (normalWidth + gap) + offset * (normalWidth + gap);
            draw(canvas, cx, checkedWidth, checkedColor, checkedRadius);
        }

        private void draw(Canvas canvas, float x, float w, int color, int radius) {
            paint.setColor(color);
            rect.set(x, 0, x + w, sliderHeight);
            float r = style == 0 ? Math.min(w, sliderHeight) / 2f : radius;
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }
}
