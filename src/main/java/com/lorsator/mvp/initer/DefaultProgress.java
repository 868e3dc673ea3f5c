/*
 * Shows a modal loading dialog built on one AlertDialog per instance, whose layout, dim level and
 * background choice are static settings shared by every instance. Each show variant acts only
 * while the dialog is hidden. It shows the dialog, swaps in the configured layout, fills an
 * optional text view and clears the layout background unless the background is enabled.
 * show(OnDismissListener) attaches the listener and then defers to show(). setOnBack forwards back
 * presses to a caller's listener, and cancel and isShowing work on the same dialog.
 */
package com.lorsator.mvp.initer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorsator.mvp.R;

/**
 * 进度
 */
public class DefaultProgress {

    /**
     * Created once in the constructor and reused by every show call.
     */
    private AlertDialog dialog;
    private String text = "";

    /**
     * These three static settings are read at each show, so changing them affects later shows in
     * every instance but not a dialog already on screen.
     */
    private static int resLayout = R.layout.default_progress;   //界面布局
    private static float dimAmount = 0.5f;    //背景阴暗度，这个值是0.0到1.0之间,数字越大越暗
    private static boolean isBackground = false;  //是否显示布局的背景

    public DefaultProgress(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);  //设置点击屏幕Dialog不消失
        // A cancel from the back key or from cancel() ends in dismiss, which also fires any
        // dismiss listener set through show(OnDismissListener).
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Only the no-argument show uses this text, and an empty string hides the text view. Returns
     * this so it can be chained with show().
     */
    public DefaultProgress setText(String text) {
        this.text = text;
        return this;
    }

    public static void setResLayout(int resLayout) {
        DefaultProgress.resLayout = resLayout;
    }

    public static void setDimAmount(float dimAmount) {
        DefaultProgress.dimAmount = dimAmount;
    }

    public static void setIsBackground(boolean isBackground) {
        DefaultProgress.isBackground = isBackground;
    }

    /**
     * 显示
     */
    public void show() {
        // While the dialog is visible, repeated calls do nothing, so new text does not reach a
        // dialog already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
            final Window window = dialog.getWindow();
            // The content is set after dialog.show() because the dialog builds its own content
            // when it is first shown, and that content would otherwise replace resLayout.
            window.setContentView(resLayout);
            window.setDimAmount(dimAmount);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            window.setLayout(-1, -2);
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Both ids are optional in a custom layout, and a missing view is skipped. Any
            // exception here is dropped silently.
            try {
                TextView textView = window.findViewById(R.id.textView);
                if (textView != null) {
                    textView.setText(text);
                    textView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
                }
                View layout = window.findViewById(R.id.layout);
                if (layout != null && !isBackground) {
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 展示进度条
     *
     * @param message String
     */
    public void show(String message) {
        // Unlike show(), this variant does not set the window size or gravity, and it logs
        // failures. A null message makes isEmpty throw; that exception is caught and logged.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(resLayout);
                window.setDimAmount(dimAmount);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.getDecorView().setPadding(0, 0, 0, 0);

                TextView textView = window.findViewById(R.id.textView);
                if (textView != null) {
                    textView.setText(message);
                    textView.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
                }
                View layout = window.findViewById(R.id.layout);
                if (layout != null && !isBackground) {
                    layout.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                Log.d("runtime", e.toString());
            }
        }
    }

    /**
     * 展示进度条
     *
     * @param dismissListener DialogInterface.OnDismissListener
     */
    public void show(DialogInterface.OnDismissListener dismissListener) {
        if (!dialog.isShowing()) {
            // The listener stays on the dialog and also fires on later dismissals.
            dialog.setOnDismissListener(dismissListener);
            show();
        }
    }

    /**
     * 设置返回键监听
     *
     * @param cancelListener DialogInterface.OnCancelListener
     */
    public void setOnBack(final DialogInterface.OnCancelListener cancelListener) {
        // Replaces any key listener set earlier. Returning false leaves the key to the dialog's
        // default handling, so the dialog can still cancel itself after the callback runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            cancelListener.onCancel(dialog);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 关闭进度条
     */
    public void cancel() {
        // Exceptions from cancelling are dropped, so this can be called whether or not the dialog
        // is showing.
        try {
            dialog.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * 是否显示
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

}
