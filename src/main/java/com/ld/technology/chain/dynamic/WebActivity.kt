/*
 * Shows a web page in a WebView under a title bar that holds the "name" extra; back steps through
 * the page history before it closes the activity.
 */
package com.ld.technology.chain.dynamic

import android.os.Bundle
import android.webkit.WebView
import com.ld.technology.chain.R
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra

/**
 * A plain web page (the protocols): extras "name" (the title) and "url".
 */
class WebActivity : BaseActivity() {
    private val name by intentStringExtra("name")
    private val url by intentStringExtra("url")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<KtTitleView>(R.id.titleView).textTitle.text = name
        findViewById<WebView>(R.id.webView).apply {
            // Without an activity, initWeb attaches no JsApi bridge and no title callback, so the
            // page's own title never replaces the extra.
            initWeb(null)
            loadUrl(this@WebActivity.url)
        }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
