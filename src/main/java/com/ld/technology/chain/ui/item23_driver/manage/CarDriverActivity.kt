/*
 * Shows a paged, searchable list of drivers for the id passed in the launching intent, and lets
 * the user set or cancel an owner or driver role on each row. onCreate sets the layout, and
 * initView registers the adapter and the page loader with refreshLayout. initEvent ties search
 * input to reloads, and loadData starts the first fetch. Every reload goes through
 * refreshLayout.loadData, which runs the loader with the current page and search text. A
 * successful role change shows the server message and reloads the list.
 */
package com.ld.technology.chain.ui.item23_driver.manage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCar
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.setHeadUrl
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_car_driver.*

@Router("carDriver")
class CarDriverActivity : BaseActivity() {

    // Read from the intent extra "id" and sent as the same argument to both the list request and
    // every role request.
    val id by intentStringExtra("id")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_driver)
        initView()
        initEvent()
        loadData()
    }

    override fun initView() {
        recyclerView.adapter = adapter
        refreshLayout.setAdapter(adapter)
        // The page number comes from refreshLayout, not from this callback. isRefresh is forwarded
        // to both okListSuccess and loadOk.
        refreshLayout.setOnLoaData { isRefresh ->
            val page = refreshLayout.page
            // A null text gives an empty string, so the request always gets a non-null search
            // value.
            val search = editSearch.takeIf { it is TextView }?.text?.trim()?.toString() ?: ""
            apiCar.carDriverList(
                page,
                id,
                search
            ).okListSuccess(base, refreshLayout, isRefresh) {
                // Parses the response array into Bean objects before handing them to the refresh
                // layout.
                refreshLayout.loadOk(
                    isRefresh,
                    it.array.toList<Bean>()
                )
            }
        }
    }

    override fun initEvent() {
        // Reloads on every text change, so typing a word sends one request per edit.
        editSearch.addTextAfterListener {
            loadData()
        }
        // Routes the keyboard search action through the button so the soft keyboard is also hidden
        // before loading.
        editSearch.setOnEditorSearchListener {
            buttonSearch.performClick()
        }
        buttonSearch.setOnClickListener {
            hideSoft()
            loadData()
        }
    }


    // Depends on the loader set in initView, which is why onCreate calls initView before loadData.
    override fun loadData() {
        refreshLayout.loadData()
    }

    private val adapter: QuickAdapter<Bean> =
        object : QuickAdapter<Bean>(R.layout.item_car_driver) {


            override fun convert(view: View, holder: BaseViewHolder, bean: Bean) {
                view.findViewById<KtImageView>(R.id.imageHead).setHeadUrl(bean.profilePhotoUrl)
                view.findViewById<TextView>(R.id.textName).text = bean.name
                view.findViewById<TextView>(R.id.textLabels).text =
                    bean.personalCardGender + "丨" + bean.age + "岁丨" + bean.driverTypeStr

                view.findViewById<KtTextView>(R.id.labelIdCard).setLabelText(bean.personCardStateStr)
                view.findViewById<KtTextView>(R.id.labelDriverCard).setLabelText(bean.driverLicenseStateStr)
                view.findViewById<KtTextView>(R.id.labelCarType).setLabelText(bean.driverLicenseClass)

                // driverType 1 and 2 get their role icons; any other value, including the default
                // 0, clears the icon with a colour resource.
                when(bean.driverType){
                    1->{
                        view.findViewById<ImageView>(R.id.imageRole).setImageResource(R.mipmap.icon_driver_role_1)
                    }
                    2->{
                        view.findViewById<ImageView>(R.id.imageRole).setImageResource(R.mipmap.icon_driver_role_2)
                    }
                    else->{
                        view.findViewById<ImageView>(R.id.imageRole).setImageResource(R.color.alpha)
                    }
                }

                // Each role shows exactly one of its set or cancel buttons. For example,
                // driverType 1 shows cancel-owner and set-driver, and hides set-owner and
                // cancel-driver.
                view.findViewById<KtTextView>(R.id.buttonSetRole1).isVisible = bean.driverType != 1
                view.findViewById<KtTextView>(R.id.buttonCancelRole1).isVisible = bean.driverType == 1
                view.findViewById<KtTextView>(R.id.buttonSetRole2).isVisible = bean.driverType != 2
                view.findViewById<KtTextView>(R.id.buttonCancelRole2).isVisible = bean.driverType == 2

                // Listeners are reattached on every bind, so a recycled row always acts on the
                // driverID of the bean now bound to it.
                view.findViewById<KtTextView>(R.id.buttonSetRole1).setDelayClickListener {
                    setDriverRole(1,bean.driverID)
                }
                view.findViewById<KtTextView>(R.id.buttonCancelRole1).setDelayClickListener {
                    setDriverRole(2,bean.driverID)
                }
                view.findViewById<KtTextView>(R.id.buttonSetRole2).setDelayClickListener {
                    setDriverRole(3,bean.driverID)
                }
                view.findViewById<KtTextView>(R.id.buttonCancelRole2).setDelayClickListener {
                    setDriverRole(4,bean.driverID)
                }
            }

            /**
             * @param type 1设置车主 2取消车主 3设置司机 4取消司机
             */
            fun setDriverRole(type:Int,driverID:String){
                // Pairs the activity's id with the row's driverID. On success the whole list
                // reloads, so icons and buttons show the new role.
                apiCar.setDriverRole(
                    type,
                    this@CarDriverActivity.id,
                    driverID
                ).okSuccess(this@CarDriverActivity.base) {
                    toast(it.msg)
                    loadData()
                }
            }
        }

    // Every field has a non-null default, so a value missing from the response leaves an empty
    // string or driverType 0.
    class Bean{
        var driverType = 0//身份角色 1:车主 2:司机
        var driverID = ""
        var profilePhotoUrl  =""//头像
        var name  =""//司机姓名
        var personalCardGender  =""//性别 男
        var age  =""//年龄
        var driverTypeStr  =""//老手司机 新手司机
        var driverLicenseClass  =""//驾驶证类型 C1
        var personCardStateStr  =""//身份证状态 待审核 已认证 审核不通过
        var driverLicenseStateStr  =""//驾驶证状态 待审核 已认证 审核不通过

    }
}
