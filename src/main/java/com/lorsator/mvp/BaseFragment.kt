/*
 * Base fragment that inflates the layout from getLayout, creates its toast and loading helpers
 * once the view exists, and passes lifecycle events both to the optional global hook in
 * BaseIniter.onBaseView and to overridable callbacks. The call order is onCreateView, then
 * onViewCreated (helpers, EventBus registration, onCreated), then onResume (onShow, then onInit
 * inside delay until isInit is true). While registered with the default EventBus, it handles each
 * BusMessage whose path matches its own.
 */
package com.lorsator.mvp

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.initer.BaseIniter
import com.lorsator.mvp.initer.BaseLoading
import com.lorsator.mvp.initer.BaseToast
import com.lorsator.mvp.util.BusMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment(), BaseView {
    protected var isInit = false
    private lateinit var mToast: BaseToast
    private lateinit var mLoading: BaseLoading
    protected lateinit var inflater: LayoutInflater


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Kept so subclasses can inflate further views after creation.
        this.inflater = inflater
        return inflater.inflate(getLayout(), container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers are lateinit and set only here, so reading toast or loading before
        // onViewCreated throws.
        mToast = BaseToast(activity!!)
        mLoading = BaseLoading(activity!!)
        BaseIniter.onBaseView?.onCreate(this)

        // Any registration failure is swallowed, so the view is still set up.
        runCatching {
            EventBus.getDefault().register(this)
        }

        onCreated(savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusMessage(message: BusMessage) {
        // Runs on the main thread. After "closePage" or "updatePage" is handled, every matching
        // message still reaches the global hook and then onBus.
        if (message.path != path) return

        when (message.msg) {
            "closePage" -> {
                finish(this@BaseFragment)
            }
            "updatePage" -> {
                loadData()
            }
        }

        BaseIniter.onBaseView?.onBus(this@BaseFragment, message.msg)
        onBus(message.msg)
    }


    override val root: Activity
        get() = activity!!

    override val toast: BaseToast
        get() = mToast

    override val loading: BaseLoading
        get() = mLoading


    /**
     * These calls use the default false, unlike the true passed from onResume and onPause.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            onHide()
        } else {
            onShow()
        }
    }

    override fun onResume() {
        super.onResume()
        BaseIniter.onBaseView?.onResume(this)
        onShow(true)

        // isInit becomes true only after onInit finishes inside delay.
        if (!isInit) {
            delay {
                onInit()
                isInit = true
            }
        }
    }


    override fun onPause() {
        onHide(true)
        super.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        BaseIniter.onBaseView?.onDestroy(this)
    }


    /** Layout resource inflated in [onCreateView]. */
    open fun getLayout(): Int {
        return -1
    }

    abstract fun onCreated(savedInstanceState: Bundle?)
    open fun onShow(isResume: Boolean = false) {}
    open fun onHide(isPause: Boolean = false) {}
    protected open fun onInit() {}
}
