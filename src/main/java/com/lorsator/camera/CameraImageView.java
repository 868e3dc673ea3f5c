package com.lorsator.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The sample picture in the take-photo and take-video sheets; its height follows the picture's
 * aspect ratio.
 */
public class CameraImageView extends ImageView {
    public CameraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
