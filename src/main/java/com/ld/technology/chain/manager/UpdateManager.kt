/*
 * Runs the app's self-update cycle. A throttled check asks the server for the latest version; if
 * it is newer than the comparison version, the APK is reused from disk or downloaded, and then a
 * dialog offers to install it. The shared updateLock flag keeps a check, a download and an open
 * dialog from overlapping. lastUpdateTime feeds the throttle in tick and is reset by start, so
 * start should run before ticks begin. init must run first so that SpUpdate can keep the fetched
 * details.
 */
package com.ld.technology.chain.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.ld.technology.chain.App
import com.ld.technology.chain.api.apiMain
import com.lorsator.http.HttpFileUtil
import com.lorsator.http.Link
import com.lorsator.http.LoeHttp
import com.lorsator.http.callback.CallBack
import com.lorsator.http.callback.HttpCallBack
import com.lorsator.http.callback.HttpStringCallBack
import com.lorsator.logger.LoeLogger
import java.io.File

object UpdateManager {
    /**
     * Millisecond time of the last successful check or shown dialog; 0 means there is no wait, so
     * the next tick checks at once.
     */
    internal var lastUpdateTime: Long = 0
    /**
     * The current request or download; the previous one is ended before a new one is stored here.
     */
    internal var link: Link? = null
    /**
     * Version the user dismissed with the quiet dialog's cancel button; dialogs for it are skipped
     * unless the update is forced, and a fresh download resets it.
     */
    internal var ignoreVersion = ""

    @JvmStatic
    fun init(app: Application) {
        SpUpdate.init(app)
    }

    @JvmStatic
    fun start() {
        // Clears both the lock and the throttle so the next tick checks immediately.
        updateLock = false
        lastUpdateTime = 0
    }

    @JvmStatic
    fun tick(activity: Activity) {
        if (updateLock) {
            return
        }
        // The wait is 10 minutes in the foreground and 30 in the background. Example: in the
        // foreground with the last check 4 minutes ago, (600000 - 240000) / 1000 leaves 360 s, so
        // the tick returns.
        val duration = if (App.isForeground()) NOTICE_LIMIT else 3 * NOTICE_LIMIT
        val remainTime =
            (duration + lastUpdateTime - System.currentTimeMillis()) / 1000.0
        if (remainTime > 0) {
            LoeLogger.d("更新频率限制${remainTime}s")
            return
        }
        loadUpdate(activity)
    }

    @JvmStatic
    fun loadUpdate(activity: Activity, isShow: Boolean = true) {
        if (updateLock) {
            LoeLogger.d("被锁住，禁止加载")
            return
        }
        // Held until the server answers; both callbacks clear it before a download takes it again.
        updateLock = true
        link?.end()
        link = apiMain.update().error(HttpStringCallBack { code ->
            updateLock = false
            LoeLogger.e(code)
            // On a failed check, the version saved by an earlier successful check is used instead,
            // so a known pending update can still be downloaded.
            if (SpUpdate.version.isNewVersion()) {
                downloadApk(activity, isShow)
            }
        }).ok(HttpCallBack { result ->
            updateLock = false
            result.success(CallBack {
                // Only a successful result restarts the throttle; a failed check leaves
                // lastUpdateTime as it was.
                lastUpdateTime = System.currentTimeMillis()
                SpUpdate.apkUrl = result.gotString("versionUrl")
                SpUpdate.version = result.gotString("newVersion")
                SpUpdate.describe =
                    result.gotString("versionDetail").replace(";", "\n")
                val updateVersion = result.gotString("updateVersion")
                // Forced when the server's updateVersion is itself newer than the comparison
                // version; a forced update ignores ignoreVersion and hides the cancel button.
                SpUpdate.isForce = updateVersion.isNewVersion()
                if (SpUpdate.version.isNewVersion()) {
                    downloadApk(activity, isShow)
                } else {
                    LoeLogger.d("已是最新版本")
                    // An empty apkPath marks that no installable package is waiting.
                    SpUpdate.apkPath = ""
                    busRefreshUpdate()
                }
            })
        })
    }

    private fun downloadApk(activity: Activity, isShow: Boolean) {
        updateLock = true
        // There is one file per version, e.g. version 0.0.14 gives downPath + "update0.0.14.apk",
        // so a cached file is only reused for the same version.
        val filePath = HttpFileUtil.downPath + "update" + SpUpdate.version + ".apk"
        val file = File(filePath)
        // APK_CLEAR is five days, so a file modified two days ago leaves about 259200 s and is
        // reused. lastModified is 0 for a missing file, which is why exists is also checked.
        val remainTime =
            (APK_CLEAR + file.lastModified().toDouble() - System.currentTimeMillis()) / 1000.0
        if (file.exists() && remainTime > 0) {
            LoeLogger.d("apk未过期${remainTime}s，回用apk：${filePath}")
            SpUpdate.apkPath = filePath
            // When no dialog is wanted the lock is released here; otherwise showQuietUpdate
            // decides whether it stays held.
            if (isShow) {
                showQuietUpdate(activity)
            } else {
                updateLock = false
            }
            busRefreshUpdate()
            return
        }
        HttpFileUtil.clearDown()
        // With the Wi-Fi-only setting, any other network, or a failed lookup, skips the download
        // and shows the regular dialog instead of the quiet one.
        if (SpUpdate.mustWifi) {
            // 2 means Wi-Fi; anything lower stops the download
            val netType: Int = try {
                val cManager =
                    activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                when {
                    // API 23 and up reads the transports of the active network, while older
                    // versions read the NetworkInfo type; a null network or info throws at !! and
                    // ends in the catch as 0.
                    Build.VERSION.SDK_INT >= 23 -> {
                        val networkCapabilities: NetworkCapabilities? =
                            cManager.getNetworkCapabilities(cManager.activeNetwork)
                        when {
                            networkCapabilities!!.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                                2
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                                1
                            else -> 0
                        }
                    }
                    cManager.activeNetworkInfo!!.type == ConnectivityManager.TYPE_WIFI -> 2
                    cManager.activeNetworkInfo!!.type == ConnectivityManager.TYPE_MOBILE -> 1
                    else -> 0
                }
            } catch (e: Exception) {
                0
            }
            if (netType < 2) {
                LoeLogger.d("非wifi网络停止下载")
                showUpdate(activity)
                return
            }
        }
        link?.end()
        link = LoeHttp.getFile(SpUpdate.apkUrl).save(filePath).useTemp(true)
            .error(HttpStringCallBack {
                // A failed download still offers the update through the regular dialog.
                showUpdate(activity)
            }).okString(HttpStringCallBack { apkPath: String ->
                LoeLogger.d("已下载apk：$apkPath")
                SpUpdate.apkPath = apkPath
                // A newly downloaded package is offered again even if an earlier one was
                // dismissed.
                ignoreVersion = ""
                if (isShow) {
                    showQuietUpdate(activity)
                } else {
                    updateLock = false
                }
                busRefreshUpdate()
            })
    }

    @JvmStatic
    fun showQuietUpdate(activity: Activity) {
        if (SpUpdate.isForce || SpUpdate.version != ignoreVersion) {
            updateLock = true
            UpdateQuietDialog(activity).show()
            // Showing the dialog restarts the throttle, so tick waits a full interval after this
            // prompt.
            lastUpdateTime = System.currentTimeMillis()
        } else {
            // Nothing is shown for an ignored version, so the lock taken for the download is freed.
            updateLock = false
        }
    }

    @JvmStatic
    fun showUpdate(activity: Activity) {
        if (SpUpdate.isForce || SpUpdate.version != ignoreVersion) {
            updateLock = true
            UpdateDialog(activity).show()
            lastUpdateTime = System.currentTimeMillis()
        } else {
            // Nothing is shown for an ignored version, so the lock taken for the download is freed.
            updateLock = false
        }
    }

    /**
     * Public entry to the install flow, which checks the unknown-sources permission on API 26 and
     * up.
     */
    fun toInstallApk(activity: Activity) {
        installApk(activity)
    }

    fun stop() {
        // Ends any active request or download before clearing temporary download files.
        link?.end()
        HttpFileUtil.clearTemp()
    }
}
