/*
 * Binds one company card per item, covering name, settlement icon and signs, a colour-coded
 * status, detail labels, a tappable phone number, account balances and a row of operation buttons.
 * The single openMap belongs to the adapter and is handed to every row's buttonsView together with
 * the adapter and row position. Whatever those views store in it therefore survives rebinding and
 * recycling.
 */
package com.ld.technology.chain.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.CustomBean
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.mvp.util.SystemUtil
import kotlinx.android.synthetic.main.item_custom.view.*

class CustomAdapter(private val base: BaseView) : QuickAdapter<CustomBean>(R.layout.item_custom) {
    // One instance is shared by all rows, not one per row.
    private val openMap = HashMap<String, Boolean>()
    override fun convert(view: View, holder: BaseViewHolder, bean: CustomBean) {
        view.textName.text = bean.companyName
        // Only settlementType 1 gets the first icon, and every other value falls back to the
        // second.
        if (bean.settlementType == 1) {
            view.imageHead.setImageResource(R.mipmap.img_settled_type1)
        } else {
            view.imageHead.setImageResource(R.mipmap.img_settled_type2)
        }
        view.signsView.setData(bean.settlementType, bean.companyType)
        view.textStatus.text = bean.stutasTxt
        // Statuses 0/1, 2/6 and 5 each get a fixed colour, and any other status hides the text
        // entirely.
        when (bean.stutas) {
            0, 1 -> {
                view.textStatus.visibility = View.VISIBLE
                // The hex literal is a Long above Int range, and toInt keeps its bits as the
                // signed ARGB Int that setTextColor expects.
                view.textStatus.setTextColor(0xFFFF8400.toInt())
            }

            2, 6 -> {
                view.textStatus.visibility = View.VISIBLE
                view.textStatus.setTextColor(KtColor.red)
            }

            5 -> {
                view.textStatus.visibility = View.VISIBLE
                view.textStatus.setTextColor(0xFF16A085.toInt())
            }

            else -> {
                view.textStatus.visibility = View.GONE
            }
        }
        view.labelCompanyCode.setLabelText(bean.creditCode)
        view.labelLinkName.setLabelText(bean.name)
        view.buttonPhone.text = bean.mobilePhone
        view.labelSignType.setLabelText(bean.signContractType)
        view.labelUploadStatus1.setLabelText(bean.companyFileUploadStatus)
        view.labelUploadStatus2.setLabelText(bean.empowerFileUploadStatus)
        // An empty business term shows the placeholder "无" instead of a blank label.
        view.labelExpDate.setLabelText(bean.businessTerm.ifEmpty { "无" })

        view.buttonPhone.setDelayClickListener {
            SystemUtil.callPhone(view.context, bean.mobilePhone)
        }

        // The account section shows only when the object has at least one key. The three balances
        // below are still written while it is hidden.
        view.viewAccount.visibility = if (bean.companyAccountData.keys().hasNext()) View.VISIBLE else View.GONE
        bean.companyAccountData.let {
            view.textBalance1.text = it.gotString("cashAmount")
            view.textBalance2.text = it.gotString("creditAmount")
            view.textBalance3.text = it.gotString("integralAmount")
        }

        // init must run before setData so the buttons view knows its adapter, position, bean and
        // shared map before it gets the operations.
        view.buttonsView.init(this, holder.layoutPosition, bean, openMap)
        view.buttonsView.setData(bean.lOperation)

    }
}
