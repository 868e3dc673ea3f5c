/*
 * Shows a brief message by adding an inflated view straight to the activity's window manager as a
 * non-focusable, non-touchable overlay, then fading it out after a delay. show adds the view, sets
 * the text and either fades in or, if already showing, plays a short pulse. It then restarts a
 * main-looper DelayTask that calls end. end runs the fade-out, and the fade-out's listener hides
 * and detaches the view so the next show can attach it again. isShow records whether a fade-in has
 * happened since the last end.
 */
package com.lorsator.mvp.initer;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lorsator.mvp.R;

/**
 * 轻提示
 */

public class DefaultToast {

    /**
     * Chooses between a full fade-in and the 0.92-to-1 pulse in start().
     */
    private boolean isShow;

    private Activity activity;
    private ViewGroup content;
    /**
     * The root view added to the window; content is the inner view that gets animated.
     */
    private ViewGroup layout_2;
    private TextView textView;

    private WindowManager.LayoutParams params;
    /**
     * The pending dismiss timer. It is replaced on every show so that only the latest message's
     * timer can fade the view out.
     */
    private DelayTask task;
    private Animation startAnimation, centerAnimation, endAnimation;

    /**
     * resLayout and gravity are read only in the constructor, so changes reach only toasts built
     * afterwards. duration is read on each show(Object).
     */
    private static int resLayout = R.layout.default_toast;  //界面布局
    private static int duration = 1500; //停留时间
    private static int gravity = Gravity.CENTER; //显示位置

    public DefaultToast(final Activity context) {
        this.activity = context;
        // Inflated with no parent. The layout must contain the content and textView ids.
        layout_2 = (ViewGroup) LayoutInflater.from(context).inflate(resLayout, null);
        content = layout_2.findViewById(R.id.content);
        textView = layout_2.findViewById(R.id.textView);

        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Uses the full screen width in pixels, and falls back to MATCH_PARENT if the metrics
            // cannot be read.
            params.width = dm.widthPixels;
        } catch (Exception e) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        params.gravity = gravity;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        // Touches pass through to the activity and focus is never taken. The screen is kept on
        // while the view is attached.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layout_2.setVisibility(View.GONE);

        startAnimation = new AlphaAnimation(0, 1);
        startAnimation.setDuration(500);
        // A subtle pulse from 0.92 to full opacity, used when a new message arrives while one is
        // already visible.
        centerAnimation = new AlphaAnimation(0.92F, 1);
        centerAnimation.setDuration(500);
        endAnimation = new AlphaAnimation(1, 0);
        endAnimation.setDuration(500);
        endAnimation.setInterpolator(new AccelerateInterpolator());
        endAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout_2.setVisibility(View.GONE);
                // Detaching here is what allows the next show to add the view again; a window already
                // gone with its finished activity has nothing left to detach.
                if (layout_2.isAttachedToWindow()) context.getWindowManager().removeView(layout_2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Only a FragmentActivity exposes a lifecycle here, so other activities get no removal on
        // destroy.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    try {
                        // Removes the view synchronously. Removal fails and is ignored when the
                        // view is not attached.
                        context.getWindowManager().removeViewImmediate(layout_2);  //防止意外
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public static void setResLayout(int resLayout) {
        DefaultToast.resLayout = resLayout;
    }

    public static void setDuration(int duration) {
        DefaultToast.duration = duration;
    }

    public static void setGravity(int gravity) {
        DefaultToast.gravity = gravity;
    }

    public void show(Object msg) {
        show(msg, duration);
    }

    public void show(Object msg, int duration) {
        // A null or empty message is ignored, and any running timer is left as it is.
        if (msg == null || msg.toString().isEmpty()) {
            return;
        }
        try {
            // Adding a view that is already attached throws. The exception is ignored, so a repeat
            // show reuses the attached view.
            activity.getWindowManager().addView(layout_2, params);
        } catch (Exception e) {
        }
        try {
            // Concatenating with "" turns any object into text through toString.
            textView.setText(msg + "");
            content.requestLayout();
        } catch (Exception e) {
        }
        start();
        // Example: show at 0 ms and again at 1000 ms with 1500 ms each. The first timer is
        // removed, so the fade-out starts at 2500 ms.
        if (task != null) {
            task.stop();
        }
        task = new DelayTask(duration) {
            @Override
            public void run() {
                end();
            }
        };
        task.start();
    }

    private void start() {
        if (!isShow) {
            layout_2.setVisibility(View.VISIBLE);
            content.startAnimation(startAnimation);
            isShow = true;
        } else {
            content.startAnimation(centerAnimation);
        }
    }

    private void end() {
        // isShow is cleared as soon as the fade-out starts, not when it finishes.
        content.startAnimation(endAnimation);
        isShow = false;
    }


    /**
     * A Handler bound to the main looper that holds one Runnable, so stop() removes exactly this
     * task's pending run.
     */
    abstract static class DelayTask extends Handler {
        private long delay = 0;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DelayTask.this.run();
            }
        };

        public DelayTask(long delay) {
            super(Looper.getMainLooper());
            this.delay = delay;
        }

        public void start() {
            // A delay of 0 still posts to the queue, so run() happens later, never inside start().
            if (delay == 0) {
                post(runnable);
            } else {
                postDelayed(runnable, delay);
            }
        }

        public void stop() {
            removeCallbacks(runnable);
        }

        protected abstract void run();
    }
}
