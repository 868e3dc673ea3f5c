package com.lorsator.imageplayer;

import android.widget.ImageView;

/**
 * Shows an image url in an ImageView through the loader the app sets (e.g. Glide).
 */
public class ImagePlayer {

    public interface OnDisplayListener {
        void onDisplay(ImageView imageView, String url);
    }

    private static OnDisplayListener onDisplayListener;

    public static void setOnDisplayListener(OnDisplayListener onDisplayListener) {
        ImagePlayer.onDisplayListener = onDisplayListener;
    }

    /**
     * Before a loader is set, only the error picture is shown.
     */
    public static void display(ImageView imageView, String url) {
        if (onDisplayListener != null) {
            onDisplayListener.onDisplay(imageView, url);
        } else {
            imageView.setImageResource(R.mipmap.imageplayer_default_error);
        }
    }
}
