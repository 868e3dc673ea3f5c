package com.ld.technology.chain.ui.item3_message

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.adapter.SystemMessageAdapter
import com.ld.technology.chain.api.apiIm
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.bean.SystemMessageBean
import com.ld.technology.chain.view.PointView
import com.lorsator.json_ext.toList
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtUi
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.sp.spJsonArray
import com.lorsator.router.Router
import com.tencent.qcloud.tim.demo.ImModel
import kotlinx.android.synthetic.main.activity_system_message.*
import org.json.JSONArray

@Router("systemMessage")
class SystemMessageActivity : BaseActivity() {
    val id: String by intentStringExtra("id")

    private var cacheData: JSONArray by spJsonArray()
    private val adapter = SystemMessageAdapter(this) {
        loadMenu()
    }
    class MenuBean {
        var id:String = ""
        var icon:String = ""
        var unselectIcon:String = ""
        var title:String = ""
        var noRead:Int = 0
    }

    inner class MenuAdapter(layoutResId: Int) : QuickAdapter<MenuBean>(layoutResId) {
        var index:Int = 0
            set(value) {
                field = value
                notifyDataSetChanged()
                loadData()
            }

        val id get() = get(index).id

        override fun View.convert(helper: BaseViewHolder, item: MenuBean) {
            helper.getView<View>(R.id.viewItem).setOnClickListener {
                if (index != helper.layoutPosition) {
                    index = helper.layoutPosition
                }
            }
            val state = index == helper.layoutPosition
            helper.getView<ImageView>(R.id.imageIcon).apply {
                val url = if (state) item.icon else item.unselectIcon
                if (url.startsWith("http") || url.startsWith("file:") || url.startsWith("/")) {
                    // paths starting with "/" are relative to the base url
                    val path = if (url.startsWith("http") || url.startsWith("file:")) url else KtUi.baseUrl + url
                    if (this is KtImageView) {
                        if (path.startsWith("file:")) pathString = path else urlString = path
                    }
                    Glide.with(this)
                        .setDefaultRequestOptions(GLIDE_OPTION)
                        .load(path)
                        .dontAnimate()
                        .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                        .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                        .into(this)
                } else if (url.startsWith("#")) {
                    var color = 0
                    try {
                        color = Color.parseColor(url)
                    } catch (e: Exception) {
                    }
                    setImageDrawable(ColorDrawable(color))
                } else {
                    // otherwise the value names a mipmap resource
                    try {
                        setImageResource(context.resources.getIdentifier(url, "mipmap", context.packageName))
                    } catch (e: Exception) {
                    }
                }
            }
            helper.getView<PointView>(R.id.pointView)
                .count = item.noRead
            helper.setText(R.id.textName, item.title)
                .setAlpha(R.id.textName, if(state) 1f else .5f)
                .getView<KtTextView>(R.id.textName).setBold(state)
        }

        fun read(){
            try {
                get(index).apply {
                    if(noRead>0){
                        noRead--
                        notifyItemChanged(index)
                    }
                }
            }catch (e:Exception){
                Log.e("AndroidRuntime","$e")
            }
        }
    }

    private val menuAdapter = MenuAdapter(R.layout.item_system_message_menu)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_message)
        initView()
        loadMenu {
            loadData()
        }
    }
    override fun initView() {
        recyclerView.adapter = adapter
        refreshLayout.setAdapter(adapter)
        adapter.emptyView = layoutInflater.inflate(R.layout.layout_list_empty, null)
        refreshLayout.setOnLoaData { isRefresh ->
            apiIm.systemMessageList(refreshLayout.page, menuAdapter.id)
                .okListSuccess(base, refreshLayout, isRefresh) {
                    ImModel.readMessage(id)
                    refreshLayout.loadOk(isRefresh, it.array.toList<SystemMessageBean>())
                }
        }

        recyclerMenu.adapter = menuAdapter
        recyclerMenu.itemAnimator = null
    }

    private fun loadMenu(ok:(()->Unit)? = null){
        menuAdapter.setNewData(cacheData.toList<MenuBean>())
        //最新导航加载
        apiIm.systemMessageMenu()
            .okSuccess(base, false) {
                cacheData = it.array
                menuAdapter.setNewData(it.array.toList<MenuBean>())
                ok?.invoke()
            }
    }

    override fun loadData() = refreshLayout.loadData(true)
}
