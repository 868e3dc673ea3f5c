/*
 * A grid of post images that can be shown read-only or edited, with a trailing add cell while
 * editing. Each constructor inflates the layout and wires the adapter and click listeners in
 * onCreate; the XML variants then read attributes in init and reset the list through setData.
 * Tapping the add cell opens TakePhotoDialog, uploads the picked file through activity.postFile
 * and inserts the returned url. Tapping an image opens a preview that, in edit mode, can replace
 * it. Removed or replaced urls collect in deleteArray, and getData returns the urls that remain.
 */
package com.ld.technology.chain.ui.pub

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.lorsator.camera.TakePhotoDialog
import com.lorsator.json_ext.JsonArray
import com.lorsator.json_ext.toJsonArray
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.addOnItemChildClickListener
import com.lorsator.mvp.ext_app.addOnItemClickListener
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_view.addOnClickView
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.setUrl
import com.ld.technology.chain.ui.dialog.scalePhoto
import org.json.JSONArray

class PostImageView : LinearLayout {
    var isInfo = false
    var isDelete = true
    var isPlay = false
    var maxCount = 99
    var type = 1
    /**
     * Lazy, so the cast to FragmentActivity only happens on the first tap that opens the picker.
     */
    private val photoDialog by lazy { TakePhotoDialog(context as FragmentActivity) }
    /**
     * Gets the url of every image removed by its delete button or replaced from the preview;
     * nothing here ever clears it.
     */
    var deleteArray = JsonArray()

    /**
     * The context must be a BaseActivity, because postFile is called on it; otherwise the cast
     * fails the first time an upload starts.
     */
    val activity: BaseActivity by lazy {
        context as BaseActivity
    }
    val adapter = createAdapter<PostImgBean>(R.layout.item_post_image) { holder, bean ->
        val v = this
        // The add cell always hides its delete button, whatever isInfo or isDelete say.
        if (bean.isAdd) {
            v.findViewById<KtImageView>(R.id.buttonDelete)?.visibility = View.GONE
            v.findViewById<KtImageView>(R.id.imageView).setImageResource(R.mipmap.icon_post_add)
        } else {
            if (bean.path.isNotEmpty()) {
                v.findViewById<KtImageView>(R.id.imageView).setUrl(bean.path)
            } else {
                v.findViewById<KtImageView>(R.id.imageView).setUrl(bean.url)
            }

            if (isInfo) {
                v.findViewById<KtImageView>(R.id.buttonDelete)?.visibility = View.GONE
            } else {
                v.findViewById<KtImageView>(R.id.buttonDelete)?.visibility = if (isDelete) View.VISIBLE else View.GONE
                // Registers the delete button as a child view, so its clicks reach the item-child
                // listener set up in onCreate.
                holder.addOnClickView(v.findViewById<KtImageView>(R.id.buttonDelete))
            }
        }
    }

    constructor(context: Context) : super(context) {
        onCreate()
    }

    /**
     * onCreate runs first because init looks up the recyclerView from the inflated layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        onCreate()
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PostImageView)
        init(context, typedArray)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        onCreate()
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PostImageView, defStyleAttr, 0)
        init(context, typedArray)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        onCreate()
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PostImageView, defStyleAttr, defStyleRes)
        init(context, typedArray)
    }

    private fun init(context: Context, typedArray: TypedArray) {
        isInfo = typedArray.getBoolean(R.styleable.PostImageView_isInfo, false)
        isDelete = typedArray.getBoolean(R.styleable.PostImageView_isDelete, true)
        isPlay = typedArray.getBoolean(R.styleable.PostImageView_isPlay, false)
        maxCount = typedArray.getInt(R.styleable.PostImageView_maxCount, 99)
        type = typedArray.getInt(R.styleable.PostImageView_type, type)

        // 设置列数
        val column = typedArray.getInt(R.styleable.PostImageView_column, 3)
        typedArray.recycle()
        // Replaces the three-column manager that onCreate installed with the configured column
        // count.
        findViewById<KtRecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, column)

        // 数据
        setData(JSONArray())
    }

    /**
     * Each element must be a String. A non-string element throws inside runCatching, and the list
     * keeps only the items before it. With maxCount 3 in edit mode, two urls give two images plus
     * an add cell, and three urls give no add cell.
     */
    fun setData(js: JSONArray, isInfo: Boolean = this.isInfo) {
        this.isInfo = isInfo
        // The empty hint shows only in read-only mode with no images.
        findViewById<TextView>(R.id.viewEmpty)?.isVisible =
            this.isInfo && js.length() == 0

        val list = mutableListOf<PostImgBean>()
        runCatching {
            for (index in 0 until js.length()) {
                list.add(PostImgBean(false, "", js.get(index) as String))
            }
        }
        if (list.size < maxCount && !this.isInfo) {
            list.add(PostImgBean())
        }
        adapter.setNewData(list)
    }

    fun getData(): JSONArray {
        // Only url is returned; a local path is never included.
        return adapter.data.filter { !it.isAdd }.map { it.url }.toJsonArray()
    }

    /**
     * The JvmName keeps the Java getter from clashing with the getData function.
     */
    val data: JSONArray
        @JvmName("data") get() = getData()

    fun isEmpty(): Boolean {
        // An empty list also counts as empty.
        return adapter.data.all { it.isAdd }
    }

    private fun onCreate() {
        inflate(context, R.layout.view_post, this)
        findViewById<KtRecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(context, 3)
        findViewById<KtRecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<KtRecyclerView>(R.id.recyclerView).addOnItemChildClickListener { position ->
            adapter.getItem(position)?.let {
                // 删除
                deleteArray.put(it.url)
                adapter.remove(position)
                val data = adapter.data
                // A full grid has no add cell, so one is appended after a delete. With maxCount 3
                // and three images, deleting one leaves two images plus the add cell.
                if (data.isEmpty() || !data[data.size - 1].isAdd) {
                    adapter.addData(PostImgBean())
                }
            }
        }
        // 添加图片 和 查看大图
        findViewById<KtRecyclerView>(R.id.recyclerView).addOnItemClickListener { i ->
            var postBean = adapter.getItem(i)
            if (postBean?.isAdd == true) {
                // 图片上传
                photoDialog.setOnPathCallback { path ->
                    LoeLogger.d(path)
                    activity.postFile(type, path) { url ->
                        postBean = PostImgBean(false, "", url)
                        postBean?.let {
                            it.path = "file://$path"
                        }
                        // Inserting at the add cell's index pushes the add cell to the end. With
                        // maxCount 3, two images plus the add cell become size 4, and index 3, the
                        // add cell, is removed.
                        adapter.addData(i, postBean!!)
                        if (adapter.data.size == maxCount + 1) {
                            adapter.remove(maxCount)
                        }
                    }
                }.show()
            } else {
                postBean?.let { postImg ->
                    // 查看大图
                    if (isInfo || isPlay) {
                        // Read-only and play modes only preview the image.
                        scalePhoto(context, postImg.displayString)
                    } else {
                        scalePhoto(context, postImg.displayString) {
                            // 删除重新上传
                            photoDialog.setOnPathCallback {
                                LoeLogger.d(it)
                                // The old url is recorded as soon as a new path is picked, before
                                // the upload returns.
                                deleteArray.put(postImg.url)
                                activity.postFile(type, it) { url ->
                                    postImg.id = ""
                                    postImg.url = url
                                    postImg.path = "file://$it"
                                    adapter.notifyItemChanged(i)
                                }
                            }.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The defaults make a no-argument instance the add cell; uploaded images pass false.
     */
    class PostImgBean(
        var isAdd: Boolean = true,
        var id: String = "",
        var url: String = "",
    ) {
        var path: String = ""
        /**
         * The local path is preferred for display, so a replaced image shows its new file.
         */
        val displayString: String
            get() = if (path.isEmpty()) url else path
    }
}
