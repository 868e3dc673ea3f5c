package com.ld.technology.chain.dynamic

import android.os.Bundle
import android.webkit.WebView
import com.ld.technology.chain.R
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.BaseFragment

/**
 * A web tab of the main screen (argument "url"), with the JsApi bridge.
 */
class X5WebFragment : BaseFragment() {

    override fun getLayout() = R.layout.fragment_web

    override fun onCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<WebView>(R.id.webView).apply {
            initWeb(activity as? BaseActivity)
            loadUrl(arguments?.getString("url") ?: "")
        }
    }
}
