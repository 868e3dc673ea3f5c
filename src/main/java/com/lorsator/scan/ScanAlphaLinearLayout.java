/*
 * Clickable LinearLayout that drops its own opacity to 0.7 while pressed or disabled and returns
 * to full opacity otherwise.
 */
package com.lorsator.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScanAlphaLinearLayout extends LinearLayout {

    /**
     * Each constructor makes the layout clickable, so it gets pressed-state changes even without a
     * click listener.
     */
    public ScanAlphaLinearLayout(Context context) {
        super(context);
        setClickable(true);
    }

    public ScanAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public ScanAlphaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        setAlpha(pressed ? 0.7f :  1f);
        super.dispatchSetPressed(pressed);
    }

    /**
     * Pressed and enabled changes both set alpha, so whichever happened last decides the current
     * opacity.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setAlpha(enabled ? 1f : 0.7f);
        super.setEnabled(enabled);
    }
}
