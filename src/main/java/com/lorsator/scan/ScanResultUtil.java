/*
 * Starts an activity for a result and sends that result to a one-shot listener. The request goes
 * through a headless, retained ActivityResultFragment that is added under the tag "ScanResultUtil"
 * and uses request code 41, so callers need no onActivityResult override of their own. A later
 * start replaces any listener still waiting.
 */
package com.lorsator.scan;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class ScanResultUtil {
    private static final String TAG = "ScanResultUtil";
    private static final int REQUEST_CODE = 41;

    public interface OnActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * Reuses the tagged fragment, and commitNowAllowingStateLoss attaches a new one synchronously
     * before startActivityForResult is called on it.
     */
    public static void startResult(FragmentActivity activity, Intent intent, OnActivityResultListener listener) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ActivityResultFragment resultFragment = (ActivityResultFragment) manager.findFragmentByTag(TAG);
        if (resultFragment == null) {
            resultFragment = new ActivityResultFragment();
            manager.beginTransaction().add(resultFragment, TAG).commitNowAllowingStateLoss();
        }
        resultFragment.listener = listener;
        resultFragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class ActivityResultFragment extends Fragment {
        public OnActivityResultListener listener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results for other request codes pass through to the superclass only.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The listener is cleared before it is called, so each start produces at most one
            // call, and a listener that starts another activity inside its callback keeps the new
            // listener it sets.
            OnActivityResultListener pending = listener;
            listener = null;
            if (pending != null) {
                pending.onActivityResult(resultCode, data);
            }
        }
    }

}
