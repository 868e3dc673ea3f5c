/*
 * Callback interface whose hooks all have empty default bodies, so implementers override only the
 * ones they need.
 */
package com.lorsator.mvp.initer

import android.app.Activity
import android.view.MotionEvent

interface OnBaseView {
    fun onCreatePre(activity: Activity) {}
    fun onCreate(o: Any) {}
    fun onResume(o: Any) {}
    fun onDestroy(o: Any) {}
    fun onBus(o: Any, msg: String) {}

    fun onTouchEvent(ev: MotionEvent) {}
}
