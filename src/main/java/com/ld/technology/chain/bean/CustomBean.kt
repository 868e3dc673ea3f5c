/*
 * Data holder extending BaseBean with an overridden id, company and contact fields, settlement and
 * status codes with their display texts, and two JSON members.
 */
package com.ld.technology.chain.bean

import com.lorsator.json_ext.Json
import com.lorsator.json_ext.JsonArray
import com.tencent.qcloud.tuicore.BaseBean

import org.json.JSONArray
import org.json.JSONObject

class CustomBean : BaseBean() {
    var settlementType: Int = 0
    var stutas = 0
    override var id = ""
    var companyName = ""
    var settlementTypeTxt = ""
    var companyType = ""
    var signContractType = ""
    var companyFileUploadStatus = ""
    var empowerFileUploadStatus = ""
    var businessTerm = ""
    var creditCode = ""
    var stutasTxt = ""
    var name = ""
    var mobilePhone = ""
    /**
     * Starts as a fresh Json instance, not null.
     */
    var companyAccountData: JSONObject = Json()
    /**
     * Starts as a fresh JsonArray, not null.
     */
    var lOperation: JSONArray = JsonArray()
}
