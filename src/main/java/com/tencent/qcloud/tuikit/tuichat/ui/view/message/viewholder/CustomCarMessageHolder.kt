/*
 * Binds a chat message that carries car details into a row showing an icon, a type label, a
 * two-part licence plate, message text and a tap target. layoutVariableViews acts only on
 * CustomCarMessageBean; the plate splits into a two-character prefix and the rest, with both
 * halves coloured by plateColor. A tap from someone other than the current IM user opens one of
 * two pages keyed by the bean's type, passing carId in the route.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder

import android.view.View
import com.lorsator.ktui.util.KtColor
import com.lorsator.ktui.util.ui_Shape
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.openPage
import com.tencent.qcloud.tuicore.dao.SpCache
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomCarMessageBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import kotlinx.android.synthetic.main.message_adapter_content_car.view.*

class CustomCarMessageHolder(itemView: View) : MessageContentHolder(itemView) {
    companion object {
        val TAG: String = CustomCarMessageHolder::class.java.getSimpleName()
    }

    override fun getVariableLayout(): Int {
        return R.layout.message_adapter_content_car
    }

    // Any bean that is not a CustomCarMessageBean leaves every view in the layout unchanged.
    override fun layoutVariableViews(bean: TUIMessageBean, position: Int) {
        itemView.run {
            if (bean is CustomCarMessageBean) {
                imageIcon.setImageResource(bean.iconRes)
                textType.setAutoText(bean.typeName)
                viewPlateNo.visibility = View.VISIBLE
                // The prefix is the first two characters and the suffix the remainder, e.g.
                // "AB12345" gives "AB" and "12345"; plates of two characters or fewer leave both
                // texts as they were.
                if (bean.plateNo.length > 2) {
                    textPlateNo1.text = bean.plateNo.substring(0, 2)
                    textPlateNo2.text = bean.plateNo.substring(2, bean.plateNo.length)
                }
                // Text colour goes back to the default before the switch, so only the else branch
                // ends up with white text.
                textPlateNo1.setTextColor(KtColor.text)
                textPlateNo2.setTextColor(KtColor.text)
                // Plate background depends on the plate colour type
                when (bean.plateColor) {
                    // Value 1 gives both halves the same solid colour.
                    1 -> {
                        textPlateNo1.setBackgroundColor(0xFFFFD557.toInt())
                        textPlateNo2.setBackgroundColor(0xFFFFD557.toInt())
                    }
                    3 -> {
                        // A single gradient drawable, angled -90, is built and shared by both
                        // halves.
                        val drawable = ui_Shape {
                            colors = (
                                arrayOf(
                                    0xFFEFFAF3.toInt(),
                                    0xFF49D889.toInt()
                                )
                            )
                            gradientAngle = -90
                        }.createDrawable()
                        textPlateNo1.background = drawable
                        textPlateNo2.background = drawable
                    }
                    4 -> {
                        // Value 4 gives the two halves different solid colours.
                        textPlateNo1.setBackgroundColor(0xFFFFD557.toInt())
                        textPlateNo2.setBackgroundColor(0xFF49DE8B.toInt())
                    }
                    else -> {
                        // Every other plateColor, including unexpected values, falls here: white
                        // text on one shared solid colour.
                        textPlateNo1.setTextColor(KtColor.white)
                        textPlateNo2.setTextColor(KtColor.white)
                        textPlateNo1.setBackgroundColor(0xFF1A71FF.toInt())
                        textPlateNo2.setBackgroundColor(0xFF1A71FF.toInt())
                    }
                }
                textMessage.text = bean.msg
                viewItem.setDelayClickListener {
                    // Taps on the current user's own messages do nothing.
                    if (bean.sender != SpCache.getImUserName()) {
                        val context = context
                        // The id goes into the route as a query string, e.g. type 1 with carId 42
                        // opens "carPickInfo?id=42"; any other type opens the owner-status route.
                        if (bean.type == 1) {
                            openPage(context, "carPickInfo" + "?id=" + bean.carId)
                        } else {
                            openPage(context, "carOwnerStatus" + "?id=" + bean.carId)
                        }
                    }
                }
            }
        }
    }

}
