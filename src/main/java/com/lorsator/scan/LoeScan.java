package com.lorsator.scan;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Opens the scanner screen; the first text it reads closes it and goes to the callback.
 */
public class LoeScan {

    public interface OnStringCallback {
        void onString(String s);
    }

    public interface OnDestroyAnimate {
        void onOut(Activity activity);
    }

    /**
     * Run after the scanner screen finishes, e.g. to set its exit transition.
     */
    public static OnDestroyAnimate onDestroyAnimate;

    static OnStringCallback onStringCallback;

    public static void scan(FragmentActivity activity, OnStringCallback onStringCallback) {
        LoeScan.onStringCallback = onStringCallback;
        activity.startActivity(new Intent(activity, ScanActivity.class));
    }
}
