package com.lorsator.mvp.util

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

/**
 * Confirm dialog: [show] runs its callback when the user confirms.
 */
class UIDialog(private val activity: Activity) {
    private var title = "提示"
    private var msg = ""

    fun title(title: String): UIDialog {
        this.title = title
        return this
    }

    fun msg(msg: String): UIDialog {
        this.msg = msg
        return this
    }

    fun show(onOk: (dialog: DialogInterface) -> Unit) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
            .setPositiveButton("确定") { dialog, _ -> onOk(dialog) }
            .setNegativeButton("取消", null)
            .show()
    }
}
