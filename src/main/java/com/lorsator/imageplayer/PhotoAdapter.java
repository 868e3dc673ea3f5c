/*
 * Backs a ViewPager with one fragment per url. getItem makes a new PhotoFragment each time and
 * passes its url through the arguments Bundle, so the system can recreate the fragment from saved
 * state. Each fragment builds a bare ImageView. The view's touch listener feeds a
 * ScaleGestureDetector, which scales the view.
 */
package com.lorsator.imageplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per url, each an image shown through ImagePlayer that pinches to zoom (1x to 4x).
 */
public class PhotoAdapter extends FragmentStatePagerAdapter {
    private final List<String> urlList;

    public PhotoAdapter(FragmentManager manager, List<String> urlList) {
        // With this behavior only the visible page reaches the resumed state. The state adapter
        // drops far pages and keeps their saved state.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is held by reference, and getCount reads its size each time; changing it needs
        // notifyDataSetChanged.
        this.urlList = urlList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("url", urlList.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    public static class PhotoFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            final ScaleGestureDetector detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The new scale is the current one times the gesture factor, clamped to 1
                    // through 4: 3.5 × 1.5 = 5.25 becomes 4.
                    float scale = Math.max(1f, Math.min(4f, imageView.getScaleX() * detector.getScaleFactor()));
                    imageView.setScaleX(scale);
                    imageView.setScaleY(scale);
                    return true;
                }
            });
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    detector.onTouchEvent(event);
                    // While zoomed the page keeps the gesture from the pager.
                    v.getParent().requestDisallowInterceptTouchEvent(imageView.getScaleX() > 1f);
                    // Returning true claims every touch, so the detector sees the whole gesture.
                    return true;
                }
            });
            // getItem always sets the arguments, so requireArguments does not throw here.
            ImagePlayer.display(imageView, requireArguments().getString("url"));
            return imageView;
        }
    }
}
