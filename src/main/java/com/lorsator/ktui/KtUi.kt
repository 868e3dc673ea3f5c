/*
 * A process-wide singleton that maps string keys to generated view ids and holds app-wide
 * settings: a link-click callback, an image-open callback and a base URL. Ids come from a counter
 * that only rises, so each new key gets the next integer and a repeated key gets its stored id.
 */
package com.lorsator.ktui

import android.content.Context
import android.view.View

object KtUi {
    fun addId(sId: String, view: View) {
        view.id = getId(sId)
    }

    private var idCount = 100

    private val idMap = HashMap<String, Int>()

    /**
     * An unseen key bumps the counter before it is stored, so starting from 100 the first key gets
     * 101 and the next new key gets 102.
     */
    fun getId(sId: String): Int {
        val id = idMap[sId]
        id?.let {
            return it
        } ?: let {
            idCount++
            idMap[sId] = idCount
            return idCount
        }
    }

    /**
     * Only the map is emptied; idCount keeps its value, so ids issued after a clear don't reuse
     * earlier numbers.
     */
    fun clearId() {
        idMap.clear()
    }

    /**
     * The getter is renamed on the JVM so it does not clash with the explicit getOnLink() function
     * below.
     */
    @get:JvmName("onLink")
    var onLink: ((Context, String) -> Unit)? = null
        private set

    fun getOnLink(): (((Context, String) -> Unit)?) {
        return onLink
    }

    fun setOnLink(onLink: (Context, String) -> Unit) {
        this.onLink = onLink
    }

    fun openLink() {

    }

    /** The view is the receiver, so a one-argument lambda can read its context. */
    @get:JvmName("onImageOpen")
    @set:JvmName("onImageOpen")
    var onImageOpen: (KtImageView.(String) -> Unit)? = null

    fun getOnImageOpen(): (((KtImageView, String) -> Unit)?) {
        return onImageOpen
    }

    @Deprecated("请使用 setOnImageOpen(onOpen: (KtImageView, String) -> Unit) 方法，否则当前语句无效", ReplaceWith("setOnImageOpen(onOpen: (KtImageView, String) -> Unit)"), DeprecationLevel.ERROR)
    internal fun setOnImageOpen(onImageOpen: ((KtImageView, String) -> Unit)?) {
        this.onImageOpen = onImageOpen
    }

    fun setOnImageOpen(onOpen: (KtImageView, String) -> Unit) {
        onImageOpen = onOpen
    }

    var baseUrl = ""
}
