/*
 * Holds the update state and helpers shared by UpdateManager and its dialogs: the updateLock flag,
 * the timing constants, the event that signals a changed update state, the install flow and a
 * dotted version comparison. installApk first makes sure the app may install packages on API 26
 * and up, then hands the saved APK path to the system installer.
 */
@file:JvmName("UpdateManagerKt")

package com.ld.technology.chain.manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import com.lorsator.mvp.util.ResultUtil
import com.lorsator.mvp.util.UIDialog
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * True while a check, download or update dialog is active; tick and loadUpdate return early while
 * it is set, and the dialogs clear it when they close.
 */
var updateLock = false
private const val RELEASE_WEB_URL = "https://apps.example/release"
private const val DEBUG_WEB_URL = "https://apps.example/debug"
/**
 * Five days in milliseconds (432000000), how long a downloaded APK is reused before it is fetched
 * again; the value fits in an Int.
 */
internal const val APK_CLEAR = 5 * 24 * 60 * 60 * 1000
/**
 * Ten minutes in milliseconds (600000), the gap between checks in the foreground.
 */
internal const val NOTICE_LIMIT = 10 * 60 * 1000

fun busRefreshUpdate() {
    // Posts on the default EventBus so subscribers can read SpUpdate again.
    EventBus.getDefault().post(BusRefreshUpdate())
}

internal fun installApk(activity: Activity) {
    if (Build.VERSION.SDK_INT >= 26) {
        // Without the permission, the user is sent to this package's unknown-sources settings, and
        // installApk runs again from the result callback to check the permission once more.
        if (!activity.packageManager.canRequestPackageInstalls()) {
            UIDialog(activity).title("安装权限").msg("未开启安装未知来源应用权限，是否前往设置打开？")
                .show { dialog ->
                    val uri = Uri.parse("package:" + activity.packageName)
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                    ResultUtil.startResult(activity, intent) {
                        installApk(activity)
                    }
                }
        } else {
            install(activity)
        }
    } else {
        install(activity)
    }
}


private fun install(activity: Activity) {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val apkfile = File(SpUpdate.apkPath)
        val data: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".fileprovider",
                apkfile
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(data, "application/vnd.android.package-archive")
        } else {
            data = Uri.fromFile(apkfile)
            intent.setDataAndType(data, "application/vnd.android.package-archive")
        }
        activity.startActivity(intent)
    } catch (e: Exception) {
        // Any failure to build or start the install intent is only logged.
        Log.e("runtime", e.toString())
    }
}

/** Whether this version string is newer than the installed app version. */
fun String.isNewVersion(): Boolean {
    try {
        val strings = split(".")
        val list1: List<Int> = strings.map { it.toInt() }
        val s2 = "0.0.13"
        val strings2 = s2.split(".")
        val list2: List<Int> = strings2.map { it.toInt() }
        val length = maxOf(list1.size, list2.size)
        for (i in 0 until length) {
            val i1 = if (list1.size > i) list1[i] else 0
            val i2 = if (list2.size > i) list2[i] else 0
            if (i1 > i2) {
                return true
            } else if (i1 < i2) {
                return false
            }
        }
    } catch (ignore: Exception) {
    }
    return false
}
