/*
 * Holds one card record on top of BaseBean: its id, bind, status code with text and color, card
 * number and type, logo, amount, points balance and lOperate array.
 */
package com.ld.technology.chain.bean

import com.lorsator.json_ext.JsonArray
import com.tencent.qcloud.tuicore.BaseBean

import org.json.JSONArray

class OilBean : BaseBean() {
    override var id: String = ""
    var bind: String = ""
    var status: Int = 0
    var cardNo: String = ""
    var statusTxt: String = ""
    var statusTxtColor: String = ""
    var cardType: String = ""
    var logoImg: String = ""
    var amount: String = ""
    var integralAmount: String = ""  //积分的余额
    var lOperate: JSONArray = JsonArray()
}
