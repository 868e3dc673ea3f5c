package com.ld.technology.chain.lib

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorsator.ktui.GLIDE_OPTION

object ImageLoader {

    /** Shows a frame of the video at url (e.g. "file:///…/a.mp4") as its thumbnail. */
    fun displayVideoImage(imageView: ImageView, url: String) {
        Glide.with(imageView).setDefaultRequestOptions(GLIDE_OPTION).load(url).into(imageView)
    }
}
