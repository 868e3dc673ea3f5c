/*
 * Shows a list of image URLs in a full-width pager dialog with save and cancel actions, inflated
 * from its own list layout. Callers chain add, addList, addUrls or addJsonArray to append URLs,
 * index to choose the first page and paddingHorizontal for the side inset, then call a show
 * overload. All view work waits for onStart, which styles the window and clamps the start page. It
 * then initialises the pager with the URL list and the child fragment manager, and wires save,
 * cancel and the outside area to their actions.
 */
package com.ld.technology.chain.ui.dialog

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.savePhoto
import com.lorsator.imageplayer.PhotoViewPager
import com.lorsator.mvp.ext_view.setDelayClickListener
import org.json.JSONArray
import org.json.JSONObject

class ScalePhotoListDialog : DialogFragment() {
 
    private var onUpload: (() -> Unit)? = null
    /**
     * Grows in step with nameList through add, so both lists stay the same length; only the URLs
     * reach the pager.
     */
    private val urlList = arrayListOf<String>()
    private val nameList = arrayListOf<String>()
 
    /**
     * Held in pixels, converted from 10 dp at the system density.
     */
    private var paddingHorizontal = 10.px
    private var index = 0
 
    fun show(manager: FragmentManager, on: (() -> Unit)? = null) {
        try {
            on?.apply { onUpload = this }
            super.show(manager, "photo")
            Log.d("runtime", "show()")
        } catch (e: Exception) {
            Log.e("AndroidRuntime", "$e")
        }
    }
 
    /**
     * Does nothing unless the context is a FragmentActivity; the callback is stored before
     * delegating because the manager overload is called without it.
     */
    fun show(context: Context?, on: (() -> Unit)? = null) {
        try {
            on?.apply { onUpload = this }
            (context as? FragmentActivity)?.let { show(it.supportFragmentManager) }
        } catch (e: Exception) {
            Log.e("AndroidRuntime", "$e")
        }
    }
 
    /**
     * Attaches the dialog under the fragment's child manager.
     */
    fun show(fragment: Fragment, on: (() -> Unit)? = null) {
        try {
            on?.apply { onUpload = this }
            show(fragment.childFragmentManager)
        } catch (e: Exception) {
            Log.e("AndroidRuntime", "$e")
        }
    }
 
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_scale_photo_list, container)
    }
 
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setWindowAnimations(R.style.dialogImageAnimation)
            setBackgroundDrawableResource(android.R.color.transparent)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            decorView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
            // Clamps to the last page and to at least 0, so an empty list starts at 0 and index 7
            // with four URLs starts at 3.
            if (index >= urlList.size) index = (urlList.size - 1).coerceAtLeast(0)
            requireView().findViewById<PhotoViewPager>(R.id.viewPager).init(urlList, index, childFragmentManager)
            requireView().findViewById<TextView>(R.id.buttonSave).setDelayClickListener {
                // Picks the URL of the page now shown; a position outside the list or a missing
                // context saves nothing.
                urlList.getOrNull(requireView().findViewById<PhotoViewPager>(R.id.viewPager).currentItem)?.let { this@ScalePhotoListDialog.context?.savePhoto(it) }
            }
            requireView().findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<View>(R.id.viewOut).setOnClickListener {
                dismiss()
            }
        }
    }
 
    /**
     * Empties both lists so the instance can be refilled; index and padding keep their values.
     */
    fun clear(): ScalePhotoListDialog {
        urlList.clear()
        nameList.clear()
        return this
    }
 
    fun paddingHorizontal(dp: Int): ScalePhotoListDialog {
        paddingHorizontal = dp.px
        return this
    }
 
    fun index(index: Int): ScalePhotoListDialog {
        this.index = index
        return this
    }
 
    fun add(name: String, url: String): ScalePhotoListDialog {
        urlList.add(url)
        nameList.add(name)
        return this
    }
 
    fun add(url: String): ScalePhotoListDialog {
        add("", url)
        return this
    }
 
    fun addList(list: List<Pair<String, String>>): ScalePhotoListDialog {
        list.forEach {
            add(it.first, it.second)
        }
        return this
    }
 
    fun addUrls(urlList: List<String>): ScalePhotoListDialog {
        urlList.forEach {
            add(it)
        }
        return this
    }
 
    /**
     * Each element is read as an object, and optString returns a default for a missing key instead
     * of throwing.
     */
    fun addJsonArray(js: JSONArray, nameKey: String?, urlKey: String?): ScalePhotoListDialog {
        for (i in 0 until js.length()) {
            val json: JSONObject = js.optJSONObject(i)
            val name = json.optString(nameKey)
            val url = json.optString(urlKey)
            add(name, url)
        }
        return this
    }
 
    fun addJsonArray(js: JSONArray): ScalePhotoListDialog {
        return addJsonArray(js, "name", "url")
    }
 
    /**
     * Rounds dp to px; with density 3, 10 dp gives 30 + 0.5 = 30.5, truncated to 30.
     */
    private val Number.px: Int
        get() = (Resources.getSystem().displayMetrics.density * toDouble() + 0.5).toInt()
}
