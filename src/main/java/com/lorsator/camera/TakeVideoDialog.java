/*
 * Presents a bottom sheet that lets the user pick a video from the album, record one with the
 * camera, or cancel. Callers set options through the chained setters and then call show(). The
 * first show inflates the layout and adjusts the sheet once, and every show rebinds the views and
 * click handlers. The album and camera buttons pass the activity and onPathCallback to LoeCamera
 * and close the sheet. The cancel button, a back press or an outside tap call config.runError()
 * instead.
 */
package com.lorsator.camera;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class TakeVideoDialog {

    private BottomSheetDialog dialog;
    private FragmentActivity activity;
    private VideoConfig config;
    private ViewGroup rootView;
    private String text;
    private Integer imageRes;
    private LoeCamera.OnPathCallback onPathCallback;
    private CameraImageView imageView;

    /**
     * Null until show() has run once, because the view is looked up in onShow.
     */
    public CameraImageView getImageView() {
        return imageView;
    }

    /**
     * Uses a default VideoConfig and leaves onPathCallback null until setOnPathCallback is called.
     */
    public TakeVideoDialog(FragmentActivity activity) {
        dialog = new BottomSheetDialog(activity);
        this.activity = activity;
        this.config = new VideoConfig();
    }

    public TakeVideoDialog(FragmentActivity activity, VideoConfig config, LoeCamera.OnPathCallback onPathCallback) {
        dialog = new BottomSheetDialog(activity);
        this.activity = activity;
        this.config = config;
        this.onPathCallback = onPathCallback;
    }

    public TakeVideoDialog config(VideoConfig config) {
        this.config = config;
        return this;
    }

    public TakeVideoDialog setOnPathCallback(LoeCamera.OnPathCallback onPathCallback) {
        this.onPathCallback = onPathCallback;
        return this;
    }

    public TakeVideoDialog image(int res) {
        this.imageRes = res;
        return this;
    }

    public TakeVideoDialog text(String text) {
        this.text = text;
        return this;
    }

    /**
     * Guards the one-time layout setup, so later show() calls reuse the same content view and
     * decor view.
     */
    private boolean isInit = false;

    public void show() {
        if (!dialog.isShowing()) {
            Window window = dialog.getWindow();
            if (!isInit && window != null) {
                dialog.setContentView(R.layout.camera_take_video_dialog);// 重新设置view不再有白色padding
                window.setBackgroundDrawableResource(android.R.color.transparent);// 重新设置背景色
                View singleView = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
                if (singleView != null) {
                    singleView.setBackgroundResource(android.R.color.transparent);
                }
                // BottomSheetBehavior.from throws when the sheet view has no such behavior. The
                // exception is ignored, so the dialog still opens with its default drag behavior.
                try {
                    //根据根部局View id获取BottomSheetBehavior
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(window.findViewById(R.id.design_bottom_sheet));
                    // Skipping the collapsed state means a downward drag goes straight from
                    // expanded to hidden.
                    behavior.setSkipCollapsed(true);
                    behavior.setPeekHeight(3000);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } catch (Exception e) {
                }
                rootView = (ViewGroup) window.getDecorView();
                rootView.setPadding(0, 0, 0, 0);// 消除底部空白
                isInit = true;
            }
            dialog.show();
            onShow();
        }
    }

    /**
     * Depends on rootView being set during the first show(). It runs on every show, so its new
     * listeners replace the old ones.
     */
    private void onShow() {
        imageView = rootView.findViewById(R.id.imageView);
        if (imageRes != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageRes);
        }
        TextView textView = rootView.findViewById(R.id.textView);
        if (text != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        rootView.findViewById(R.id.buttonAlbum).setOnClickListener(new View.OnClickListener() {
            // The listeners read the fields at click time, so config or callback changes made
            // after show() still apply.
            @Override
            public void onClick(View v) {
                LoeCamera.takeVideoAlbum(activity, onPathCallback);
                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.buttonCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoeCamera.takeVideo(activity, config, onPathCallback);
                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.runError();
                dialog.dismiss();
            }
        });
        // Fires on a back press or an outside touch, and reports through config.runError() just
        // like the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                config.runError();
                dialog.dismiss();
            }
        });
    }
}
