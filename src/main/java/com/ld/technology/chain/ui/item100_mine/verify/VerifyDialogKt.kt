/*
 * Gate helpers that run a callback only when the cached user state allows it; otherwise they show
 * the verification dialog or open the settlement screen. The file name is fixed as VerifyDialogKt
 * for Java callers.
 */
@file:JvmName("VerifyDialogKt")

package com.ld.technology.chain.ui.item100_mine.verify

import android.app.Activity
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle0Activity
import com.lorsator.mvp.ext_app.start
import com.tencent.qcloud.tuicore.dao.SpCache

/**
 * When the user is not verified, ok is not run and VerifyDialog is shown instead.
 */
fun Activity.loadVerify(ok: (() -> Unit)? = null) {
    if (SpCache.isVerify) {
        ok?.invoke()
    } else {
        VerifyDialog(this).show()
    }
}


fun Activity.loadSettled(ok: (() -> Unit)? = null) {
    // Opens Settle0Activity unless the user is settled or the cached phone equals this fixed
    // number; in either of those cases ok runs.
    if (!SpCache.isSettled && SpCache.getPhone() != "13900000000") {
        start(Settle0Activity::class)
    } else {
        ok?.invoke()
    }
}

/** loadVerify called as a plain function with the activity first. */
@JvmName("loadVerifyOf")
fun loadVerify(activity: Activity, ok: (() -> Unit)? = null) = activity.loadVerify(ok)
