/*
 * Shows a titled list of uploaded files, with add, replace and delete controls. The add and edit
 * buttons ask the host activity for file permission, let the user pick a PDF, and upload it
 * through activity.postFile using the upload type. Each returned url becomes a PostFileBean in the
 * adapter. Delete removes a row and records its url in deleteArray. The info flag makes the view
 * read-only, and the single flag limits it to one file that is replaced rather than appended.
 */
package com.ld.technology.chain.ui.pub

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.lorsator.camera.LoeCamera
import com.lorsator.http.HttpFileUtil
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.JsonArray
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.jsOf
import com.lorsator.json_ext.toJsonArrayString
import com.lorsator.ktui.KtFrameLayout
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtTextView
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.FileUtil
import com.lorsator.mvp.util.PermissionUtil
import org.json.JSONArray
import org.json.JSONObject

class PostFileView : KtFrameLayout {
    var type: Int = 1

    /**
     * Row binding reads isInfo at bind time, so a change to that flag only reaches rows that are
     * rebound.
     */
    val adapter = object : QuickAdapter<PostFileBean>(R.layout.item_post_file) {
        override fun View.convert(holder: BaseViewHolder, bean: PostFileBean) {
            findViewById<KtTextView>(R.id.textName).text = bean.fileName
            findViewById<KtTextView>(R.id.textName).setDelayClickListener {
                // Uploaded rows carry a local path and open that; rows loaded through setData have
                // only a url.
                LoeCamera.open(context, bean.path.ifEmpty { bean.url })
            }
            findViewById<KtImageView>(R.id.buttonDelete).visibility =
                if (isInfo) View.GONE else View.VISIBLE
            findViewById<KtImageView>(R.id.buttonDelete).setOnClickListener {
                // Records the server url before removing the row, so callers can later learn which
                // stored files were dropped.
                deleteArray.put(bean.url)
                remove(holder.layoutPosition)
                // After a delete the add button always shows and edit hides, which matches single
                // mode once its only file is gone.
                this@PostFileView.findViewById<KtRecyclerView>(R.id.recyclerView).visibility =
                    if (data.isNotEmpty()) View.VISIBLE else View.GONE
                this@PostFileView.findViewById<KtTextView>(R.id.buttonAdd).visibility = View.VISIBLE
                this@PostFileView.findViewById<KtTextView>(R.id.buttonEdit).visibility = View.GONE
            }
        }
    }

    constructor(context: Context) : super(context) {
        onCreate(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        onCreate(context.obtainStyledAttributes(attrs, R.styleable.PostFileView))
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        onCreate(
            context.obtainStyledAttributes(
                attrs,
                R.styleable.PostFileView,
                defStyleAttr,
                0
            )
        )
    }

    /**
     * Cast on first use, so the host must be a BaseActivity by the time a button is tapped.
     */
    val activity by lazy { context as BaseActivity }

    /**
     * Only ever appended to here; setData does not clear it.
     */
    var deleteArray = JsonArray()
    fun setData(js: JSONArray) {
        val data = ArrayList<PostFileBean>()
        // A malformed entry stops the loop, and the entries parsed before it are still shown.
        runCatching {
            for (i in 0 until js.length()) {
                val it = js[i] as JSONObject
                data.add(
                    PostFileBean.create(
                        url = it.gotString("url"),
                        it.gotString("fileName")
                    )
                )
            }
        }
        adapter.setNewData(data)
        findViewById<KtRecyclerView>(R.id.recyclerView).visibility = if (data.isEmpty())
            View.GONE else View.VISIBLE
        resetButton()
    }

    /**
     * An empty url gives an empty list rather than a row with no file.
     */
    fun setData(url: String, name: String) {
        if (url.isNotEmpty())
            setData(
                jsOf(
                    Json()
                        .put(
                            "url", url
                        ).put("fileName", name)
                )
            )
        else
            setData(JsonArray())
    }

    /**
     * Returns "" when empty, otherwise a JSON array of {url, fileName}; local paths are not
     * included.
     */
    fun getData(): String {
        return if (isEmpty()) ""
        else adapter.data.map { it.toJson() }.toJsonArrayString()
    }

    /**
     * The JVM name avoids a clash between this getter and the getData() function.
     */
    val data: String
        @JvmName("data") get() = getData()

    val singleData: String
        @JvmName("singleData") get() = getSingleData() ?: ""

    /**
     * Returns the first row's url, or null when there are no rows; singleData turns null into "".
     */
    fun getSingleData(): String? {
        return if (adapter.data.isEmpty()) null
        else adapter.get(0).url
    }

    /**
     * In info mode the add and edit buttons hide and every row is rebound, so the delete buttons
     * hide too. In single mode exactly one of add or edit shows, depending on whether a file
     * exists. Otherwise add always shows.
     */
    internal fun resetButton() {
        if (isInfo) {
            findViewById<KtTextView>(R.id.buttonAdd).visibility = View.GONE
            findViewById<KtTextView>(R.id.buttonEdit).visibility = View.GONE
            adapter.notifyDataSetChanged()
        } else if (isSingle) {
            findViewById<KtTextView>(R.id.buttonAdd).visibility = if (adapter.data.isEmpty())
                View.VISIBLE else View.GONE
            findViewById<KtTextView>(R.id.buttonEdit).visibility = if (adapter.data.isNotEmpty())
                View.VISIBLE else View.GONE
        } else {
            findViewById<KtTextView>(R.id.buttonAdd).visibility = View.VISIBLE
            findViewById<KtTextView>(R.id.buttonEdit).visibility = View.GONE
        }
    }

    private var isSingle: Boolean = false

    /**
     * The setter refreshes the buttons straight away, so the layout must already be inflated
     * before this is assigned.
     */
    var isInfo = false
        set(value) {
            field = value
            resetButton()
        }

    /**
     * Named apart from the property setter, whose JVM signature is also setInfo(boolean).
     */
    @JvmName("setInfoFn")
    fun setInfo(value: Boolean) {
        isInfo = value
    }

    private fun onCreate(typedArray: TypedArray?) {
        inflate(context, R.layout.view_post_file, this)
        typedArray?.apply {
            val temp = getString(R.styleable.PostFileView_post_title) ?: ""
            findViewById<TextView>(R.id.textTitle).text = temp
            // styleable indices: 0 = info flag, 1 = single flag, 3 = upload type
            isSingle = getBoolean(1, false)
            // Assigned after isSingle because this setter runs resetButton, which reads isSingle.
            isInfo = getBoolean(0, false)
            // When the attribute is absent, the default upload type of 1 is kept.
            type = getInt(3, type)
            recycle()
        }
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<KtRecyclerView>(R.id.recyclerView).itemAnimator = null

        // Appends the uploaded file to the list; in single mode resetButton then swaps add for
        // edit.
        findViewById<KtTextView>(R.id.buttonAdd).setDelayClickListener {
            PermissionUtil.requestFilePermission(activity) {
                FileUtil.takePdfFile(activity) { path ->
                    LoeLogger.d(path)
                    activity.postFile(type, path) { url ->
                        adapter.addData(PostFileBean.createByPath(url, path))
                        findViewById<KtRecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        resetButton()
                    }
                }
            }
        }
        // Replaces the whole list with the new upload, so one file remains.
        findViewById<KtTextView>(R.id.buttonEdit).setDelayClickListener {
            PermissionUtil.requestFilePermission(activity) {
                FileUtil.takePdfFile(activity) { path ->
                    LoeLogger.d(path)
                    activity.postFile(type, path) { url ->
                        adapter.setNewData(arrayListOf(PostFileBean.createByPath(url, path)))
                        findViewById<KtRecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        resetButton()
                    }
                }
            }
        }
    }

    fun isEmpty(): Boolean {
        return adapter.data.isEmpty()
    }

    /**
     * Read back trimmed, so surrounding whitespace set through the setter or attribute is lost.
     */
    var title: String
        get() {
            return findViewById<TextView>(R.id.textTitle).let {
                if (it is TextView) it.text.trim().toString() else ""
            }
        }
        set(value) {
            findViewById<TextView>(R.id.textTitle).text = value
        }

    @JvmName("setTitleFn")
    fun setTitle(value: String) {
        title = value
    }

    /**
     * url is the uploaded location, path the local file when known, and fileName is the only other
     * field serialised.
     */
    class PostFileBean {
        var url: String = ""
        var fileName: String = ""
        var path: String = ""
        fun toJson(): JSONObject = Json()
            .put("url", url)
            .put("fileName", fileName)

        companion object {
            fun create(url: String, fileName: String): PostFileBean {
                return PostFileBean().apply {
                    this.url = url
                    this.fileName = fileName
                }
            }

            fun createByPath(url: String, path: String): PostFileBean {
                return PostFileBean().apply {
                    this.url = url
                    this.path = path
                    // Derives the display name from the local path, falling back to the url when
                    // path is empty.
                    this.fileName = HttpFileUtil.getUrlNameExt(path.ifEmpty { url })
                }
            }
        }
    }
}
