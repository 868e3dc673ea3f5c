/*
 * Shows a two-button screen that toasts the "name" extra when created and any message received by
 * onBus; Cancel closes the activity and OK calls ok.
 */
package com.ld.technology.chain.ui.demo

import android.os.Bundle
import android.widget.Button
import com.ld.technology.chain.R
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_view.setDelayClickListener

class DemoActivity : BaseActivity() {
    /**
     * Read lazily on first use in onCreate, when the intent is available; a missing extra becomes
     * an empty string.
     */
    private val name by lazy {
        intent.getStringExtra("name") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.demo_activity_button)
        initData()
        initEvent()
        toast(name)
    }

    override fun onBus(msg: String) {
        toast(msg)
    }

    override fun initData() {

    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonCancel).setDelayClickListener {
            finish()
        }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
    }

    private fun ok() {
        
    }

}
