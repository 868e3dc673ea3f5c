/*
 * Popup with a save button that writes the image at a stored path to the album, shows a success or
 * failure toast and then closes. Callers set the path with setPath, which returns this so calls
 * can be chained, and position the popup with showCenter.
 */
package com.tencent.qcloud.tuicore.ui

import android.content.Context
import android.view.View
import com.lorsator.http.HttpFileUtil
import com.lorsator.http.callback.HttpBooleanCallBack
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.ext_app.px
import com.lorsator.mvp.ext_app.showToast
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.Popuper
import com.tencent.qcloud.tuicore.R

class PopupSaveImage(context: Context) : Popuper(context, R.layout.popup_save_image, -2, -2) {

    init {
        run {
            findViewById<KtTextView>(R.id.buttonSave).setDelayClickListener {
                HttpFileUtil.saveImageToAlbum(path, object : HttpBooleanCallBack {
                    override fun callback(success: Boolean) {
                        if (success) {
                            context.showToast("保存成功")
                        } else {
                            context.showToast("保存失败")
                        }
                        dismiss()
                    }
                })
            }
        }
    }

    /**
     * Read only when the button is clicked, so a setPath call made after construction still
     * applies.
     */
    private var path = ""

    fun setPath(path: String): PopupSaveImage {
        this.path = path
        return this
    }

    fun showCenter(view: View) {
        // The offset is relative to the anchor view, for example width 400 gives x = 200 - px(60)
        // and y = -px(35), which places the popup above the anchor.
        show(view, view.width / 2 - px(60), -px(35))
    }

}
