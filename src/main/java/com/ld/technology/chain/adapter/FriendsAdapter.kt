/*
 * Shows one mixed list of organisation groups and individual users built from a JSON response.
 * setJsonData parses both arrays, marks every org entry with type 1, appends them after the users
 * and replaces the adapter data. convert then picks one of two layouts per row by that type. Group
 * rows open FriendsActivity with the group id and the shown title. User rows first request IM user
 * info, then route to the friend-info page; the value passed to the first callback is shown as a
 * toast.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.FriendsBean
import com.ld.technology.chain.ui.item4_friends.FriendsActivity
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.toList
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtLinearLayout
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.setSrc
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.list.QuickAdapter
import com.tencent.qcloud.tuicore.BaseRouter
import com.tencent.qcloud.tim.demo.ImModel
import org.json.JSONObject

class FriendsAdapter(val base: BaseView) :
    QuickAdapter<FriendsBean>(R.layout.item_friends_group) {

    override fun convert(convertView: View, holder: BaseViewHolder, bean: FriendsBean) {
        // The divider is hidden only on the first row.
        convertView.findViewById<View>(R.id.viewLine).visibility =
            if (holder.layoutPosition > 0) View.VISIBLE else View.GONE
        // Both layouts are hidden first because a recycled view may still show either one.
        convertView.findViewById<KtLinearLayout>(R.id.viewItem1).visibility = View.GONE
        convertView.findViewById<KtRelativeLayout>(R.id.viewItem2).visibility = View.GONE
        if (bean.type == 1) {
            convertView.findViewById<KtLinearLayout>(R.id.viewItem1).visibility = View.VISIBLE
            // For example, title Sales with userCount 5 shows Sales（5）.
            convertView.findViewById<TextView>(R.id.textName1).text = "${bean.title}（${bean.userCount}）"
            convertView.findViewById<KtLinearLayout>(R.id.viewItem1).setOnClickListener {
                base.start(FriendsActivity::class).putExtra("id", bean.id)
                    .putExtra("title", convertView.findViewById<TextView>(R.id.textName1).text)
            }
        } else {
            convertView.findViewById<KtRelativeLayout>(R.id.viewItem2).visibility = View.VISIBLE
            convertView.findViewById<KtImageView>(R.id.imageHead2).setSrc(bean.header, R.mipmap.icon_mine_head)
            // Falls back to the mobile number when the name is empty, and to orgRole when role is
            // empty.
            convertView.findViewById<TextView>(R.id.textName2).text = bean.name.ifEmpty { bean.mobile }
            convertView.findViewById<TextView>(R.id.textDescribe).text = bean.role.ifEmpty { bean.orgRole }
            convertView.findViewById<KtRelativeLayout>(R.id.viewItem2).setOnClickListener {
                ImModel.getUsersInfo(bean.ImUserName, {
                    base.toast(it)
                }) {
                    BaseRouter.toFriendsInfo(convertView.context, bean.ImUserName)
                }
            }
        }
    }

    fun setJsonData(json: JSONObject) {
        // Only org entries get type 1; users keep the type parsing gives them, and any value other
        // than 1 renders as a user row.
        val list = json.gotArray("lUserInfo").toList(FriendsBean::class.java) as ArrayList<FriendsBean>
        val list1 = json.gotArray("lOrgInfo").toList(FriendsBean::class.java) as ArrayList<FriendsBean>
        list1.forEach {
            it.type = 1
        }
        // Org groups always come after all users in the final list.
        list.addAll(list1)
        setNewData(list)
    }

}
