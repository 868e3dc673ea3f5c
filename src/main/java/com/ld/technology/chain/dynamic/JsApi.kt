/*
 * Exposes app functions to web pages loaded in a WebView: each @JavascriptInterface method takes
 * the page's argument as Any and reads it as a plain string or as JSON. WebView calls these
 * methods on a background thread, so any method that touches views, dialogs or activities posts
 * its work with runOnUiThread, while storage and info getters answer directly. Methods that also
 * take a CompletionHandler answer asynchronously by calling handler.complete once the camera, file
 * picker, scanner, location picker or server call reports back. Web key-value storage shares
 * SpCache with the app under a "web_" key prefix.
 */
package com.ld.technology.chain.dynamic

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import com.aliyun.identity.platform.api.IdentityPlatform
import com.bumptech.glide.Glide
import com.ld.technology.chain.App
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.Url
import com.ld.technology.chain.manager.LoginManager
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.dialog.scalePhoto
import com.ld.technology.chain.ui.dialog.scalePhotoList
import com.ld.technology.chain.ui.enter.LoginActivity
import com.ld.technology.chain.ui.pub.postFile
import com.lorsator.camera.LoeCamera
import com.lorsator.camera.PhotoConfig
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.http.HttpFileUtil
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.toList
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.R
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.onResultOk
import com.lorsator.mvp.util.FileUtil
import com.lorsator.mvp.util.LoeRouter
import com.lorsator.mvp.util.PermissionUtil
import com.lorsator.mvp.util.postBusMsg
import com.lorsator.scan.LoeScan
import com.tencent.qcloud.tim.demo.ImModel
import com.tencent.qcloud.tuicore.dao.SpCache
import com.tencent.qcloud.tuicore.selectlocation.SelectLocationActivity
import java.util.Locale

class JsApi(val activity: BaseActivity) {

    /**
     * Created lazily on first use and then reused for every takePhoto call, so its path callback
     * is replaced each time before show().
     */
    private val photoDialog by lazy {
        TakePhotoDialog(activity as FragmentActivity)
    }
    /**
     * Kept apart from photoDialog because takeCardPhoto sets sample text and a sample image on it
     * that must not show up in plain photo capture.
     */
    private val cardPhotoDialog by lazy {
        TakePhotoDialog(activity as FragmentActivity)
    }

    @JavascriptInterface
    fun getToken(value: Any): String {
        return SpCache.getToken()
    }

    @JavascriptInterface
    fun gotoLogin(value: Any) {
        LoginManager.logout()
        (activity as BaseView).start(LoginActivity::class)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    @JavascriptInterface
    fun openPage(value: Any) {
        activity.runOnUiThread {
            com.lorsator.mvp.util.openPage(activity, value.toString())
        }
    }

    @JavascriptInterface
    fun closePage(value: Any) {
        // An empty argument closes only the hosting activity, otherwise the string is parsed with
        // Url and the page at its path is closed.
        val url = value.toString()
        activity.runOnUiThread {
            if (url.isEmpty()) {
                activity.finish()
            } else {
                com.lorsator.mvp.util.closePage(Url(url).autoPath)
            }
        }
    }

    @JavascriptInterface
    fun closeToPage(value: Any) {
        val url = value.toString()
        activity.runOnUiThread {
            if (url.isEmpty()) {
                (activity as BaseView).start(MainActivity::class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                // Several target paths can be given separated by ";", e.g. "a;b" gives two
                // candidates, and any one of them counts as a match.
                val ps = url.split(";").map {
                    Url(it).autoPath
                }
                // finish every page opened after the first one whose path is listed
                var b = false
                for (page in App.activitys) {
                    if (!b) {
                        // BaseView pages report their own path, and other activities are looked up
                        // by class through LoeRouter.
                        b = ps.contains(if (page is BaseView) page.getPath() else LoeRouter.getPath(page.javaClass))
                    } else {
                        page.finish()
                    }
                }
                // If no open page matched any path, the app restarts MainActivity as a fresh task
                // rather than leaving the stack unchanged.
                if (!b) {
                    (activity as BaseView).start(MainActivity::class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            }
        }
    }

    @JavascriptInterface
    fun toChat(value: Any) {
        activity.runOnUiThread {
            ImModel.toChat(activity, value.toString())
        }

    }

    @JavascriptInterface
    fun setData(value: Any) {
        // Each top-level key of the JSON object is stored as a string under "web_" plus the key,
        // so {"a":1} lands in SpCache as "web_a".
        val p = Json(value.toString())
        for (key in p.keys()) {
            SpCache.putString("web_$key", p.getString(key))
        }
    }

    @JavascriptInterface
    fun getData(value: Any): String {
        // Keys come as one comma-separated string, and the result is a JSON object that maps each
        // key to its stored "web_" value; a repeated key just overwrites the same entry.
        val keys = value.toString().split(",")
        val p = Json()
        keys.map {
            p.put(it, SpCache.getString("web_$it"))
        }
        return p.toString()
    }

    @JavascriptInterface
    fun lookPhoto(value: Any) {
        activity.runOnUiThread {
            scalePhoto(activity, value.toString())
        }
    }

    @JavascriptInterface
    fun lookPhotoList(value: Any) {
        val j = Json(value.toString())
        activity.runOnUiThread {
            // Expects JSON with an "index" int and a "list" array of image strings.
            scalePhotoList(activity, j.gotInt("index"), j.gotArray("list").toList(String::class.java))
        }
    }

    @JavascriptInterface
    fun lookFile(value: Any) {
        activity.runOnUiThread {
            LoeCamera.open(activity, value.toString())
        }
    }

    @JavascriptInterface
    fun sendMsg(value: Any) {
        // The lowercased "url" field is the bus message key and the whole raw JSON string is sent
        // as the payload.
        postBusMsg(Json(value.toString()).gotString("url").lowercase(Locale.getDefault()), value.toString())
    }


    @JavascriptInterface
    fun takePhoto(value: Any, handler: CompletionHandler<String>) {
        val p = Json(value.toString())
        val url = p.gotString("url")
        // typeID is passed through to postFile with the chosen file, and selectType picks the
        // capture source below.
        val typeId = p.gotInt("typeID")
        val selectType = p.gotInt("selectType")
        activity.runOnUiThread {
            // Capture starts only inside the callback given to scalePhoto for the page's url, so
            // nothing opens until that callback runs.
            scalePhoto(activity, url) {
                // Shared by all three capture sources: the local path is uploaded with postFile
                // and the resulting string goes back to the page.
                val call: (String) -> Unit = {
                    LoeLogger.d(it)
                    postFile(activity as BaseView, typeId, it) {
                        handler.complete(it)
                    }
                }
                // 1 opens the system camera, 2 opens the album, and any other value, including a
                // missing field, shows the reusable photo dialog.
                when (selectType) {
                    1 -> {
                        LoeCamera.takePhotoSysCamera(activity as FragmentActivity, PhotoConfig(), call)
                    }

                    2 -> {
                        LoeCamera.takePhotoAlbum(activity, PhotoConfig(), call)
                    }

                    else -> {
                        photoDialog.setOnPathCallback(call).show()
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun takeCardPhoto(value: Any, handler: CompletionHandler<String>) {
        val p = Json(value.toString())
        val url = p.gotString("url")
        val typeId = p.gotInt("typeID")
        val sourceType = p.gotString("sourceType")
        val sampleUrl = p.gotString("sampleUrl")
        val sampleText = p.gotString("sampleText")
        activity.runOnUiThread {
            scalePhoto(activity, url) {
                // A null or empty sampleText passes null to the dialog, and the picked path is
                // sent with typeId and sourceType to apiMain.certificate, whose response string is
                // returned to the page.
                cardPhotoDialog.text(if (sampleText.isNullOrEmpty()) null else sampleText).setOnPathCallback {
                    okSuccess(apiMain.certificate(typeId, it, sourceType), activity as BaseView?) {
                        handler.complete(it.string)
                    }
                }.show()
                // The sample image area is hidden when sampleUrl is empty and shown otherwise,
                // before the branches below fill it.
                cardPhotoDialog.imageView.visibility = if (sampleUrl.isNotEmpty()) View.VISIBLE else View.GONE
                val imageView = cardPhotoDialog.imageView
                when {
                    // Absolute http or file URLs load as given, and KtImageView also records them
                    // as a path or URL string before Glide loads the image.
                    sampleUrl.startsWith("http") || sampleUrl.startsWith("file:") -> {
                        if (imageView is KtImageView) {
                            if (sampleUrl.startsWith("file:")) {
                                imageView.setPathString(sampleUrl)
                            } else {
                                imageView.setUrlString(sampleUrl)
                            }
                        }
                        Glide.with(imageView).setDefaultRequestOptions(GLIDE_OPTION).load(sampleUrl).dontAnimate().placeholder(R.mipmap.kt_default_load)
                            .error(R.mipmap.kt_default_error).into(imageView)
                    }

                    sampleUrl.startsWith("/") -> {
                        // A root-relative sample is joined to KtUi.baseUrl, e.g. "/img/a.png"
                        // becomes baseUrl + "/img/a.png".
                        val url = KtUi.baseUrl + sampleUrl
                        if (imageView is KtImageView) {
                            if (url.startsWith("file:")) {
                                imageView.setPathString(url)
                            } else {
                                imageView.setUrlString(url)
                            }
                        }
                        Glide.with(imageView).setDefaultRequestOptions(GLIDE_OPTION).load(url).dontAnimate().placeholder(R.mipmap.kt_default_load)
                            .error(R.mipmap.kt_default_error).into(imageView)
                    }

                    sampleUrl.startsWith("#") -> {
                        try {
                            // A value starting with "#" is used as a solid color, and one that
                            // Color.parseColor rejects falls back to fully transparent.
                            imageView.setImageDrawable(ColorDrawable(Color.parseColor(sampleUrl)))
                        } catch (e: Exception) {
                            imageView.setImageDrawable(ColorDrawable(Color.parseColor("#00000000")))
                        }
                    }

                    else -> {
                        try {
                            // Any other value is taken as a mipmap resource name in the app
                            // package, and a failed lookup is silently ignored.
                            imageView.setImageResource(imageView.context.resources.getIdentifier(sampleUrl, "mipmap", imageView.context.packageName))
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun takeFile(value: Any, handler: CompletionHandler<String>) {
        val p = Json(value.toString())
        val takeType = p.gotString("fileType")
        val typeId = p.gotInt("typeID")
        activity.runOnUiThread {
            // The file picker opens only after the file permission request grants access.
            PermissionUtil.requestFilePermission(activity) {
                FileUtil.takeFile(activity, takeType) {
                    LoeLogger.d(it)
                    // The returned fileName is taken from the local path, or from the uploaded url
                    // when the local path is empty, and is sent with the url as JSON.
                    postFile(activity as BaseView, typeId, it) { url ->
                        handler.complete(Json().put("fileName", HttpFileUtil.getUrlNameExt(if (it.isEmpty()) url else it)).put("url", url).toString())
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun hideKeyboard(value: Any) {
        activity.runOnUiThread {
            activity.hideSoft()
        }
    }

    @JavascriptInterface
    fun appInfo(value: Any): String {
        // Returns a fixed app description plus device maker, model and OS release, serialized with
        // four-space indentation.
        return Json()
            .put("version", "0.0.13")
            .put("code", 100)
            .put("release", true)
            .put("platform", "android")
            .put("model", Build.MANUFACTURER + " " + Build.MODEL)
            .put("sysVersion", Build.VERSION.RELEASE)
            .toString(4)
    }

    @JavascriptInterface
    fun userInfo(value: Any): String {
        return SpCache.getUserInfoData()
    }

    @JavascriptInterface
    fun logNet(value: Any) {
        val j = Json(value.toString())
        // The log tag is built from "type" uppercased, or "NON" when absent, e.g. type "post"
        // gives "【WEB_POST】" before the url.
        LoeLogger.net("【WEB_${j.gotString("type", "NON").uppercase(Locale.getDefault())}】" + j.gotString("url"), j.gotString("params"), j.gotString("headers"), j.gotString("result"))
    }

    @JavascriptInterface
    fun scanQr(value: Any, handler: CompletionHandler<String>) {
        activity.runOnUiThread {
            LoeScan.scan(activity as FragmentActivity) {
                handler.complete(it)
            }
        }
    }

    @JavascriptInterface
    fun takeAddress(value: Any, handler: CompletionHandler<String>) {
        activity.runOnUiThread {
            // The location permission is requested in forced mode, and the picker opens only once
            // it is granted.
            PermissionUtil.requestForce(activity, PermissionUtil.LOCATION, "定位", null) {
                // isConfirm is passed to the picker, and only an OK result produces an answer,
                // built from its coordinates, description, region names and code.
                val intent = (activity as BaseView).start(SelectLocationActivity::class).putExtra("isConfirm", true)
                intent.onResultOk {
                    handler.complete(
                        Json().put("latitude", it.getDouble("latitude"))
                            .put("longitude", it.getDouble("longitude"))
                            .put("desc", it.getString("desc"))
                            .put("province", it.getString("province"))
                            .put("city", it.getString("city"))
                            .put("district", it.getString("district"))
                            .put("code", it.getString("code")).toString()
                    )
                }
            }
        }
    }

    @JavascriptInterface
    fun faceVerify(value: Any, handler: CompletionHandler<String>) {
        activity.runOnUiThread {
            // The SDK is installed before its meta info is read, because that info is sent to the
            // server to get a certify id.
            IdentityPlatform.getInstance().install(activity)
            // A failed request answers the page with an empty string, and so do an unsuccessful
            // response and a failed face check.
            val observer = apiMain.certifyIdFromServer().param(Json(IdentityPlatform.getMetaInfo(activity))).error {
                handler.complete("")
            }.ok {
                if (it.success) {
                    val certifyId = it.string
                    // The certify id from the server is given back to the page only when the face
                    // check passes, and the callback returns true.
                    IdentityPlatform.getInstance().faceVerify(certifyId, null) {
                        // 1000 means the verification passed
                        if (1000 == it.code) {
                            handler.complete(certifyId)
                        } else {
                            handler.complete("")
                        }
                        true
                    }
                } else {
                    handler.complete("")
                }
            }
            // The request built above goes to okSuccess with an empty success block, because all
            // result handling already lives in the error and ok blocks.
            okSuccess(observer, activity as BaseView?) {}
        }
    }

}
