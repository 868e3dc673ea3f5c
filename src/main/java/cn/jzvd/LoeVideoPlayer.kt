package cn.jzvd

import android.content.Context

/**
 * The app's video player: plays a video (a url or a local path) full screen on Jzvd's standard player.
 */
object LoeVideoPlayer {
    fun play(context: Context, url: String, title: String, isLoop: Boolean) {
        val source = JZDataSource(url, title)
        source.looping = isLoop
        Jzvd.startFullscreenDirectly(context, JzvdStd::class.java, source)
    }
}
