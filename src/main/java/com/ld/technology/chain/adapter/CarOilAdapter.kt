/*
 * Binds each OilBean to an item_car_oil row: logo from logoImg, bind text, card type, status and
 * card number. The row's CarOilButtonsView is initialised with the adapter, the row position, the
 * bean and a shared map, then given the bean's lOperate list.
 */
package com.ld.technology.chain.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.OilBean
import com.ld.technology.chain.lib.setUrl
import com.ld.technology.chain.view.CarOilButtonsView
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtTextView
import com.lorsator.mvp.BaseView
import com.lorsator.mvp.list.QuickAdapter

class CarOilAdapter(private val base: BaseView) : QuickAdapter<OilBean>(R.layout.item_car_oil) {

    /**
     * This map is shared by every row's buttons view for the adapter's lifetime; the adapter
     * itself never reads or writes it.
     */
    private val openMap= HashMap<String, Boolean>()
    override fun View.convert(holder: BaseViewHolder, bean: OilBean) {
        findViewById<KtImageView>(R.id.imageHead).setUrl(bean.logoImg)
        findViewById<TextView>(R.id.textName).text=bean.bind
        findViewById<TextView>(R.id.textCardType).text=bean.cardType
        findViewById<KtTextView>(R.id.textStatus).text=bean.statusTxt
        findViewById<TextView>(R.id.textCode).text=bean.cardNo


        findViewById<CarOilButtonsView>(R.id.buttonsView).init(this@CarOilAdapter,holder.layoutPosition,bean,openMap)
        findViewById<CarOilButtonsView>(R.id.buttonsView).setData(bean.lOperate)
    }
}
