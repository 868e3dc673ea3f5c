/*
 * Starts an activity for a result and delivers that result to a Kotlin callback, so the caller
 * does not need to override onActivityResult. startResult finds or adds a headless ResultFragment
 * under TAG in the host's fragment manager. It stores the callback on that fragment and launches
 * the intent from it with request code 14. When the result returns, the fragment wraps the code
 * and data in a ResultBean, invokes the callback once and then clears it.
 */
package com.lorsator.mvp.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import java.io.Serializable

/*
1.限制
activity 必须是FragmentActivity、AppCompatActivity
2.代码细节
    无ui界面，基于fragment
    fragment：
        添加后，在未销毁之前，始终可以识别到
*/

object ResultUtil {
    private const val TAG = "ResultUtil"

    @JvmStatic
    fun startResult(
        activity: Activity,
        cls: Class<*>,
        onResult: ((resultBean: ResultBean) -> Unit)? = null) {
        startResult(activity, Intent(activity, cls), onResult)
    }

    @JvmStatic
    fun startResult(
        activity: Activity,
        intent: Intent,
        onResult: ((resultBean: ResultBean) -> Unit)? = null) {

        // Only FragmentActivity hosts have a support fragment manager; for any other activity an
        // error is logged, nothing is launched and the callback is never invoked.
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.let {
                var fragment = it.findFragmentByTag(TAG) as? ResultFragment
                if (fragment == null) {
                    fragment = ResultFragment()
                    // Committed synchronously so the fragment is attached before
                    // startActivityForResult below, which fails on a fragment not yet added to a
                    // host.
                    it.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
                }
                // The single shared fragment holds one callback, so each call replaces the
                // previous one and only the most recent is invoked.
                fragment.onResult = onResult
                fragment.startActivityForResult(intent, 14)
            }
        } else {
            Log.e("Runtime-$TAG", "请传入FragmentActivity")
        }
    }

    class ResultFragment : Fragment() {
        var onResult: ((resultBean: ResultBean) -> Unit)? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Keeps the fragment and its callback across configuration changes of the host.
            retainInstance = true
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            when (requestCode) {
                14 -> {
                    onResult?.invoke(ResultBean(resultCode, data))
                    // Cleared so a stale callback does not fire for a later result.
                    onResult = null
                }
            }
        }
    }

    class ResultBean(
        var code: Int,
        var data: Intent?) {
        val isOk: Boolean
            get() = code == Activity.RESULT_OK

        // Also called as a function; its own JVM name keeps it apart from the property getter.
        @JvmName("isOkOf")
        fun isOk(): Boolean = isOk

        fun ok(on: () -> Unit): ResultBean {
            if (isOk) on()
            return this
        }

        /**
         * Runs for every code other than RESULT_OK, such as RESULT_CANCELED or RESULT_FIRST_USER;
         * ok and cancel both return this so they can be chained.
         */
        fun cancel(on: () -> Unit): ResultBean {
            if (!isOk) on()
            return this
        }

        val uri: Uri?
            get() = data?.data
        /**
         * Returns default when there is no result Intent or the extra is absent.
         */
        fun getString(key: String, default: String = ""): String {
            return data?.getStringExtra(key) ?: default
        }

        fun getInt(key: String, default: Int = 0): Int {
            return data?.getIntExtra(key, default) ?: default
        }

        fun getLong(key: String, default: Long = 0L): Long {
            return data?.getLongExtra(key, default) ?: default
        }

        fun getDouble(key: String, default: Double = 0.0): Double {
            return data?.getDoubleExtra(key, default) ?: default
        }

        fun getFloat(key: String, default: Float = 0f): Float {
            return data?.getFloatExtra(key, default) ?: default
        }

        fun getBoolean(key: String, default: Boolean = false): Boolean {
            return data?.getBooleanExtra(key, default) ?: default
        }

        fun getSerializable(key: String): Serializable? {
            return data?.getSerializableExtra(key)
        }
    }
}
