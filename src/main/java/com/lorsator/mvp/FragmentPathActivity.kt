/*
 * Hosts a fragment chosen at runtime: it maps the intent's "fragPath" extra to a Fragment class
 * through LoeRouter, creates it with the intent extras as arguments, and adds it into viewContent.
 */
package com.lorsator.mvp

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.lorsator.mvp.ext_app.addFragment
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.util.LoeRouter
import kotlinx.android.synthetic.main.activity_fragment_path.*

class FragmentPathActivity : BaseActivity() {
    val fragPath by intentStringExtra("fragPath")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_path)
        try {
            val fragment: Class<Fragment> = LoeRouter.getFragment(fragPath)
            // newInstance needs a public no-argument constructor, otherwise it throws and the
            // catch below handles it.
            val instance = fragment.newInstance().apply {
                arguments = intent.extras
            }
            addFragment(viewContent, instance)
        } catch (e: Exception) {
            // Failures are only logged, so the activity stays open with its layout but no
            // fragment.
            Log.e("AndroidRuntime","${e}")
        }
    }
}
