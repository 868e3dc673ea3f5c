/*
 * Supplies a fragment that inflates demo_fragment and does nothing further once created.
 */
package com.ld.technology.chain.ui.demo

import android.os.Bundle
import com.ld.technology.chain.R
import com.lorsator.mvp.BaseFragment

class DemoFragment : BaseFragment() {
    override fun getLayout() = R.layout.demo_fragment

    override fun onCreated(savedInstanceState: Bundle?) {
    }
}
