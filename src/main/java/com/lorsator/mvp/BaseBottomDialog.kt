/*
 * Wraps a Material BottomSheetDialog so that a subclass, or the create factory, only has to supply
 * the onView block that builds the content. The content is set up lazily on the first show: the
 * layout is set, backgrounds are cleared, the sheet is forced open, and the window's decor view is
 * stored as rootView before onView runs once. onShow then runs on every show. The listener setters
 * return this so calls can be chained.
 */
package com.lorsator.mvp

import android.app.Activity
import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorsator.mvp.initer.BaseLoading
import com.lorsator.mvp.initer.BaseToast
import kotlin.jvm.JvmStatic

abstract class BaseBottomDialog(protected val activity: Activity, private val resId: Int) : BaseView {

    override val root: Activity
        get() = activity

    protected val dialog: BottomSheetDialog = BottomSheetDialog(activity)

    /**
     * Forwards to the dialog at once, so it may be set before or after the first show.
     */
    var cancelable: Boolean = true
        set(cancelable) {
            field = cancelable
            dialog.setCancelable(cancelable)
        }

    var canceledOnTouchOutside: Boolean = true
        set(canceledOnTouchOutside) {
            field = canceledOnTouchOutside
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }

    private var onConfirm: ((dialog: DialogInterface) -> Unit)? = null
    override val toast: BaseToast = BaseToast(activity)
    override val loading: BaseLoading = BaseLoading(activity)

    /**
     * Assigned only during the first show, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: ViewGroup

    protected var isInit = false

    // Function forms that subclasses call; own JVM names keep them apart from the property accessors.
    @JvmName("isInitDone")
    protected fun isInit(): Boolean = isInit

    @JvmName("rootViewOf")
    fun getRootView(): ViewGroup = rootView

    @JvmName("activityOf")
    protected fun getActivity(): Activity = activity

    companion object {
        @JvmStatic
        fun create(
            activity: Activity,
            @LayoutRes resId: Int,
            onView: (rootView: ViewGroup) -> Unit
        ): BaseBottomDialog {
            // Anonymous subclass that hands rootView to the caller's lambda as its onView step.
            return object : BaseBottomDialog(activity, resId) {
                override fun ViewGroup.onView() {
                    onView.invoke(this)
                }
            }
        }
    }

    abstract fun ViewGroup.onView()

    open fun ViewGroup.onShow() {}

    fun show() {
        // Calling show while the dialog is already visible does nothing, so onShow is not
        // repeated.
        if (!dialog.isShowing) {
            if (!isInit) {
                dialog.setContentView(resId)
                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)
                    ?.setBackgroundResource(android.R.color.transparent)
                // If the sheet view is missing, the !! throws and the error is only logged, and
                // the dialog still shows.
                try {
                    val behavior = BottomSheetBehavior.from(
                        dialog.window?.findViewById<View>(
                            R.id.design_bottom_sheet
                        )!!)
                    behavior.skipCollapsed = true
                    behavior.peekHeight = 3000
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                } catch (e: Exception) {
                    Log.e("AndroidRuntime", "" + e)
                }
                // The decor view, not the inflated layout, becomes rootView.
                val rootView = dialog.window?.decorView as ViewGroup
                this.rootView = rootView
                rootView.setPadding(0, 0, 0, 0)
                isInit = true
                this.rootView.onView()
            }
            dialog.show()
            rootView.onShow()
        }
    }

    fun cancel(){
        dialog.cancel()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Replaces any cancel listener, so a later setOnCancelListener call drops this one, and the
     * reverse.
     */
    fun setCancelAfterDismiss() {
        dialog.setOnCancelListener{ dismiss() }
    }

    fun setOnDismissListener(on: (dialog: DialogInterface) -> Unit): BaseBottomDialog {
        dialog.setOnDismissListener{ on(it) }
        return this
    }

    fun setOnCancelListener(on: (dialog: DialogInterface) -> Unit): BaseBottomDialog {
        dialog.setOnCancelListener{ on(it) }
        return this
    }

    fun setOnConfirmListener(on: (dialog: DialogInterface) -> Unit): BaseBottomDialog {
        onConfirm = on
        return this
    }

    /**
     * Does nothing when no callback was set, and it never closes the dialog itself.
     */
    fun confirm() {
        onConfirm?.invoke(dialog)
    }

}
