/*
 * Checks and requests runtime permissions for a FragmentActivity and reports the result through
 * OnPermissionCallback. request asks only for the permissions still denied, through a headless
 * PermissionFragment that is found by tag or added. That fragment calls onOk or, after a refusal,
 * shows a dialog that offers the app settings screen. requestTip first shows PermissionTipDialog
 * on devices that pass the manufacturer check, and runs the same fragment request only if the user
 * agrees. The last requested list and its display name are kept in static fields that the
 * fragment's dialog reads later, so a newer request replaces them.
 */
package com.lorsator.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PermissionUtil {

    /**
     * Calls onOk at once when the list is null or empty or when nothing in it is denied; otherwise
     * the fragment's result handler decides between onOk and the refusal dialog.
     */
    public static void request(Activity activity, List<String> permission, OnPermissionCallback callback) {
        PermissionUtil.permission = permission;
        // These are reference comparisons, so only the STORAGE, CAMERA or RECORD objects
        // themselves set a name. An equal but separate list keeps the previous name, or null on
        // the first call.
        if (permission == STORAGE) {
            permissionName = "存储";
        } else if (permission == CAMERA) {
            permissionName = "相机";
        } else if (permission == RECORD) {
            permissionName = "相机和录音";
        }
        if (activity instanceof FragmentActivity) {
            if (permission != null && !permission.isEmpty()) {
                ArrayList deniedPermissions = getDeniedPermissions(activity, permission);
                if (deniedPermissions.isEmpty()) {
                    callback.onOk();
                    return;
                }
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
                if (fragment == null) {
                    fragment = new PermissionFragment();
                    // Committing now attaches the fragment before requestPermissions runs on it
                    // below. A fragment already under the tag is reused, and its callback is
                    // replaced by this one.
                    fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
                }
                fragment.callback = callback;
                // Only the denied subset is requested; request code 15 is the one
                // PermissionFragment checks for.
                fragment.requestPermissions((String[]) deniedPermissions.toArray(new String[0]), 15);
            } else {
                callback.onOk();
            }
        } else {
            // For any other Activity only a log line is written, and the callback is never
            // invoked.
            Log.e("Runtime-$TAG", "请传入FragmentActivity");
        }
    }

    public static void requestTip(Activity activity, String tip, List<String> permission, OnPermissionCallback callback) {
        // On devices that fail the manufacturer check this behaves exactly like request, and the
        // tip is ignored.
        if (!isHuawei()) {
            request(activity, permission, callback);
            return;
        }
        PermissionUtil.permission = permission;
        if (permission == STORAGE) {
            permissionName = "存储";
            if (tip == null || tip.isEmpty()) {
                tip = "为方便您访问或修改本地文件，请允许我们访问存储权限。";
            }
        } else if (permission == CAMERA) {
            permissionName = "相机";
            if (tip == null || tip.isEmpty()) {
                tip = "为方便您拍摄照片，以及进行业务资料的上传，请允许我们访问摄像头。";
            }
        } else if (permission == RECORD) {
            permissionName = "相机和录音";
            if (tip == null || tip.isEmpty()) {
                tip = "为方便您拍摄视频，以及进行业务资料的上传，请允许我们访问摄像头和麦克风。";
            }
        }
        // The tip can still be empty only when a list other than the three constants is passed
        // without a tip; then the plain request runs with no dialog.
        if (tip != null && !tip.isEmpty()) {
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                if (permission != null && !permission.isEmpty()) {
                    ArrayList deniedPermissions = getDeniedPermissions(activity, permission);
                    if (deniedPermissions.isEmpty()) {
                        callback.onOk();
                        return;
                    }
                    // The denied list is taken before the dialog opens, so agreeing requests
                    // exactly that list. Cancelling the dialog reports onError without any
                    // request.
                    new PermissionTipDialog(fragmentActivity).okCallback(new LoeCamera.Callback() {
                        @Override
                        public void callback() {
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
                            if (fragment == null) {
                                fragment = new PermissionFragment();
                                fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
                            }
                            fragment.callback = callback;
                            fragment.requestPermissions((String[]) deniedPermissions.toArray(new String[0]), 15);
                        }
                    }).cancelCallback(new LoeCamera.Callback() {
                        @Override
                        public void callback() {
                            callback.onError();
                        }
                    }).tip(tip).show();
                } else {
                    callback.onOk();
                }
            } else {
                Log.e("Runtime-$TAG", "请传入FragmentActivity");
            }
        } else {
            request(activity, permission, callback);
        }
    }

    public static List<String> STORAGE = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE);
    public static List<String> CAMERA = Arrays.asList(Manifest.permission.CAMERA);
    public static List<String> RECORD = Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    private static final String TAG = PermissionUtil.class.getSimpleName();
    /**
     * Shared by all calls: request and requestTip write these, and the fragment's refusal dialog
     * reads them to name the permission and to recheck the full list.
     */
    private static List<String> permission = null;
    private static String permissionName;

    /**
     * Collects denied permissions in two passes. The platform check runs only when both the device
     * and the app target are API 23 or higher. If that pass finds nothing, or is skipped,
     * PermissionChecker checks again, and it also reports permissions blocked by app-op state. For
     * example, an app targeting 22 on a newer device skips the first pass and relies on the
     * second.
     */
    private static ArrayList getDeniedPermissions(Activity activity, List<String> permissions) {
        ArrayList denied = new ArrayList();
        if (Build.VERSION.SDK_INT >= 23 && activity.getApplicationInfo().targetSdkVersion >= 23) {
            Iterator iterator = permissions.iterator();
            while (iterator.hasNext()) {
                String permission = (String) iterator.next();
                if (activity.checkSelfPermission(permission) != 0) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            Iterator iterator = permissions.iterator();
            while (iterator.hasNext()) {
                String permission = (String) iterator.next();
                if (PermissionChecker.checkSelfPermission(activity, permission) != 0) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /**
     * Returns false at the first permission that fails either check, and true for an empty list.
     */
    public static boolean isPermissionOk(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(permission) == -1) {
                return false;
            }
            if (PermissionChecker.checkSelfPermission(context, permission) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's details screen in system settings and reports back through the listener.
     * Any failure, including an activity that is not a FragmentActivity, is only printed, and the
     * listener is then never called.
     */
    public static void startAppSettings(Activity activity, CameraResultUtil.OnActivityResultListener listener) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            CameraResultUtil.startResult((FragmentActivity) activity, intent, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isHuawei() {
        String manufacturer = "" + Build.MANUFACTURER;
        manufacturer = manufacturer.toLowerCase();
        return manufacturer.contains("huawei") || manufacturer.contains("honor") || manufacturer.contains("oce");
    }

    public interface OnPermissionCallback {
        void onOk();

        void onError();
    }

    public static class PermissionFragment extends Fragment {

        PermissionUtil.OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps the instance, and so its callback field, across configuration changes.
            this.setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == 15 && this.callback != null) {
                // grantResults is ignored, and the permissions are checked again instead. An empty
                // permissions array counts as a refusal. The callback is cleared after onOk, so it
                // fires once.
                if (permissions.length > 0 && isPermissionOk(this.getActivity(), Arrays.asList(permissions))) {
                    this.callback.onOk();
                    this.callback = null;
                } else {
                    onCancel();
                }
            }
        }

        /**
         * Made non-cancelable, so the user has to pick a button; cancel reports onError once and
         * dismisses.
         */
        private void onCancel() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("缺少“" + permissionName + "”权限");
            builder.setMessage(Html.fromHtml(("<font color='#777777'>请点击 \"设置\"-\"权限\" 打开" + permissionName + "权限，点击两次后退按钮即可返回。</font>")));
            builder.setCancelable(false);
            builder.setPositiveButton("设置", null);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (callback != null) {
                        callback.onError();
                        callback = null;
                    }
                    dialogInterface.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // This listener is set on the button after show and replaces the dialog's own click
            // handling, so a tap opens settings but leaves the dialog open. The dialog closes only
            // when the user comes back with the whole last-requested list granted; otherwise the
            // user can try again or cancel.
            dialog.getButton(-1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startAppSettings(getActivity(), new CameraResultUtil.OnActivityResultListener() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            // Rechecks the static list from the last request, not only the
                            // permissions that were denied in this round.
                            boolean ok = isPermissionOk(getActivity(), permission);
                            if (ok) {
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
            // Button colors are set after show, once the buttons exist.
            dialog.getButton(-2).setTextColor(Color.parseColor("#888888"));
            dialog.getButton(-1).setTextColor(Color.parseColor("#5084fe"));
        }
    }
}
