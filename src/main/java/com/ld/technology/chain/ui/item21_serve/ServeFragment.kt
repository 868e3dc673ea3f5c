/*
 * Shows a list of service groups under a swipeable banner header: the last saved response is drawn
 * first, then fresh data from apiMain.serveList replaces it. onCreated runs initView, which
 * attaches the adapter, the refresh callback and the banner header. It then renders cacheData
 * through initData and asks the refresh layout to load. Each successful refresh is saved to
 * cacheData and rendered through the same initData path. Each group row holds a nested list, and
 * the helpers at the end pick how an image is loaded from the prefix of its url.
 */
package com.ld.technology.chain.ui.item21_serve

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.ui.MainActivity
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotString
import com.lorsator.json_ext.isEmpty
import com.lorsator.json_ext.toList
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtUi
import com.lorsator.ktui.findView
import com.lorsator.ktui.custom.BannerBean
import com.lorsator.ktui.custom.KtBannerView
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.ktui.ui_FrameLayout
import com.lorsator.ktui.ui_Image
import com.lorsator.ktui.custom.ui_BannerView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_app.addHeaderView
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.openPage
import com.lorsator.mvp.util.sp.spJson
import com.lorsator.router.Router

import org.json.JSONObject

@Router("serve")
class ServeFragment : BaseFragment() {

    /**
     * Last successful response, persisted through the spJson delegate so the screen has content
     * before the network answers; initData returns early while it is empty.
     */
    private var cacheData by spJson()

    /**
     * Stays null until initBanner runs, which is why initData reaches it with ?. calls.
     */
    private var banner: KtBannerView? = null

    override fun onCreated(savedInstanceState: Bundle?) {
        if (activity is MainActivity) {
            requireView().findViewById<KtTitleView>(R.id.titleView).imageLeft.visibility = View.GONE
        }
        // initView must run first, because initData needs the adapter attached and banner set.
        initView()
        initData(cacheData)
        loadData()
    }

    private fun initData(data: JSONObject) {
        if (data.isEmpty()) {
            return
        }
        // Each entry of lPlateGoodsServiceImg becomes BannerBean(imgUrl, linkUrl); with zero
        // entries the banner is hidden instead of showing an empty pager.
        val list = data.gotArray("lPlateGoodsServiceImg").toList(JSONObject::class.java).map {
            BannerBean(it.gotString("imgUrl"), it.gotString("linkUrl"))
        }
        banner?.isVisible = list.isNotEmpty()
        banner?.refreshData(list)
        // Groups whose lPlateGoodsServiceInfo is empty are dropped, so three groups with one empty
        // yield two rows.
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).loadOk(true,
                data.gotArray("lPlateGoodsService").toList(Bean::class.java).filter { it.lPlateGoodsServiceInfo.isNotEmpty() })
    }

    override fun loadData() {
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).loadData()
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).setAdapter(adapter)
        requireView().findViewById<RefreshLayout>(R.id.refreshLayout).setOnRefresh {
            okListSuccess(apiMain.serveList(), base, requireView().findViewById<RefreshLayout>(R.id.refreshLayout)) {
                // Saving before rendering means the next onCreated starts from this response.
                cacheData = it.data
                initData(it.data)
            }
        }
        initBanner()
    }

    private fun initBanner() {
        // The header is built in code: a padded frame holding a rounded banner whose pages are
        // full-size centre-cropped images that open linkUrl when tapped.
        val head = ui_FrameLayout {
            paddingBottom = 12
            ui_BannerView("banner") {
                corner = 5
                height = 150
                marginH = 15
                bg = KtColor.line
                marginTop = 12
                itemUI = ui_FrameLayout {
                    ui_Image {
                        id = "image"
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }
                itemConvert { bean, _ ->
                    findView<KtImageView>("image").setUrlAndLoad(bean.imageUrl)
                    setDelayClickListener {
                        root.openPage(bean.linkUrl)
                    }
                }
            }
        }.createView(root)
        // The view is looked up by the "banner" name given above and kept for initData.
        banner = head.findView("banner")
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addHeaderView(head)
    }

    /**
     * Created when the fragment is constructed, so it already exists when initView attaches it.
     */
    private val adapter = object : QuickAdapter<Bean>(R.layout.item_serve) {
        override fun View.convert(holder: BaseViewHolder, bean: Bean) {
            findViewById<KtTextView>(R.id.textTitle).setText(bean.plateName)
            // Group rows are recycled, so a bound row's inner list already has a ChildAdapter;
            // only its data is swapped rather than a new adapter being built on every bind.
            if (findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
                findViewById<RecyclerView>(R.id.recyclerView).adapter = ChildAdapter(bean.lPlateGoodsServiceInfo)
            } else {
                (findViewById<RecyclerView>(R.id.recyclerView).adapter as ChildAdapter)
                    .setNewData(bean.lPlateGoodsServiceInfo)
            }
        }
    }

    inner class ChildAdapter(list: ArrayList<ChildBean>) : QuickAdapter<ChildBean>(R.layout.item_serve_child, list) {
        override fun View.convert(holder: BaseViewHolder, bean: ChildBean) {
            // Hides the divider above the first child only, since it sits at position 0.
            findViewById<View>(R.id.viewLine).isVisible = holder.layoutPosition > 0
            findViewById<KtImageView>(R.id.imageHead).setUrlAndLoad(bean.icon)
            findViewById<TextView>(R.id.textName).setText(bean.title)
            findViewById<KtTextView>(R.id.textDescribe).setAutoText(bean.introduce)
            findViewById<KtRelativeLayout>(R.id.viewItem).setDelayClickListener {
                root.openPage(bean.linkUrl)
            }
        }
    }

    class Bean {
        var plateName: String = "流量监控"
        var lPlateGoodsServiceInfo = ArrayList<ChildBean>()
    }

    class ChildBean {
        var id = ""
        var icon = ""
        var linkUrl = ""
        var introduce = ""
        var title: String = ""
    }

    override fun getLayout(): Int {
        return R.layout.fragment_serve
    }

}

// Shows an http or file url, a path relative to KtUi.baseUrl, a "#color" or a mipmap name
private fun ImageView.setUrlAndLoad(url: String) {
    // The checks run in order, so an "https" url also takes the first branch; a path like
    // "/img/a.png" is loaded as KtUi.baseUrl followed by "/img/a.png".
    when {
        url.startsWith("http") || url.startsWith("file:") -> loadPath(url)
        url.startsWith("/") -> loadPath(KtUi.baseUrl + url)
        url.startsWith("#") -> {
            // A string that Color.parseColor rejects falls back to 0, which draws a fully
            // transparent ColorDrawable.
            val color = try {
                Color.parseColor(url)
            } catch (e: Exception) {
                0
            }
            setImageDrawable(ColorDrawable(color))
        }
        else -> try {
            // Any other value is treated as a mipmap name looked up in this app's package; an
            // exception thrown here is ignored, leaving the view as it was.
            setImageResource(context.resources.getIdentifier(url, "mipmap", context.packageName))
        } catch (e: Exception) {
        }
    }
}

/**
 * A KtImageView is also handed the path, as a path string for "file:" and as a url otherwise. Any
 * ImageView is then filled by Glide with GLIDE_OPTION, no animation, and the library's loading and
 * error images.
 */
private fun ImageView.loadPath(path: String) {
    if (this is KtImageView) {
        if (path.startsWith("file:")) {
            setPathString(path)
        } else {
            setUrlString(path)
        }
    }
    Glide.with(this)
        .setDefaultRequestOptions(GLIDE_OPTION)
        .load(path)
        .dontAnimate()
        .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
        .error(com.lorsator.ktui.R.mipmap.kt_default_error)
        .into(this)
}
