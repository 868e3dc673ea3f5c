package com.ld.technology.chain.ui.item4_friends.add

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

/** The view with this id, in the short form the friend pages use. */
fun <T : View> Activity.viewId(@IdRes id: Int): T = findViewById(id)
