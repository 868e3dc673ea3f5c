/*
 * Shows image URLs in a full-width, centered pager dialog with save and cancel buttons and an
 * optional upload button. Callers build it in a chain: the add methods append URLs, index picks
 * the start page and paddingHorizontal sets the side inset. One of the show overloads then
 * attaches it under the tag photo. Nothing touches the views until onStart, which styles the
 * window, clamps the start page, hands the URL list to the pager and wires the buttons. isUpload
 * decides whether the upload button is visible. Clicking it dismisses the dialog and then runs the
 * callback stored by show or onUpload.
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

class ScalePhotoDialog(val isUpload:Boolean = false) : DialogFragment() {
 
    /**
     * Set by any show overload that gets a non-null callback, or by onUpload, which can also clear
     * it with null; the show overloads never clear an existing callback.
     */
    private var onUpload: (() -> Unit)? = null
    /**
     * Filled together with nameList by add, so the same position holds a photo's URL and its name;
     * only urlList is handed to the pager.
     */
    private val urlList = arrayListOf<String>()
    private val nameList = arrayListOf<String>()
 
    /**
     * Held in pixels; the default is 10 dp converted at the system density.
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
     * Only a FragmentActivity context shows anything; null or any other context does nothing. The
     * callback is stored here because the manager overload is called without it.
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
     * Uses the fragment's child manager, so the dialog is attached under that fragment.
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
        return inflater.inflate(R.layout.dialog_scale_photo, container)
    }
 
    override fun onStart() {
        super.onStart()
        Log.d("runtime", "onStart()")
        dialog?.window?.apply {
            setWindowAnimations(R.style.dialogImageAnimation)
            setBackgroundDrawableResource(android.R.color.transparent)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            decorView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
            // Moves a start page that is past the end back to the last page, for example index 5
            // with three URLs becomes 2.
            if (index >= urlList.size) index = urlList.size - 1
            requireView().findViewById<PhotoViewPager>(R.id.viewPager).init(urlList, index, childFragmentManager)
            requireView().findViewById<TextView>(R.id.buttonUpload).visibility = if (isUpload) View.VISIBLE else View.GONE
            // Dismisses before running the callback, so the callback runs while the dialog is
            // already closing.
            requireView().findViewById<TextView>(R.id.buttonUpload).setDelayClickListener {
                dismiss()
                onUpload?.invoke()
            }
            requireView().findViewById<TextView>(R.id.buttonSave).setDelayClickListener {
                // Saves the page currently shown, not the start index; getOrNull skips a position
                // outside the list, and nothing is saved once the dialog has no context.
                urlList.getOrNull(requireView().findViewById<PhotoViewPager>(R.id.viewPager).currentItem)?.let { this@ScalePhotoDialog.context?.savePhoto(it) }
            }
            requireView().findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<View>(R.id.viewOut).setOnClickListener {
                dismiss()
            }
        }
    }
 
    fun onUpload(on: (() -> Unit)? = null): ScalePhotoDialog {
        onUpload = on
        return this
    }
 
    fun clear(): ScalePhotoDialog {
        urlList.clear()
        nameList.clear()
        return this
    }
 
    fun paddingHorizontal(dp: Int): ScalePhotoDialog {
        paddingHorizontal = dp.px
        return this
    }
 
    fun index(index: Int): ScalePhotoDialog {
        this.index = index
        return this
    }
 
    fun add(name: String, url: String): ScalePhotoDialog {
        urlList.add(url)
        nameList.add(name)
        return this
    }
 
    fun add(url: String): ScalePhotoDialog {
        add("", url)
        return this
    }
 
    fun addList(list: List<Pair<String, String>>): ScalePhotoDialog {
        list.forEach {
            add(it.first, it.second)
        }
        return this
    }
 
    fun addUrls(urlList: List<String>): ScalePhotoDialog {
        urlList.forEach {
            add(it)
        }
        return this
    }
 
    /**
     * Reads both keys with optString, so a missing key yields a default instead of throwing.
     */
    fun addJsonArray(js: JSONArray, nameKey: String?, urlKey: String?): ScalePhotoDialog {
        for (i in 0 until js.length()) {
            val json: JSONObject = js.optJSONObject(i)
            val name = json.optString(nameKey)
            val url = json.optString(urlKey)
            add(name, url)
        }
        return this
    }
 
    fun addJsonArray(js: JSONArray): ScalePhotoDialog {
        return addJsonArray(js, "name", "url")
    }
 
    /**
     * Rounds dp to px; with density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, truncated to 28.
     */
    private val Number.px: Int
        get() = (Resources.getSystem().displayMetrics.density * toDouble() + 0.5).toInt()
}
