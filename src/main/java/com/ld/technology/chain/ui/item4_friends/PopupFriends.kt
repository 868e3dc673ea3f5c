/*
 * Shows a small popup with hide and delete buttons. Callers register callbacks through the
 * chaining setters and then call showCenter. Each button runs its callback, if one is set, and
 * then dismisses the popup.
 */
package com.ld.technology.chain.ui.item4_friends

import android.content.Context
import android.view.View
import com.ld.technology.chain.R
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.ext_app.px
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.Popuper

class PopupFriends(context: Context) : Popuper(context, R.layout.popup_friends, -2, -2) {

    /**
     * The click lambdas read onHide and onDelete only when a button is tapped, so the setters can
     * be called after construction.
     */
    init {
        run {
            findViewById<KtTextView>(R.id.buttonHide).setDelayClickListener {
                onHide?.invoke()
                dismiss()
            }
            findViewById<KtTextView>(R.id.buttonDelete).setDelayClickListener {
                onDelete?.invoke()
                dismiss()
            }
        }
    }

    private var onDelete: (() -> Unit)? = null
    fun setonDelete(onDelete: () -> Unit): PopupFriends {
        this.onDelete = onDelete
        return this
    }

    private var onHide: (() -> Unit)? = null
    fun setOnHide(onHide: () -> Unit): PopupFriends {
        this.onHide = onHide
        return this
    }

    /**
     * Anchors the popup to the view with an x offset of view.width / 2 - px(60) and a y offset of
     * -px(35). For a 300-wide view, x is 150 - px(60).
     */
    fun showCenter(view: View) {
        show(view, view.width / 2 - px(60), -px(35))
    }

}
