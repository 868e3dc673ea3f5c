package com.ld.technology.chain.dynamic

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ld.technology.chain.R
import com.ld.technology.chain.api.BASE_URL
import com.ld.technology.chain.lib.Url
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import org.json.JSONObject

/**
 * The app's web pages (extra "url"; every http link opened with openPage): Android's WebView with
 * the JsApi bridge, titled by the page.
 */
class X5WebActivity : BaseActivity() {
    private val url by intentStringExtra("url")

    /** closePage/closeToPage of JsApi find a web page by its address. */
    override val path: String get() = Url(url).autoPath

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val titleView = findViewById<KtTitleView>(R.id.titleView)
        findViewById<WebView>(R.id.webView).apply {
            initWeb(activity) { titleView.textTitle.text = it }
            loadUrl(this@X5WebActivity.url)
        }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}

/**
 * Loads Android's WebView once up front (as X5 loaded its core), so the first web page opens quickly.
 */
fun Activity.initX5() {
    WebView(this).destroy()
}

/**
 * JavaScript, storage and in-page links on; with an activity, a page of the app's server reaches JsApi through
 * `_dsbridge.call(name, '{"data": …, "_dscbstub": "<callback>"}')`, which returns `{"code": 0, "data": …}`;
 * answers that come later are passed to `window[<callback>](value)`.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
fun WebView.initWeb(activity: BaseActivity?, onTitle: ((String) -> Unit)? = null) {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    val bridge = activity?.let { JsBridge(JsApi(it), this) }
    webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            bridge?.page = url ?: ""
        }
    }
    webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String?) {
            onTitle?.invoke(title ?: "")
        }
    }
    if (bridge != null) addJavascriptInterface(bridge, "_dsbridge")
}

private class JsBridge(val api: JsApi, val web: WebView) {
    /** The address of the page shown, set as it starts loading. */
    @Volatile
    var page = ""

    private fun origin(url: String) = Uri.parse(url).run { "$scheme://$authority" }

    @JavascriptInterface
    fun call(name: String, args: String): String {
        // only pages from the app's own server (same scheme, host and port) reach the app
        if (origin(page) != origin(BASE_URL)) return Json().put("code", -1).put("data", "no access").toString()
        val json = Json(args)
        val value = json.opt("data")?.toString() ?: ""
        val callback = json.gotString("_dscbstub")
        val method = api.javaClass.methods.firstOrNull { it.name == name && it.isAnnotationPresent(JavascriptInterface::class.java) }
            ?: return Json().put("code", -1).put("data", "no method $name").toString()
        val data = if (method.parameterTypes.size == 2) {
            method.invoke(api, value, object : CompletionHandler<String> {
                override fun complete(value: String) {
                    web.post { web.evaluateJavascript("window['$callback'] && window['$callback'](${JSONObject.quote(value)})", null) }
                }
            })
        } else {
            method.invoke(api, value)
        }
        return Json().put("code", 0).put("data", data ?: "").toString()
    }
}
