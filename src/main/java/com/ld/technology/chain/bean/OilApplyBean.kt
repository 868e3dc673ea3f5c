/*
 * Holds one application record on top of BaseBean: its id, type as text and number, status text
 * and color, plate number, sales users, time and lOperate array.
 */
package com.ld.technology.chain.bean

import com.lorsator.json_ext.JsonArray
import com.tencent.qcloud.tuicore.BaseBean

import org.json.JSONArray

class OilApplyBean : BaseBean() {
    override var id: String = "" //申请id
    var applyType: String = ""
    var applyTypeInt: Int = 0
    var statusTxt: String = ""  //申请状态
    var statusTxtColor: String = "" //申请状态颜色
    var vehicleNo: String = ""  //车牌号
    var salesUsers: String = ""
    var applyTime: String = ""  //申请时间
    var lOperate: JSONArray = JsonArray()
}
