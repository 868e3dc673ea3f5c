/*
 * Plays one-shot translate, scale and alpha animations, and combinations of them, on a single
 * view. Each animation uses the instance's duration, interpolator and scale pivot. Every play
 * method makes the view VISIBLE before starting and registers this object as the animation
 * listener. Calling end() marks the exit: the next animation to finish sets the view GONE, clears
 * the mark and notifies the OnAnimateEndListener. Without the mark, finishing an animation does
 * nothing further.
 */
package com.lorsator.mvp.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具 （控制某view播放动画）
 */

public class Animator implements Animation.AnimationListener {

    private View view;
    /**
     * Scale pivot as fractions of the view's own size: 0.5, 0.5 is the center, and the default 0,
     * 0 is the top-left corner.
     */
    private float pivotX, pivotY;

    private Interpolator interpolator = new LinearInterpolator(); //插值器，默认匀速
    private long time = 150;    //动画时长（毫秒）,默认150
    /**
     * Set by end() and consumed by onAnimationEnd.
     */
    private boolean isEnd = false;


    private static final int RELATIVE_TO_SELF = Animation.RELATIVE_TO_SELF;
    private static final int RELATIVE_TO_PARENT = Animation.RELATIVE_TO_PARENT;


    public Animator(View view) {
        setView(view);
    }


    public Animator(View view, double pivotX, double pivotY) {
        setView(view);
        setPivot(pivotX, pivotY);
    }


    public Animator(View view, long time) {
        setView(view);
        setTime(time);
    }


    public View getView() {
        return view;
    }


    public void setView(View view) {
        this.view = view;
    }


    public void setPivot(double pivotX, double pivotY) {
        this.pivotX = (float) pivotX;
        this.pivotY = (float) pivotY;
    }


    public float getPivotX() {
        return pivotX;
    }


    public float getPivotY() {
        return pivotY;
    }


    public void setTime(long time) {
        this.time = time;
    }


    public long getTime() {
        return time;
    }


    /**
     * With AnimationSet(true), both child animations share the set's interpolator, and the set's
     * duration applies to them. Percents are fractions of the view's own size, so transAlpha(0, 0,
     * 1, 0, 0, 1) slides the view in from one height below while it fades in.
     */
    public void transAlpha(double fromXPercent, double toXPercent, double fromYPercent, double toYPercent, double fromAlpha, double toAlpha) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new AlphaAnimation((float) fromAlpha, (float) toAlpha));
        animationSet.addAnimation(new TranslateAnimation(RELATIVE_TO_SELF, (float) fromXPercent
                , RELATIVE_TO_SELF, (float) toXPercent, RELATIVE_TO_SELF, (float) fromYPercent, RELATIVE_TO_SELF, (float) toYPercent));
        animationSet.setDuration(time);
        animationSet.setAnimationListener(this);
        animationSet.setInterpolator(interpolator);
        setVisible(true);
        view.startAnimation(animationSet);
    }


    public void transYAlpha(double fromYPercent, double toYPercent, double fromAlpha, double toAlpha) {
        transAlpha(0, 0, fromYPercent, toYPercent, fromAlpha, toAlpha);
    }


    public void transXAlpha(double fromXPercent, double toXPercent, double fromAlpha, double toAlpha) {
        transAlpha(fromXPercent, toXPercent, 0, 0, fromAlpha, toAlpha);
    }


    /**
     * Factors of 1 mean natural size; scale(0, 1, 0, 1) grows the view from the pivot to full
     * size.
     */
    public void scale(double fromXPercent, double toXPercent, double fromYPercent, double toYPercent) {
        Animation animation = new ScaleAnimation((float) fromXPercent, (float) toXPercent, (float) fromYPercent, (float) toYPercent,
                RELATIVE_TO_SELF, pivotX, RELATIVE_TO_SELF, pivotY);
        animation.setDuration(time);
        animation.setAnimationListener(this);
        animation.setInterpolator(interpolator);
        setVisible(true);
        view.startAnimation(animation);
    }


    /**
     * Keeps the Y factor at 1 so only the width scales.
     */
    public void scaleX(double fromXPercent, double toXPercent) {
        scale(fromXPercent, toXPercent, 1, 1);
    }


    public void scaleY(double fromYPercent, double toYPercent) {
        scale(1, 1, fromYPercent, toYPercent);
    }


    /**
     * Same set-up as transAlpha, with a pivot-based scale in place of the translation.
     */
    public void scaleAlpha(double fromXPercent, double toXPercent, double fromYPercent, double toYPercent, double fromAlpha, double toAlpha) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new AlphaAnimation((float) fromAlpha, (float) toAlpha));
        animationSet.addAnimation(new ScaleAnimation((float) fromXPercent, (float) toXPercent
                , (float) fromYPercent, (float) toYPercent, RELATIVE_TO_SELF, pivotX, RELATIVE_TO_SELF, pivotY));
        animationSet.setDuration(time);
        animationSet.setAnimationListener(this);
        animationSet.setInterpolator(interpolator);
        setVisible(true);
        view.startAnimation(animationSet);
    }


    /**
     * Alpha runs from 0 (transparent) to 1 (opaque).
     */
    public void alpha(double fromAlpha, double toAlpha) {
        AlphaAnimation animation = new AlphaAnimation((float) fromAlpha, (float) toAlpha);
        animation.setDuration(time);
        animation.setAnimationListener(this);
        animation.setInterpolator(interpolator);
        setVisible(true);
        view.startAnimation(animation);
    }


    public void trans(double fromXPercent, double toXPercent, double fromYPercent, double toYPercent) {
        Animation animation = new TranslateAnimation(RELATIVE_TO_SELF, (float) fromXPercent
                , RELATIVE_TO_SELF, (float) toXPercent, RELATIVE_TO_SELF, (float) fromYPercent, RELATIVE_TO_SELF, (float) toYPercent);
        animation.setDuration(time);
        animation.setAnimationListener(this);
        animation.setInterpolator(interpolator);
        setVisible(true);
        view.startAnimation(animation);
    }


    public void transX(double fromXPercent, double toXPercent) {
        trans(fromXPercent, toXPercent, 0, 0);
    }


    public void transY(double fromYPercent, double toYPercent) {
        trans(0, 0, fromYPercent, toYPercent);
    }


    /**
     * Fractions here are of the parent's size, so transXParent(1, 0) slides in from one
     * parent-width to the right.
     */
    public void transParent(double fromXPercent, double toXPercent, double fromYPercent, double toYPercent) {
        Animation animation = new TranslateAnimation(RELATIVE_TO_PARENT, (float) fromXPercent
                , RELATIVE_TO_PARENT, (float) toXPercent, RELATIVE_TO_PARENT, (float) fromYPercent, RELATIVE_TO_PARENT, (float) toYPercent);
        animation.setDuration(time);
        animation.setAnimationListener(this);
        animation.setInterpolator(interpolator);
        setVisible(true);
        view.startAnimation(animation);
    }


    public void transXParent(double fromXPercent, double toXPercent) {
        transParent(fromXPercent, toXPercent, 0, 0);
    }


    public void transYParent(double fromYPercent, double toYPercent) {
        transParent(0, 0, fromYPercent, toYPercent);
    }


    /**
     * The four-float TranslateAnimation constructor treats these values as absolute pixel offsets
     * from the view's laid-out position.
     */
    public void transAbs(double fromXDip, double toXDip, double fromYDip, double toYDip) {
        Animation animation = new TranslateAnimation((float) fromXDip, (float) toXDip, (float) fromYDip, (float) toYDip);
        animation.setDuration(time);
        animation.setAnimationListener(this);
        animation.setInterpolator(interpolator);
        setVisible(true);
        view.startAnimation(animation);
    }


    public void transXAbs(double fromXDip, double toXDip) {
        transAbs(fromXDip, toXDip, 0, 0);
    }


    public void transYAbs(double fromYDip, double toYDip) {
        transAbs(0, 0, fromYDip, toYDip);
    }


    public void gone() {
        view.setVisibility(View.GONE);
    }


    /**
     * Call this before or while playing the exit animation, for example end() followed by
     * transY(0, 1), so the view is GONE once that animation finishes.
     */
    public void end() {
        isEnd = true;
    }

    public void setVisible(boolean isVisible) {
        // false gives INVISIBLE, which keeps the view's layout space, unlike gone().
        view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onAnimationStart(Animation animation) {
        // Makes sure the view is visible when the animation actually starts, even if it was hidden
        // after the play call.
        setVisible(true);
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        if (isEnd) {
            gone();
            // The mark is cleared before the callback, so the callback can start a new animation
            // without that one also being treated as an exit.
            isEnd = false;
            if (onAnimateEndListener != null) {
                onAnimateEndListener.onEnd();
            }
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    private OnAnimateEndListener onAnimateEndListener;

    public void setOnAnimateEndListener(OnAnimateEndListener onAnimateEndListener) {
        this.onAnimateEndListener = onAnimateEndListener;
    }

    public interface OnAnimateEndListener {
        void onEnd();
    }


    /**
     * Affects only animations started after this call.
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
