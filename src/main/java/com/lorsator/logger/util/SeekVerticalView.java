/*
 * A vertical slider that draws one drawable as its thumb and lets the user drag it up and down
 * inside the padded height, expressing the thumb's top edge as a rate where 0 is the top and 1 the
 * bottom of its travel. onMeasure turns rate, minRate and maxRate into pixel positions, and
 * onTouchEvent does the reverse: it moves y, clamps it between minY and maxY, recomputes rate and
 * tells the listener. setRate, setMinRate and setMaxRate use len and pTop from the last measure,
 * so before the first measure both are zero.
 */
package com.lorsator.logger.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsator.logger.R;

public class SeekVerticalView extends View {

    /**
     * Thumb image; stays null when seek_image is not set in XML, and then onDraw draws nothing.
     */
    private Drawable drawable;

    private int w, h;
    private int pTop, pBottom, pLeft, pRight;

    //图片保持与真实图片一样宽高，缩放在编辑器中（控件xml里）设置，微调在代码里设置。
    private float imageWidth = 0.01f;
    /**
     * 0.01f marks "not set": init replaces a size still equal to it with the drawable's intrinsic
     * size.
     */
    private float imageHeight = 0.01f;

    /**
     * Top-left corner of the thumb in view coordinates; x is fixed per measure, y follows the
     * drag.
     */
    private float x;
    private float y = 0;
    /**
     * Distance from the thumb's top to the finger at ACTION_DOWN, so the thumb keeps that offset
     * instead of jumping its top to the finger.
     */
    private float imageY = 0;

    private boolean isDown = false;
    private float rate = 0;
    private float minRate = 0;
    private float maxRate = 1f;
    private float minY = 0;
    private float maxY = 0;

    /**
     * Pixel range the thumb's top can travel: inner height minus thumb height.
     */
    private float len = 0f;

    /**
     * Defaults to 15dp in pixels; XML may override it.
     */
    private float touchPadding = px(15f);

    private OnSeekRateListener onSeekRateListener;

    public interface OnSeekRateListener {
        void onRate(float rate);
    }

    public SeekVerticalView(Context context) {
        super(context);
        init(null, 0);
    }

    public SeekVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SeekVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        //从xml里取值
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SeekVerticalView, defStyle, 0);
        imageWidth = a.getDimension(R.styleable.SeekVerticalView_seek_imageWidth, imageWidth);
        imageHeight = a.getDimension(R.styleable.SeekVerticalView_seek_imageHeight, imageHeight);
        touchPadding = a.getDimension(R.styleable.SeekVerticalView_seek_touchPadding, touchPadding);
        rate = a.getFloat(R.styleable.SeekVerticalView_seek_rate, rate);
        minRate = a.getFloat(R.styleable.SeekVerticalView_seek_minRate, minRate);
        maxRate = a.getFloat(R.styleable.SeekVerticalView_seek_maxRate, maxRate);
        if (a.hasValue(R.styleable.SeekVerticalView_seek_image)) {
            drawable = a.getDrawable(R.styleable.SeekVerticalView_seek_image);
            // Lets the drawable ask this view to redraw, for example when it animates.
            drawable.setCallback(this);
            if (imageWidth == 0.01f) imageWidth = drawable.getIntrinsicWidth();
            if (imageHeight == 0.01f) imageHeight = drawable.getIntrinsicHeight();
        }
        // A TypedArray must be recycled once read.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            drawable.setBounds((int) x, (int) y, (int) (x + imageWidth), (int) (y + imageHeight));
            drawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        w = MeasureSpec.getSize(widthMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);
        pTop = getPaddingTop();
        pBottom = getPaddingBottom();
        pLeft = getPaddingLeft();
        pRight = getPaddingRight();
        // For AT_MOST or UNSPECIFIED the view wraps the thumb plus padding rather than taking the
        // offered size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            w = (int) (pLeft + imageWidth + pRight);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            h = (int) (pTop + imageHeight + pBottom);
        }
        // E.g. h=200, top and bottom padding 10, imageHeight 40 gives len=140; rate 0.5 then puts
        // y at 0.5*140+10=80.
        len = (h - pTop - pBottom - imageHeight);
        minY = minRate * len + pTop;
        maxY = maxRate * len + pTop;
        y = rate * len + pTop; //确定左上角y坐标
        // Centres the thumb horizontally inside the padding.
        x = pLeft + (w - pLeft - pRight - imageWidth) / 2f; //确定左上角x坐标
        //设置控件的宽高
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the vertical position is tested, widened by touchPadding on each side;
                // returning false here means this view gets no further events of that gesture.
                if ((y - touchPadding) < touchY && touchY < (y + imageHeight + touchPadding)) {
                    isDown = true;
                    imageY = touchY - y;
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                if (!isDown) return false;
                y = (touchY - imageY);
                if (y < minY) {
                    y = minY;
                } else if (y > maxY) {
                    y = maxY;
                }
                // Inverse of the measure mapping: with y=80, pTop=10 and len=140,
                // rate=(80-10)/140=0.5.
                rate = (y - pTop) / len;
                invalidate();
                if (onSeekRateListener != null) onSeekRateListener.onRate(rate);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                break;
            default:
                return false;
        }
        return false;
    }

    private int px(float value) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        return (int) (value * scale + 0.5);
    }

    //外部代码控制
    public void setRate(float rate) {
        this.rate = rate;
        // Notifies the listener just as a drag does.
        this.y = rate * len + pTop;
        this.invalidate();
        if (onSeekRateListener != null) onSeekRateListener.onRate(this.rate);
    }

    public float getRate() {
        return rate;
    }

    public void setTouchPadding(float touchPadding) {
        this.touchPadding = touchPadding;
    }

    public void setMinRate(float minRate) {
        this.minRate = minRate;
        // Uses the current len, so the bound follows the last measured size.
        this.minY = minRate * len + pTop;
    }

    public void setMaxRate(float maxRate) {
        this.maxRate = maxRate;
        this.maxY = maxRate * len + pTop;
    }

    public void setOnSeekRateListener(OnSeekRateListener onSeekRateListener) {
        this.onSeekRateListener = onSeekRateListener;
    }
}
