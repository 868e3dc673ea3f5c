/*
 * Finds which requested permissions are still missing and asks only for those through one headless
 * PermissionFragment, found or added under TAG in the activity's fragment manager. That fragment
 * holds a single pending callback, which each request replaces and which is cleared once the
 * result for code 15 arrives, so only the latest request's callbacks run. requestForce adds a
 * go-to-settings dialog on denial, and requestFilePermission asks for STORAGE with no denial
 * callback.
 */
package com.lorsator.mvp.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runtime permissions, asked through a headless fragment of the FragmentActivity.
 */
object PermissionUtil {
    private const val TAG = "mvpPermissionUtil"

    // Android 13+ has no storage permission for picking files.
    val STORAGE: Array<String> = if (Build.VERSION.SDK_INT >= 33) arrayOf()
    else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** [onGranted] once every permission is granted, else [onDenied]. */
    fun request(activity: Activity, permissions: Array<String>, onDenied: (() -> Unit)?, onGranted: () -> Unit) {
        val denied = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        // An empty array, such as STORAGE on Android 13 and later, leaves denied empty, so
        // onGranted runs at once.
        if (denied.isEmpty()) return onGranted()
        // The request needs a support fragment manager; for any other activity, neither callback
        // runs.
        if (activity !is FragmentActivity) {
            Log.e("Runtime-$TAG", "请传入FragmentActivity")
            return
        }
        val manager = activity.supportFragmentManager
        // The fragment is committed synchronously so that it is attached before requestPermissions
        // is called on it.
        val fragment = manager.findFragmentByTag(TAG) as? PermissionFragment
            ?: PermissionFragment().also { manager.beginTransaction().add(it, TAG).commitNowAllowingStateLoss() }
        fragment.onResult = { granted -> if (granted) onGranted() else onDenied?.invoke() }
        fragment.requestPermissions(denied.toTypedArray(), 15)
    }

    /** Like [request]; on denial it offers the app settings, naming the permission as [name]. */
    fun requestForce(activity: Activity, permissions: Array<String>, name: String, onDenied: (() -> Unit)?, onGranted: () -> Unit) {
        // Here onDenied runs only when the user cancels the dialog; choosing settings calls
        // neither callback.
        request(activity, permissions, {
            AlertDialog.Builder(activity).setTitle("权限申请")
                .setMessage("缺少${name}权限，是否前往设置开启？")
                .setPositiveButton("去设置") { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
                }
                .setNegativeButton("取消") { _, _ -> onDenied?.invoke() }
                .show()
        }, onGranted)
    }

    fun requestFilePermission(activity: Activity, onGranted: () -> Unit) {
        request(activity, STORAGE, null, onGranted)
    }

    class PermissionFragment : Fragment() {
        var onResult: ((granted: Boolean) -> Unit)? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode == 15) {
                // An empty grantResults counts as denied.
                onResult?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                // Cleared so that a later result with the same code cannot run these callbacks
                // again.
                onResult = null
            }
        }
    }
}
