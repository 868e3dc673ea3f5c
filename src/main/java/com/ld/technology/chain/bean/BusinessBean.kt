/*
 * Data holder extending BaseBean with an overridden id, agreement fields, a status with display
 * text and colour, and an lOperation array.
 */
package com.ld.technology.chain.bean

import com.lorsator.json_ext.JsonArray
import com.tencent.qcloud.tuicore.BaseBean

import org.json.JSONArray

class BusinessBean : BaseBean() {
    var agreementType: Int = 0
    var status: Int = 0
    override var id: String = ""
    var title: String = ""
    var agreementNumber: String = ""
    var streamOrgTitle: String = ""
    var statusTxtColor: String = ""
    var statusTxt: String = ""
    var streamType: String = ""
    /**
     * Starts as a fresh JsonArray, so it is never null before being filled.
     */
    var lOperation: JSONArray = JsonArray()
}
