/*
 * A base page that builds the toast and loading helpers and sends its lifecycle, touch and bus
 * events to the global hook BaseIniter.onBaseView. onInit runs once, on the first onResume. The
 * page registers with EventBus in onCreate and unregisters in onDestroy. BusMessage events are
 * routed by path. Resources are wrapped in DpiResources when a dpi is set.
 */
package com.lorsator.mvp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.lorsator.mvp.ext_app.setStatusText
import com.lorsator.mvp.initer.BaseIniter
import com.lorsator.mvp.initer.BaseLoading
import com.lorsator.mvp.initer.BaseToast
import com.lorsator.mvp.util.BusMessage
import com.lorsator.mvp.util.DpiResources
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 基类
 */
@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), BaseView {
    /**
     * Set to this in onCreate. Reading root, toast or loading before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: BaseActivity

    /**
     * 获取根对象
     */
    override val root: BaseActivity
        get() = activity

    private lateinit var mToast: BaseToast

    private lateinit var mLoading: BaseLoading

    override val toast: BaseToast
        get() = mToast

    override val loading: BaseLoading
        get() = mLoading

    /**
     * 初始化事件是否已经 初始化完成
     */
    protected var isInit: Boolean = false

    // Function forms that subclasses call; own JVM names keep them apart from the property accessors.
    @JvmName("activityOf")
    fun getActivity(): BaseActivity = activity

    @JvmName("isInitDone")
    protected fun isInit(): Boolean = isInit

    /** `start<X>()` form of [BaseView.start]. */
    inline fun <reified T : Activity> start(delay: Long = 0): Intent = start(T::class, delay)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The hook runs before super.onCreate, so it can act before the activity sets itself up.
        BaseIniter.onBaseView?.onCreatePre(this)

        super.onCreate(savedInstanceState)
        activity = this
        mToast = BaseToast(activity)
        mLoading = BaseLoading(activity)
        //修改状态栏字色
        setStatusText()

        BaseIniter.onBaseView?.onCreate(this)

        // A failed registration is caught and ignored so that creation still finishes.
        try {
            EventBus.getDefault().register(this)
        }catch (e: Throwable){
        }
    }

    override fun onResume() {
        super.onResume()
        BaseIniter.onBaseView?.onResume(this)

        // The flag stops onInit from running again on later resumes. onInit runs after onCreate
        // and after the hook's onResume.
        if(!isInit){
            onInit()
            isInit = true
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(ev!=null){
            // An exception from the hook is logged, and the event still reaches
            // super.dispatchTouchEvent.
            try {
                BaseIniter.onBaseView?.onTouchEvent(ev)
            }catch (e: Exception){
                Log.e("AndroidRuntime", ""+e)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 初始化 事件（只执行一次）
     */
    protected open fun onInit(){
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusMessage(message: BusMessage){
        // A message aimed at this page's path first runs the built-in commands, "closePage" and
        // "updatePage". An empty path goes to every registered page, but only to the hook and
        // onBus.
        if(message.path == path){
            //事件
            when (message.msg) {
                "closePage" -> finish() //尝试关闭页面
                "updatePage" -> loadData()            //尝试刷新页面
            }
            BaseIniter.onBaseView?.onBus(this, message.msg)
            onBus(message.msg)

        }else if(message.path==""){
            BaseIniter.onBaseView?.onBus(this, message.msg)
            onBus(message.msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        //通知BaseView的生命结束了
        BaseIniter.onBaseView?.onDestroy(this)
    }

    override fun getResources(): Resources {
        // When getDpi() is above 0, each call returns a new DpiResources wrapper. Otherwise the
        // default resources are returned.
        return if (DpiResources.getDpi() > 0) DpiResources(super.getResources()) else super.getResources()
    }
}
