/*
 * Shows a bottom sheet that lists the entries of LoeLogger.environmentList and passes the tapped
 * entry to a callback supplied by the caller. show saves the callback, sets up the layout and
 * transparent backgrounds only on the first call, then shows the dialog and calls onShow. onShow
 * attaches a new adapter and click handlers on every show. Tapping a row calls the callback and
 * then dismisses the sheet, while Cancel only dismisses it.
 */
package com.lorsator.logger

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetDialog

class LoggerEnvironmentDialog(private val activity: FragmentActivity) {


    private val dialog: BottomSheetDialog = BottomSheetDialog(activity)
    /**
     * Keeps setContentView and the background changes to a single run across repeated show calls.
     */
    private var isInit = false
    private lateinit var rootView: ViewGroup
    private var onSelect: ((Bean) -> Unit)? = null

    fun show(onSelect: (Bean) -> Unit) {
        // The callback is replaced even when the sheet is already showing, so a selection goes to
        // the most recent caller.
        this.onSelect = onSelect
        if (!dialog.isShowing) {
            val window = dialog.window
            if (!isInit && window != null) {
                dialog.setContentView(R.layout.logger_environment_dialog)
                window.setBackgroundDrawableResource(android.R.color.transparent)
                val delegate = dialog.delegate
                val bottomSheetDialog = delegate.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.setBackgroundResource(android.R.color.transparent)
                }
                // The decor view holds the whole dialog hierarchy, so onShow's findViewById calls
                // can reach the list and the cancel button.
                rootView = window.decorView as ViewGroup
                rootView.setPadding(0, 0, 0, 0)
                isInit = true
            }
            dialog.show()
            onShow()
        }
    }

    private fun onShow() {
        // A new adapter is made on each show, so the rows match environmentList as it is at that
        // moment.
        rootView.findViewById<ListView>(R.id.listView).adapter =
            LoggerEnvironmentAdapter(activity, LoeLogger.environmentList)
        rootView.findViewById<ListView>(R.id.listView).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Here position indexes the same list the adapter was built from, so row 2
                    // yields environmentList[2].
                    val bean = LoeLogger.environmentList[position]
                    onSelect?.invoke(bean)
                    dialog.dismiss()
                }
            }
        rootView.findViewById<TextView>(R.id.buttonCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

    }

    class Bean(var name: String, var type: String)


}
