/*
 * Shows a bottom-sheet dialog where the user chooses a photo source: the album, the system camera,
 * or cancel. Builder-style setters store an optional image resource, a text, a PhotoConfig and a
 * path callback. show() sets up the layout once, making the sheet transparent and fully expanded.
 * Each show then calls onShow(), which binds the views and click handlers. The album and camera
 * buttons pass activity, config and callback to LoeCamera. The cancel button, back press and
 * outside taps call config.runError(). Set the image, text and callback before show(), because
 * onShow reads them then.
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

public class TakePhotoDialog {
    /**
     * This is an Integer so that null means no image was set, in which case onShow leaves the
     * image view untouched.
     */
    private Integer imageRes;
    private CameraImageView imageView;
    private String text;

    private BottomSheetDialog dialog;
    private PhotoConfig config;

    private LoeCamera.OnPathCallback onPathCallback;

    /**
     * This guards the one-time setup. It stays false if the window was null, which leaves rootView
     * unset.
     */
    private boolean isInit = false;
    private ViewGroup rootView;
    private FragmentActivity activity;

    /**
     * This constructor creates a default config, and the callback stays null until
     * setOnPathCallback is called.
     */
    public TakePhotoDialog(FragmentActivity activity) {
        this.dialog = new BottomSheetDialog(activity);
        this.activity = activity;
        this.config = new PhotoConfig();
    }

    public TakePhotoDialog(FragmentActivity activity, PhotoConfig config, LoeCamera.OnPathCallback onPathCallback) {
        this.dialog = new BottomSheetDialog(activity);
        this.activity = activity;
        this.config = config;
        this.onPathCallback = onPathCallback;
    }

    /**
     * This returns null until the first show(), because onShow assigns it.
     */
    public CameraImageView getImageView() {
        return imageView;
    }

    public TakePhotoDialog config(PhotoConfig config) {
        this.config = config;
        return this;
    }

    public TakePhotoDialog setOnPathCallback(LoeCamera.OnPathCallback onPathCallback) {
        this.onPathCallback = onPathCallback;
        return this;
    }

    public TakePhotoDialog image(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public TakePhotoDialog text(String text) {
        this.text = text;
        return this;
    }

    /**
     * This changes the current config object, so call config(...) first or the tip is lost with
     * the replaced object.
     */
    public TakePhotoDialog permissionTip(String msg) {
        this.config.setPermissionTip(msg);
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) {
            Window window = dialog.getWindow();

            // Later shows reuse the content view and rootView built here.
            if (!isInit) {
                if (window != null) {
                    dialog.setContentView(R.layout.camera_take_photo_dialog);
                    window.setBackgroundDrawableResource(android.R.color.transparent);

                    View view = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
                    if (view != null) {
                        view.setBackgroundResource(android.R.color.transparent);
                    }

                    // If the sheet view has no BottomSheetBehavior, the exception is ignored and
                    // the sheet keeps its default behaviour.
                    try {
                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(window.findViewById(R.id.design_bottom_sheet));
                        bottomSheetBehavior.setSkipCollapsed(true);
                        // A 3000 px peek, together with skipCollapsed and the expanded state,
                        // opens the sheet fully instead of at a partial height.
                        bottomSheetBehavior.setPeekHeight(3000);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } catch (Exception e) {

                    }

                    // The decor view is the search root for the layout's views in onShow.
                    rootView = (ViewGroup) window.getDecorView();
                    rootView.setPadding(0, 0, 0, 0);

                    isInit = true;
                }
            }

            dialog.show();

            // This runs after the dialog is shown, and each call replaces the listeners set by the
            // previous show.
            onShow();
        }
    }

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
            @Override
            public void onClick(View v) {
                LoeCamera.takePhotoAlbum(activity, config, onPathCallback);
                dialog.dismiss();
            }
        });

        rootView.findViewById(R.id.buttonCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoeCamera.takePhotoSysCamera(activity, config, onPathCallback);
                dialog.dismiss();
            }
        });

        rootView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button reports through runError before the dialog closes.
                config.runError();
                dialog.dismiss();
            }
        });

        // This fires on a back press or an outside tap. dismiss() does not trigger it, so the
        // button paths never run runError twice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                config.runError();
                TakePhotoDialog.this.dialog.dismiss();
            }
        });
    }
}
