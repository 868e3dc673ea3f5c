/*
 * ImageView that is clickable from construction and dims itself to show its state: alpha is 0.5
 * while pressed or disabled and 0.8 otherwise. Alpha is set only when the pressed or enabled state
 * changes, so until then the view keeps its default alpha.
 */
package com.lorsator.imageplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClickImage extends ImageView {
    public ClickImage(Context context) {
        super(context);
        init(context);
    }

    public ClickImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClickImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        setAlpha((pressed || !isEnabled()) ? 0.5f : 0.8f);
        super.dispatchSetPressed(pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        setAlpha(enabled ? 0.8f : 0.5f);
        super.setEnabled(enabled);
    }
}
