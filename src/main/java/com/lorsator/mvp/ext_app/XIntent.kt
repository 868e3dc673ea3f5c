/*
 * Intent for a target class, carrying a finish flag and result and after callbacks for its
 * launcher.
 */
package com.lorsator.mvp.ext_app

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorsator.mvp.util.ResultUtil

class XIntent(packageContext: Context, cls: Class<*>) : Intent(packageContext, cls) {

    var isFinish = false

    var onResult: ((ResultUtil.ResultBean) -> Unit)? = null

    var onAfter: ((Activity) -> Unit)? = null
}
