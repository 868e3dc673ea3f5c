/*
 * Runs runtime permission requests for an activity and reports the outcome to an
 * OnPermissionCallback. request works out which of the listed permissions are not yet granted; if
 * some are missing, it sends the request through a headless PermissionFragment that is added to
 * the activity's support fragment manager under the tag "PermissionUtil". That fragment receives
 * the system result and either calls the callback or shows a dialog that opens app settings
 * through ScanResultUtil, then checks the permissions again when the user comes back. The last
 * requested list and its display name are held in static fields that the fragment's dialog reads,
 * so each new request overwrites what a pending dialog will check.
 */
package com.lorsator.scan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * Predefined lists that request compares by identity, so a display name is set only when one
     * of these exact list objects is passed.
     */
    public static List<String> STORAGE = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE);
    public static List<String> CAMERA = Arrays.asList(Manifest.permission.CAMERA);

    /**
     * Last list passed to request; the settings-return check in PermissionFragment reads it rather
     * than the list the fragment itself received.
     */
    private static List<String> permission;
    /**
     * Name put into the dialog title and message; when the list is neither STORAGE nor CAMERA it
     * is left unchanged, keeping the previous request's value or null.
     */
    private static String permissionName;

    public interface OnPermissionCallback {
        void onOk();
        void onError();
    }

    /**
     * Calls onOk at once when the list is null, empty or fully granted; otherwise it asks only for
     * the missing permissions, using request code 15. If the activity is not a FragmentActivity it
     * only logs, and the callback is never called.
     */
    public static void request(final Activity activity, final List<String> permission, final OnPermissionCallback callback) {
        PermissionUtil.permission = permission;
        if (PermissionUtil.permission == STORAGE) {
            permissionName = "存储";
        } else if (PermissionUtil.permission == CAMERA) {
            permissionName = "相机";
        }
        if (activity instanceof FragmentActivity) {
            if (permission == null || permission.isEmpty()) {
                callback.onOk();
            } else {
                final ArrayList<String> needPermission = getDeniedPermissions(activity, permission);
                if (needPermission.isEmpty()) {
                    callback.onOk();
                } else {
                    FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                    // Reusing the tagged fragment keeps repeated requests from stacking fragments;
                    // commitNowAllowingStateLoss attaches a new one synchronously, so
                    // requestPermissions can be called on it right away.
                    PermissionFragment permissionFragment = (PermissionFragment) manager.findFragmentByTag("PermissionUtil");
                    if (permissionFragment == null) {
                        permissionFragment = new PermissionFragment();
                        manager.beginTransaction().add(permissionFragment, "PermissionUtil").commitNowAllowingStateLoss();
                    }
                    // Replaces any earlier pending callback, which then will not be called.
                    permissionFragment.callback = callback;
                    permissionFragment.requestPermissions(needPermission.toArray(new String[0]), 15);
                }
            }
        } else {
            Log.e("Runtime-$TAG", "请传入FragmentActivity");
        }
    }

    /**
     * Two passes: on API 23+ with a target SDK of 23+, it uses the platform check; only if that
     * pass found nothing (or was skipped) does it run the PermissionChecker pass. So on API 21 the
     * first pass is skipped and the second decides, and no permission is added twice.
     */
    private static ArrayList getDeniedPermissions(final Activity activity, final List<String> permission) {
        ArrayList<String> needPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String p : permission) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    needPermission.add(p);
                }
            }
        }
        if (needPermission.isEmpty()) {
            for (String p : permission) {
                if (PermissionChecker.checkSelfPermission(activity, p) != PermissionChecker.PERMISSION_GRANTED) {
                    needPermission.add(p);
                }
            }
        }
        return needPermission;
    }

    /**
     * Returns true only when every permission passes both checks, stopping at the first failure;
     * an empty list gives true.
     */
    public static boolean isPermissionOk(final Context context, final List<String> permission) {
        boolean ok = true;
        for (String p : permission) {
            // The platform check runs only on API 23+, while the PermissionChecker check below
            // runs on every level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(p) == PackageManager.PERMISSION_DENIED) {
                ok = false;
                break;
            }
            if (PermissionChecker.checkSelfPermission(context, p) != PermissionChecker.PERMISSION_GRANTED) {
                ok = false;
                break;
            }
        }
        return ok;
    }

    /**
     * Opens this app's details page in system settings, and the listener runs when that screen
     * returns. Any exception, including from the FragmentActivity cast, is only printed, and the
     * listener is then never called.
     */
    public static void startAppSettings(final Activity activity, final ScanResultUtil.OnActivityResultListener listener) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            ScanResultUtil.startResult((FragmentActivity) activity, intent, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Headless fragment that is retained across configuration changes, so the pending callback
     * survives them.
     */
    public static class PermissionFragment extends Fragment {
        OnPermissionCallback callback;

        /**
         * Shown after a denial as a dialog that cannot be cancelled. The negative button reports
         * onError, and the positive button sends the user to settings.
         */
        private void onCancel() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("缺少“" + permissionName + "”权限");
            builder.setMessage(Html.fromHtml("<font color='#777777'>请点击 \"设置\"-\"权限\" 打开"+permissionName+"权限，点击两次后退按钮即可返回。</font>"));
            builder.setCancelable(false);
            builder.setPositiveButton("设置", null);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onError();
                        callback = null;
                    }
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // Setting the positive button's listener on the Button after show() stops the dialog
            // from closing on click; it is closed only when the check after returning from
            // settings passes, so otherwise the user can retry or cancel.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAppSettings(getActivity(), new ScanResultUtil.OnActivityResultListener() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            // Checks the static list from the most recent request; when it is
                            // still missing, nothing happens and the dialog stays open.
                            if (isPermissionOk(getActivity(), permission)) {
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onOk();
                                    callback = null;
                                }
                            }
                        }
                    });
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#888888"));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#5084fe"));
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Results with other request codes, or results arriving after the callback was
            // cleared, are ignored.
            if (requestCode == 15 && callback != null) {
                // Grant state is checked again through isPermissionOk rather than grantResults; an
                // empty permissions array also leads to the dialog.
                if (permissions.length > 0 && isPermissionOk(getActivity(), Arrays.asList(permissions))) {
                    callback.onOk();
                    callback = null;
                } else {
                    onCancel();
                }
            }
        }
    }

}
