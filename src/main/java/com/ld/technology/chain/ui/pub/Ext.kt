/*
 * Uploads a local file for a BaseView. It checks that the path exists, shows a loading state, and
 * posts the file with its typeID to the UploadFile endpoint. The callback then gets the server's
 * string, or the user sees a toast with the error. The loading state is cancelled on both the
 * error and the ok paths. deleteFile makes no request and only runs its callback through delay(0).
 */
package com.ld.technology.chain.ui.pub

import com.ld.technology.chain.api.BASE_URL
import com.lorsator.http.LoeHttp
import com.lorsator.http.NetBean
import com.lorsator.http.callback.HttpCallBack
import com.lorsator.http.callback.HttpStringCallBack
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_java.delay
import java.io.File

fun BaseView.postFile(type: Int, path: String, callback: ((name: String) -> Unit)) {
    // Returns before showLoading, so this path has no loading state to cancel.
    if (!File(path).exists()) {
        toast("该文件无法访问或不存在\n请点击系统文件管理器选择")
        return
    }
    showLoading("上传中...")
    LoeHttp.post("${BASE_URL}/AppManageCommon/UploadFile")
            .param("typeID", type)
            .file("file", path)
            .error(object : HttpStringCallBack {
                override fun logic(string: String) {
                    cancelLoading()
                    toast(string)
                }
            })
            .ok(object : HttpCallBack {
                override fun result(netBean: NetBean) {
                    cancelLoading()
                    // Success passes netBean.string to the callback; failure shows netBean.msg
                    // instead.
                    if (netBean.success) {
                        callback(netBean.string)
                    } else {
                        toast(netBean.msg)
                    }
                }

            })
}

/** postFile called as a plain function with the view first. */
@JvmName("postFileOf")
fun postFile(view: BaseView, type: Int, path: String, callback: ((name: String) -> Unit)) = view.postFile(type, path, callback)

fun BaseView.deleteFile(id: String, callback: (() -> Unit)) {
    delay(0) {
        callback.invoke()
    }
}
