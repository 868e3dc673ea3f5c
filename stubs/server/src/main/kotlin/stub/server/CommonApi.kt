/*
 * Part of the backend stand-in (see StubServer): uploads (UploadFile; Certificate, the card and licence photo
 * "recognition", which stores the photo and recognises nothing: the user types the fields) and the list pages'
 * filter data (SysResources).
 * Filter data: each list page asks with its sId (the page's router name) and gets one section per list on it
 * ({id, lSysBtn, lSysTableBtn, lSysSearch}); the section id comes back as the list request's sId and the chosen
 * options as its list_where {code: value}. A part may register its own sections in table "sysResources"
 * (field sId = the page); pages with none registered get the sections below.
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject

class CommonApi(private val s: StubServer) {
    init {
        s.route("/AppManageCommon/UploadFile") { req -> req.need("file", "请选择文件") }
        s.route("/AppManageCommon/Certificate") { req ->
            val url = req.need("file", "请上传图片")
            val (fields, photo) = CERTIFICATES[req.num("typeID")] ?: (emptyList<String>() to "imgUrl")
            JSONObject().apply {
                fields.forEach { put(it, "") }
                put(photo, url)
            }
        }
        s.route("/AppManageCommon/SysResources") { req ->
            val sId = req.str("sId")
            JSONArray(s.db.find("sysResources") { it.optString("sId") == sId }.ifEmpty { FILTERS[sId] ?: emptyList() })
        }
    }

    companion object {
        /** Per typeID: the fields the screens fill from a recognised photo, and the name its URL is kept under. */
        val CERTIFICATES = mapOf(
            1 to (listOf("personalCardName", "personalCard") to "personalCardImgPositive"),
            2 to (listOf("personalCardValidityEnd") to "personalCardImgBack"),
            3 to (listOf("driverLicenseName", "driverLicenseNumber", "driverLicenseValidPeriodEnd") to "imgUrlName"),
            14 to (listOf("driverLicenseName", "driverLicenseNumber", "driverLicenseValidPeriodEnd") to "imgUrlName"),
            4 to (emptyList<String>() to "backImgUrlName"),
            15 to (emptyList<String>() to "backImgUrlName"),
            5 to (listOf("plateNo", "owner", "vehicleModel") to "imgUrl"),
            6 to (emptyList<String>() to "backImgUrl"),
            13 to (emptyList<String>() to "yearCarefulUrl"),
            8 to (listOf("employeName", "certificateNo") to "imgUrl"),
            9 to (emptyList<String>() to "backImgUrl"),
            10 to (listOf("transportBusinessLicense", "transportPlateNo", "transportRoadNum") to "imgUrl"),
            12 to (listOf("operatingEstablishmentname") to "imgUrl"),
            16 to (listOf("name", "creditCode", "legalRepresentativeName", "contactAddress") to "positivePageUrl"))

        private fun options(vararg items: Pair<String, String>) =
            JSONArray(items.map { (value, text) -> JSONObject().put("value", value).put("text", text) })

        /** One filter of a section: type 1 input, 2 single choice, 3 multiple choice (codes joined by ","). */
        private fun search(type: Int, text: String, code: String, placeholder: String = "", data: JSONArray = JSONArray()) =
            JSONObject().put("type", type).put("text", text).put("code", code).put("placeholder", placeholder)
                .put("dateType", "").put("lData", data)

        private fun section(id: String, vararg searches: JSONObject) = JSONObject().put("id", id)
            .put("lSysBtn", "").put("lSysTableBtn", "").put("lSysSearch", JSONArray(searches.toList()))

        /** The sections of the pages no part registers: oil cards (cards, applications), vehicles, drivers (bound, requests). */
        val FILTERS = mapOf(
            "oilcard" to listOf(
                section("oilCard",
                    search(2, "油卡状态", "status", data = options("1" to "正常", "2" to "已冻结", "3" to "注销中", "4" to "已注销")),
                    search(1, "搜索", "keyword", "卡号/绑定车辆"),
                    search(2, "卡类型", "cardType", data = options("实体卡" to "实体卡", "电子卡" to "电子卡"))),
                section("oilApply",
                    search(2, "申请类型", "applyTypeInt", data = options("1" to "开卡", "2" to "注销", "3" to "补卡")),
                    search(1, "搜索", "keyword", "车牌号/业务员"),
                    search(2, "申请状态", "statusTxt", data = options(*listOf("待审核", "已驳回", "待发卡", "已发卡", "待受理",
                        "已拒绝", "待注销", "已注销", "已撤销", "待补卡").map { it to it }.toTypedArray())))),
            "car" to listOf(
                section("car",
                    search(2, "车辆类型", "vehicleTypeID", data = options("47" to "货车", "48" to "牵引车", "49" to "挂车")),
                    search(1, "搜索", "keyword", "车牌号/所有人"),
                    search(2, "车辆性质", "companyVehicleTypeText", data = options("自营" to "自营", "挂靠" to "挂靠", "租赁" to "租赁")))),
            "driver" to listOf(
                section("driverBind", search(1, "搜索", "keyword", "姓名/手机号")),
                section("driverApply",
                    search(2, "处理状态", "handleState", data = options("0" to "待处理", "1" to "已拒绝", "2" to "已同意")),
                    search(1, "搜索", "keyword", "姓名/手机号"))))
    }
}
