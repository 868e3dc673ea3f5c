/*
 * Wraps an AlertDialog so a subclass supplies only a layout resource and a ViewGroup.onView
 * extension that fills it, while BaseView gets the activity, toast and loading helpers. show()
 * opens the dialog, then sets up its window: content view, transparent background, full width,
 * gravity. It then hands the decor view to onView. Listener setters return the dialog for
 * chaining, and confirm() just runs the callback stored by setOnConfirmListener.
 */
package com.lorsator.mvp

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.lorsator.mvp.initer.BaseLoading
import com.lorsator.mvp.initer.BaseToast

/**
 *    Dialog 快速开发
 */
abstract class BaseDialog(protected val activity: Activity,private val resId: Int): BaseView {

    protected val dialog:AlertDialog

    init {
        dialog = AlertDialog.Builder(activity).create()
    }

    /**
     * Null until setOnConfirmListener is called; confirm() then does nothing.
     */
    private var onConfirm:((dialog: DialogInterface)->Unit)? = null

    override val root: Activity
        get() = activity

    private val mToast:BaseToast = BaseToast(activity)

    override val toast: BaseToast
        get() = mToast

    private val mLoading: BaseLoading = BaseLoading(activity)

    override val loading: BaseLoading
        get() = mLoading

    lateinit var rootView:ViewGroup

    /**
     * Each assignment is forwarded to the dialog at once, so it works before or after show().
     */
    var cancelable:Boolean = true
        set(value) {
            field = value
            dialog.setCancelable(field)
        }

    var canceledOnTouchOutside:Boolean = true
        set(value) {
            field = value
            dialog.setCanceledOnTouchOutside(value)
        }

    // Function forms that subclasses call; own JVM names keep them apart from the property accessors.
    @JvmName("setCanceledOnTouchOutsideOf")
    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
    }

    @JvmName("dialogOf")
    protected fun getDialog(): AlertDialog = dialog

    val window:Window?
        get() = dialog.window

    val isShowing:Boolean
        get() = dialog.isShowing

    abstract fun ViewGroup.onView()

    fun show(gravity:Int = Gravity.CENTER){
        try {
            if (!dialog.isShowing){
                // The window is set up after show() because AlertDialog installs its own content
                // while showing, and the setContentView call below must replace it.
                dialog.show()
                if (window != null){
                    window?.setContentView(resId)
                    window?.setBackgroundDrawableResource(android.R.color.transparent)
                    // AlertDialog may set this flag, which keeps the soft keyboard away from text
                    // fields in the custom layout.
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                    window?.setGravity(gravity)
                    // rootView is first assigned here, so reading it before the first show()
                    // throws.
                    rootView = window?.decorView as ViewGroup
                    rootView.setPadding(0,0,0,0)
                    rootView.onView()
                }
            }
        }catch (e:Exception){
            // Any failure while showing, such as a finished activity, is logged and swallowed, so
            // show() never throws.
            Log.e("AndroidRuntime","$e")
        }
    }

    fun cancel(){
        dialog.cancel()
    }

    fun dismiss(){
        dialog.dismiss()
    }

    fun setAnimation(resId: Int = R.style.dialogAnimation){
        window?.setWindowAnimations(resId)
    }

    fun setDimAmount(amount:Float = 0.4f){
        window?.setDimAmount(amount)
    }

    /**
     * 设置为取消后即销毁
     */
    fun setCancelAfterDismiss(){
        // The dialog holds one cancel listener, so this and setOnCancelListener replace each
        // other.
        dialog.setOnCancelListener { dismiss() }
    }

    fun setOnDismissListener(on:(dialog: DialogInterface)->Unit):BaseDialog{
        dialog.setOnDismissListener {
            on(it)
        }
        return this
    }

    fun setOnCancelListener(on:(dialog: DialogInterface)->Unit):BaseDialog{
        dialog.setOnCancelListener {
            on(it)
        }
        return this
    }

    /**
     * 设置点击确定监听
     */
    fun setOnConfirmListener(on:(dialog: DialogInterface)->Unit):BaseDialog{
        onConfirm = on
        return this
    }

    /**
     * 触发确定监听
     */
    fun confirm(){
        onConfirm?.invoke(dialog)
    }

    companion object{
        @JvmStatic
        fun create(activity: Activity, resId: Int, onView:(viewGroup:ViewGroup)->Unit):BaseDialog{
            // The anonymous subclass passes its ViewGroup receiver to the lambda as a plain
            // argument.
            return object : BaseDialog(activity,resId){
                override fun ViewGroup.onView() {
                    onView(this)
                }
            }
        }
    }

}
