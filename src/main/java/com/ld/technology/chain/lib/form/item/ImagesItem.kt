/*
 * Wraps a PostImageView as a form item. createView sets its info, delete, play, count and
 * upload-type options and attaches it with fixed margins. onData loads an image array from JSON,
 * and getValue turns the view's data into a string. createView must run first.
 */
package com.ld.technology.chain.lib.form.item

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.ld.technology.chain.lib.form.FormItem
import com.ld.technology.chain.lib.form.setMargin
import com.ld.technology.chain.ui.pub.PostImageView
import com.lorsator.json_ext.gotArray
import org.json.JSONObject

class ImagesItem(id: String = "") : FormItem<PostImageView>(id) {

    var marginTop: Int? = null
    var marginBottom: Int? = null
    var textDataId = ""
    var isPlay = false
    var isDelete = true
    var maxCount = 99
    var uploadType = 1

    override fun createView(context: Context, parent: LinearLayout): PostImageView {
        formView = PostImageView(context)
        formView.isInfo = isInfo
        formView.isDelete = isDelete
        formView.isPlay = isPlay
        formView.maxCount = maxCount
        formView.type = uploadType
        formView.visibility = if (visible) View.VISIBLE else View.GONE
        parent.addView(formView)
        // The left and right margins are fixed at 14. Top adds 5 to marginTop and bottom adds 15
        // to marginBottom, so null and 10 give a top of 5 and a bottom of 25.
        formView.setMargin(
            14,
            (marginTop ?: 0) + 5,
            14,
            (marginBottom ?: 0) + 15
        )
        return formView
    }

    override fun onData(data: JSONObject) {
        // The array key falls back to the item id when textDataId is empty.
        formView.setData(data.gotArray(if (textDataId.isEmpty()) id else textDataId))
    }

    override fun getValue(): String {
        return formView.data.toString()
    }
}
