/*
 * Shows a grid of video entries, held as a JSON array of URL strings, with a trailing add tile
 * that records a new video when tapped. The entries live only in the adapter's list as PostImgBean
 * items. setData fills that list from JSON, getData reads the URLs back, and the click listeners
 * wired in onCreate insert, replace or remove items in place. Recording, uploading and deleting go
 * through the hosting BaseActivity, so the view's context must be one. The isInfo flag switches to
 * a read-only mode with no add tile and no delete buttons, and shows an empty view when there is
 * nothing to show.
 */
package com.ld.technology.chain.ui.pub

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.setUrl
import com.lorsator.camera.LoeCamera
import com.lorsator.json_ext.toJsonArray
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.addDelayItemClickListener
import com.lorsator.mvp.ext_app.addOnItemChildClickListener
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_view.addOnClickView
import com.lorsator.mvp.list.QuickAdapter
import kotlinx.android.synthetic.main.item_post_video.view.*
import kotlinx.android.synthetic.main.view_post.view.*
import org.json.JSONArray

class PostVideoView : LinearLayout {

    private var isInfo: Boolean = false// 是否是详情，详情不可编辑
    private var isDelete: Boolean = true// 是否可删除
    private var isPlay: Boolean = true// 是否可播放
    /**
     * Caps the number of video entries; once it is reached the add tile is dropped, so the adapter
     * holds at most maxCount items.
     */
    private var maxCount: Int = 99

    private class PostImgBean(var isAdd: Boolean = true, var id: String = "", var url: String = "") {
        var path = ""
    }

    /**
     * Without attributes init never runs, so the list stays empty, with no add tile, until setData
     * is called.
     */
    constructor(context: Context) : super(context) {
        onCreate()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        onCreate()
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PostVideoView)
        init(context, typedArray)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        onCreate()
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.PostVideoView, defStyleAttr, 0
        )
        init(context, typedArray)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        onCreate()
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.PostVideoView, defStyleAttr, defStyleRes
        )
        init(context, typedArray)
    }

    /**
     * Reads attributes by index within the PostVideoView styleable: 0 is the span count (default
     * 4), 1 isDelete, 2 isInfo, 3 isPlay and 4 maxCount. The layout manager set here replaces the
     * 4-column one from onCreate, and the empty setData call puts up the lone add tile.
     */
    private fun init(context: Context, typedArray: TypedArray) {
        isInfo = typedArray.getBoolean(2, false)
        isDelete = typedArray.getBoolean(1, true)
        isPlay = typedArray.getBoolean(3, true)
        maxCount = typedArray.getInt(4, 99)
        val title =
            typedArray.getString(5) ?: ""
        val spanCount = typedArray.getInt(0, 4)
        typedArray.recycle()
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        setData(JSONArray())
    }

    /**
     * isInfo defaults to the current mode; passing a value changes the mode for later binds and
     * clicks as well.
     */
    fun setData(js: JSONArray, isInfo: Boolean = this.isInfo) {
        this.isInfo = isInfo
        viewEmpty?.isVisible = isInfo && js.length() == 0
        val list = mutableListOf<PostImgBean>()
        // Each entry must be a String; the first failed cast ends the loop silently, keeping only
        // the entries before it.
        runCatching {
            for (i in 0 until js.length()) {
                val s = js[i] as String
                list.add(PostImgBean(false, "", s))
            }
        }
        // With maxCount 3, two URLs give [a, b, add] while three give [a, b, c] with no add tile.
        if (list.size < maxCount && !isInfo) {
            list.add(PostImgBean())
        }
        adapter.setNewData(list)
    }


    fun getData(): JSONArray {
        // Only non-placeholder items contribute, in grid order; recorded videos yield their
        // uploaded url, never their local path.
        return adapter.data.filter { !it.isAdd }.map { it.url }.toJsonArray()
    }

    fun getDataString(): String {
        return getData().toString()
    }

    /**
     * Property initializers run before any secondary constructor body, so this adapter already
     * exists when onCreate attaches it.
     */
    private val adapter: QuickAdapter<PostImgBean> = createAdapter(R.layout.item_post_video) { holder, bean ->
        if (bean.isAdd) {
            buttonDelete?.isGone = true
            imageView.setImageResource(R.mipmap.icon_post_camera)
            imagePlay?.isGone = true
        } else {
            if (bean.path.isNotEmpty()) {
                imageView.setUrl(bean.path)
            } else {
                imageView.setUrl(bean.url)
            }
            imagePlay?.isGone = false
            // The button is registered only when editable, so its taps reach the child click
            // listener below.
            if (isInfo) {
                buttonDelete?.isGone = true
            } else {
                buttonDelete?.isGone = !isDelete
                holder.addOnClickView(buttonDelete)
            }
        }
    }

    private fun onCreate() {
        inflate(context, R.layout.view_post, this)

        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter

        // The item is removed only inside the deleteFile callback. Afterwards an add tile is
        // restored if the list is empty or the last item isn't one, so a full list regains the
        // tile after a single removal.
        recyclerView.addOnItemChildClickListener {
            val activity = context as BaseActivity
            adapter.getItem(it)?.run {
                activity.deleteFile(id) {
                    adapter.remove(it)
                    if (adapter.data.isEmpty() || !adapter.data[adapter.data.size - 1].isAdd) {
                        adapter.addData(PostImgBean())
                    }
                }
            }
        }

        recyclerView.addDelayItemClickListener {
            if (adapter.getItem(it)?.isAdd == true) {
                (context as BaseActivity).run {
                    // 视频
                    LoeCamera.takeVideo(this) { path ->
                        LoeLogger.d(path)
                        postFile(0, path) { url ->
                            val bean = PostImgBean(false, "", url)
                            bean.path = "file://$path"
                            // The new item takes the add tile's position and pushes the tile to
                            // the end. With maxCount 3, tapping index 2 of [a, b, add] gives [a,
                            // b, c, add], size 4, so index 3, the tile, is removed.
                            adapter.addData(it, bean)
                            if (adapter.data.size == maxCount + 1) {
                                adapter.remove(maxCount)
                            }
                        }
                    }
                }
            } else {
                if (isInfo || isPlay) {
                    if (context is Activity) {
                        val bean = adapter.getItem(it)
                    }
                } else {
                    // With playback off and not in info mode, tapping an entry records a
                    // replacement video that overwrites this same item in place and clears its id.
                    adapter.getItem(it)?.run item@{
                        (context as BaseActivity).run {
                            // 视频
                            LoeCamera.takeVideo(this) { path ->
                                LoeLogger.d(path)
                                postFile(0, path) { url ->
                                    this@item.id = ""
                                    this@item.url = url
                                    this@item.path = "file://$path"
                                    adapter.notifyItemChanged(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
