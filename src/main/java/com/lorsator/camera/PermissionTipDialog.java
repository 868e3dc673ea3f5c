/*
 * Shows an explanation dialog before a permission request and passes the user's choice to optional
 * callbacks. Callers chain okCallback, cancelCallback and tip, then call show. The layout and
 * window styling are applied once, right after the first show, while the tip text and the click
 * and cancel listeners are bound again on every show. The agree button runs the ok callback; the
 * cancel button or cancelling the dialog runs the cancel callback; each then dismisses the dialog.
 */
package com.lorsator.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class PermissionTipDialog {

    private FragmentActivity activity;
    private LoeCamera.Callback okCallback;
    private LoeCamera.Callback cancelCallback;
    private ViewGroup rootView;
    /**
     * Created in the constructor and reused by every show, so its window and content view carry
     * over between shows.
     */
    private AlertDialog dialog;
    /**
     * Becomes true once the window is configured, so the content view is set only on the first
     * show that gets a window.
     */
    private boolean isInit = false;
    private String tip = "";

    public PermissionTipDialog(FragmentActivity activity) {
        dialog = new AlertDialog.Builder(activity).create();
        this.activity = activity;
    }

    public PermissionTipDialog(FragmentActivity activity, LoeCamera.Callback okCallback) {
        dialog = new AlertDialog.Builder(activity).create();
        this.activity = activity;
        this.okCallback = okCallback;
    }


    public PermissionTipDialog okCallback(LoeCamera.Callback okCallback) {
        this.okCallback = okCallback;
        return this;
    }

    public PermissionTipDialog cancelCallback(LoeCamera.Callback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public PermissionTipDialog tip(String tip) {
        this.tip = tip;
        return this;
    }

    public void show() {
        // Calling show while the dialog is already visible does nothing, so listeners are not
        // bound twice.
        if (!this.dialog.isShowing()) {
            this.dialog.show();
            Window window = this.dialog.getWindow();
            if (!this.isInit && window != null) {
                this.dialog.setContentView(R.layout.camera_permission_tip_dialog);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.clearFlags(131072);
                window.setLayout(-1, -2);
                window.setGravity(Gravity.CENTER);
                this.rootView = (ViewGroup) window.getDecorView();
                this.rootView.setPadding(0, 0, 0, 0);
                this.isInit = true;
            }
            onShow();
        }
    }

    private void onShow() {
        TextView tipText = rootView.findViewById(R.id.textTip);
        // A null tip leaves the text the view already holds; the default is an empty string, not
        // null.
        if (tip != null) {
            tipText.setText(tip);
        }
        rootView.findViewById(R.id.buttonAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (okCallback != null) {
                    okCallback.callback();
                }
                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelCallback != null) {
                    cancelCallback.callback();
                }
                dialog.dismiss();
            }
        });
        // Sends a cancel that does not come from the buttons to the same cancel callback, so both
        // ways out report the same result.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (cancelCallback != null) {
                    cancelCallback.callback();
                }
                dialog.dismiss();
            }
        });
    }
}
