/*
 * Part of the backend stand-in (see StubServer): oil cards and oil-card applications (ApiOil). A vehicle's
 * application (table oilApply) is audited by the salesman it names, who then issues the card (table oilCard);
 * cards are edited, frozen, thawed, cancelled (apply, withdraw, accept or refuse, confirm) and reissued.
 * Money paid in and fuel bought at a station happen outside the app: [record] is that side (table oilPurchase).
 * Vehicles are the car part's rows (table "car", owner in userID).
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class OilApi(private val s: StubServer) {
    init {
        BRANDS.forEach { (value, text) -> s.db.add("oilBrand", JSONObject().put("value", value).put("text", text)) }
        PROVINCES.split(",").forEach {
            s.db.add("province", JSONObject().put("value", it.substringBefore(":")).put("text", it.substringAfter(":")))
        }
        s.route("/AppManageOilCard/SelectArea") { JSONArray(s.db.all("province")) }
        s.route("/AppManageOilCard/SelectSalesman") { req ->
            val key = req.str("searchStr")
            JSONArray(s.db.find("user") { key in it.optString("name") || key in it.optString("mobilePhone") }.map {
                JSONObject().put("value", it.getString("id")).put("text", it.optString("name"))
                    .put("mobile", it.optString("mobilePhone")).put("disabled", false)
            })
        }
        s.route("/AppManageOilCard/OilCardVehicleList") { req ->
            val plate = req.str("plateNo").uppercase()
            StubServer.page(cars(req).filter { plate in it.optString("plateNo").uppercase() }, req)
        }

        // The oil-card tab: cards and applications the user holds or is the salesman of
        s.route("/AppManageOilCard/OilCardList") { req ->
            list(req, s.db.find("oilCard") { mine(it, req) }.map { cardBean(it, false) })
        }
        s.route("/AppManageOilCard/ApplyRecord") { req ->
            list(req, s.db.find("oilApply") { mine(it, req) }.map { applyBean(it, req, false) })
        }
        s.route("/AppManageOilCard/OilCardOperateFill") { req ->
            val card = if (req.str("oilCardID").isEmpty()) JSONObject() else card(req.str("oilCardID"))
            JSONObject().put("lEnergyType", JSONArray(s.db.all("oilBrand"))).put("mOilCardOperateObj", pick(card, CARD))
        }
        s.route("/AppManageOilCard/OilCardOperate") { req ->
            checkCard(req, true)
            val id = req.str("id")
            val card = if (id.isEmpty()) s.db.add("oilCard", newCard(req.me.getString("id"))) else card(id)
            uniqueNo(req.str("cardNo"), card)
            CARD.forEach { card.put(it, req.str(it)) }
            null
        }
        s.route("/AppManageOilCard/OilCardFreeze/{id}") { req -> setState(req, NORMAL, FROZEN, "只有正常的油卡可以冻结") }
        s.route("/AppManageOilCard/OilCardThawAdmin/{id}") { req -> setState(req, FROZEN, NORMAL, "只有冻结的油卡可以解冻") }
        s.route("/AppManageOilCard/OilCardInfo/{id}") { req ->
            val card = card(req.str("id"))
            val rows = purchases(card)
            JSONObject().put("availableBalance", money(card.optDouble("amount"))).put("integralAmount", money(card.optDouble("integralAmount")))
                .put("lastConsumption", rows.firstOrNull { it.optInt("type") != 0 }?.let { money(it.optDouble("amount")) } ?: "0.00")
                .put("cardNo", card.optString("cardNo")).put("bind", card.optString("bindIDTxt"))
                .put("cardholder", userName(card.optString("userID"))).put("purchaseList", JSONArray(rows.take(5)))
        }
        s.route("/AppManageOilCard/OilCardPurchaseList/{id}") { req -> StubServer.page(purchases(card(req.str("id"))), req) }
        s.route("/AppManageOilCard/OilCardPurchaseDetail/{id}") { req ->
            val row = s.db.get("oilPurchase", req.str("id"))
            val card = card(row.getString("oilCardID"))
            JSONObject(row.toString()).put("cardNo", card.optString("cardNo")).put("cardholder", userName(card.optString("userID")))
        }

        // Issuing a card for an approved application, and reissuing one after a cancellation
        s.route("/AppManageOilCard/SendOilCardFill/{id}") { req -> pick(apply(req.str("id"), OPEN, APPROVED), SEND) }
        s.route("/AppManageOilCard/SendOilCard") { req ->
            val apply = apply(req.str("id"), OPEN, APPROVED)
            checkCard(req, false)
            uniqueNo(req.str("cardNo"), null)
            val car = s.db.get("car", apply.optString("vehicleID"), "车辆不存在")
            val card = s.db.add("oilCard", newCard(apply.optString("userID")).put("isLimitPlateNo", "true")
                .put("vehicleID", car.getString("id")).put("vehicleIDTxt", car.optString("plateNo")).put("vehicleIDColor", car.optString("plateColor")))
            APPLY.forEach { card.put(it, apply.optString(it)) }
            SEND.forEach { card.put(it, req.str(it)) }
            apply.put("status", DONE).put("oilCardID", card.getString("id"))
            null
        }
        s.route("/AppManageOilCard/SendReissueCardFill/{id}") { req ->
            val apply = apply(req.str("id"), REISSUE, APPROVED)
            JSONObject().put("mSendReissueCardObj", pick(card(apply.getString("oilCardID")), CARD).put("handleRemark", apply.optString("handleRemark")))
        }
        s.route("/AppManageOilCard/SendReissueCard") { req ->
            val apply = apply(req.str("id"), REISSUE, APPROVED)
            checkCard(req, false)
            uniqueNo(req.str("cardNo"), null)
            val card = s.db.add("oilCard", newCard(card(apply.getString("oilCardID")).optString("userID")))
            CARD.forEach { card.put(it, req.str(it)) }
            apply.put("status", DONE).put("newCardID", card.getString("id"))
            null
        }

        // A vehicle's cards and applications; applying, editing, re-applying and auditing
        s.route("/AppManageOilCard/VehicleOilCardList") { req ->
            StubServer.page(s.db.find("oilCard") { it.optString("vehicleID") == req.str("vehicleID") }.reversed().map { cardBean(it, true) }, req)
        }
        s.route("/AppManageOilCard/VehicleOilCardApplyList") { req ->
            StubServer.page(s.db.find("oilApply") { it.optString("vehicleID") == req.str("vehicleID") }.reversed().map { applyBean(it, req, true) }, req)
        }
        s.route("/AppManageOilCard/VehicleOilCardOpenFill") { req ->
            val apply = if (req.str("applyID").isEmpty()) JSONObject() else s.db.get("oilApply", req.str("applyID"))
            val car = s.db.get("car", apply.optString("vehicleID").ifEmpty { req.str("vehicleID") }, "车辆不存在")
            JSONObject().put("mVehicleInfo", head(car).put("vehicleID", car.getString("id")))
                .put("lEnergyType", JSONArray(s.db.all("oilBrand"))).put("mVehicleOilCardOpenFillObj", pick(apply, APPLY))
        }
        s.route("/AppManageOilCard/VehicleOilCardOpen") { req ->
            req.need("bindID", "请选择油卡品牌")
            req.need("salesUsersID", "请选择销售人员")
            req.need("cardType", "请选择油卡类型")
            val id = req.str("id")
            val apply = when {
                req.str("actionType") == "CheckApply" -> apply(id, OPEN, WAIT).also {
                    if (it.optString("salesUsersID") != req.me.getString("id")) throw Fail("只有申请所选的销售人员可以审核")
                    when (req.num("auditStatus")) {
                        APPROVED -> it.put("status", APPROVED).put("auditOpinion", "")
                        REFUSED -> it.put("status", REFUSED).put("auditOpinion", req.need("auditOpinion", "请输入驳回原因"))
                        else -> throw Fail("请选择审核结果")
                    }
                }
                id.isNotEmpty() -> s.db.get("oilApply", id).also {
                    if (it.optInt("status") !in listOf(WAIT, REFUSED)) throw Fail("该申请已审核，不能修改")
                    it.put("status", WAIT).put("auditOpinion", "")
                }
                else -> newApply(OPEN, WAIT, s.db.get("car", req.need("vehicleID", "请选择车辆"), "车辆不存在").getString("id"), req)
            }
            APPLY.forEach { apply.put(it, req.str(it)) }
            null
        }
        s.route("/AppManageOilCard/VehicleOilCardApplyInfo/{id}") { req ->
            val apply = s.db.get("oilApply", req.str("id"))
            head(s.db.get("car", apply.optString("vehicleID"), "车辆不存在")).put("bindID", apply.optString("bindIDTxt"))
                .put("cardType", CARD_TYPES[apply.optString("cardType")] ?: "").put("salesUsersID", apply.optString("salesUsersIDTxt"))
                .put("limitProviceID", apply.optString("limitProviceIDTxt")).put("sendCardType", SEND_TYPES[apply.optString("sendCardType")] ?: "")
                .put("sendCardAdrees", apply.optString("sendCardAdrees")).put("auditOpinion", apply.optString("auditOpinion"))
                .put("handleRemark", apply.optString("handleRemark"))
        }

        // Cancellation: the holder applies (or withdraws), the salesman accepts or refuses, then confirms
        s.route("/AppManageOilCard/OilCardCancellation") { req ->
            val card = card(req.str("id"))
            when (req.str("actionType")) {
                "LogOffApply" -> {
                    if (card.optInt("status") !in listOf(NORMAL, FROZEN)) throw Fail("该油卡不能注销")
                    val apply = newApply(CANCEL, WAIT, card.optString("vehicleID"), req)
                    APPLY.forEach { apply.put(it, card.optString(it)) }
                    apply.put("oilCardID", card.getString("id")).put("handleRemark", req.need("remark", "请输入注销原因"))
                    card.put("lastStatus", card.optInt("status")).put("status", CANCELLING)
                }
                "CancelLogOffApply" -> {
                    cancelApply(card, WAIT)?.put("status", WITHDRAWN) ?: throw Fail("没有待受理的注销申请")
                    card.put("status", card.optInt("lastStatus", NORMAL))
                }
                else -> throw Fail("未知操作")
            }
            null
        }
        s.route("/AppManageOilCard/AcceptCancellationFill/{id}") { req ->
            val apply = if (req.num("type", 2) == 1) null else apply(req.str("id"), CANCEL, null)
            val card = card(apply?.optString("oilCardID") ?: req.str("id"))
            val last = apply ?: cancelApply(card, null)
            (card.optString("vehicleID").let { if (it.isEmpty()) JSONObject() else head(s.db.get("car", it, "车辆不存在")) })
                .put("cardNo", card.optString("cardNo")).put("bind", card.optString("bindIDTxt"))
                .put("cardType", CARD_TYPES[card.optString("cardType")] ?: "").put("commission", card.optString("commission"))
                .put("limiTrefuelCount", card.optString("limiTrefuelCount")).put("cardPlace", card.optString("cardPlaceIDTxt"))
                .put("auditOpinion", last?.optString("auditOpinion") ?: "").put("handleRemark", last?.optString("handleRemark") ?: "")
        }
        s.route("/AppManageOilCard/AcceptCancellation") { req ->
            val apply = apply(req.str("id"), CANCEL, null)
            if (apply.optString("salesUsersID") != req.me.getString("id")) throw Fail("只有油卡的销售人员可以受理")
            val card = card(apply.getString("oilCardID"))
            when (req.str("actionType")) {
                "AcceptApply" -> {
                    if (apply.optInt("status") != WAIT) throw Fail("该申请已受理")
                    when (req.num("auditStatus")) {
                        APPROVED -> apply.put("status", APPROVED)
                        REFUSED -> {
                            apply.put("status", REFUSED).put("auditOpinion", req.need("auditOpinion", "请输入拒绝原因"))
                            card.put("status", card.optInt("lastStatus", NORMAL))
                        }
                        else -> throw Fail("请选择受理结果")
                    }
                }
                "ConfirmCancellation" -> {
                    if (apply.optInt("status") != APPROVED) throw Fail("该申请不在待注销状态")
                    apply.put("status", DONE)
                    card.put("status", CANCELLED)
                    if (req.num("isReissue") == 1) {
                        val reissue = newApply(REISSUE, APPROVED, card.optString("vehicleID"), req).put("userID", apply.optString("userID"))
                        APPLY.forEach { reissue.put(it, card.optString(it)) }
                        reissue.put("oilCardID", card.getString("id")).put("handleRemark", apply.optString("handleRemark"))
                    }
                }
                else -> throw Fail("未知操作")
            }
            null
        }
    }

    /**
     * The fuel company's side, which no app endpoint reaches: money paid into a card (type 0), or fuel bought
     * with it at a station (any other type, [liters] of [oilType] at [address]); points are 1 per 10 yuan spent.
     */
    fun record(cardId: String, type: Int, amount: Int, oilType: String = "", liters: Double = 0.0, address: String = ""): JSONObject {
        val card = card(cardId)
        val balance = card.optDouble("amount")
        if (type != 0 && card.optInt("status") != NORMAL) throw Fail("油卡不是正常状态")
        if (type != 0 && balance < amount) throw Fail("余额不足")
        val points = if (type == 0) 0 else amount / 10
        card.put("amount", if (type == 0) balance + amount else balance - amount)
            .put("integralAmount", card.optDouble("integralAmount") + points)
        return s.db.add("oilPurchase", JSONObject().put("oilCardID", cardId).put("type", type)
            .put("title", if (type == 0) "油卡充值" else "加油消费 $oilType").put("amount", amount)
            .put("totalAmount", money(card.optDouble("amount"))).put("integralAmount", points).put("time", now())
            .put("oilType", oilType).put("oilAmount", liters).put("address", address)
            .put("oiUnitPrice", if (liters > 0) money(amount / liters) else ""))
    }

    private fun cars(req: Req) = s.db.find("car") { it.optString("userID") == req.me.getString("id") }

    private fun card(id: String) = s.db.get("oilCard", id, "油卡不存在")

    /** An application of this type, in this status unless null. */
    private fun apply(id: String, type: Int, status: Int?): JSONObject {
        val apply = s.db.get("oilApply", id, "申请不存在")
        if (apply.optInt("applyTypeInt") != type || (status != null && apply.optInt("status") != status)) throw Fail("该申请当前不能办理此操作")
        return apply
    }

    /** The card's newest cancellation application (in this status unless null). */
    private fun cancelApply(card: JSONObject, status: Int?) = s.db.find("oilApply") {
        it.optInt("applyTypeInt") == CANCEL && it.optString("oilCardID") == card.getString("id") && (status == null || it.optInt("status") == status)
    }.lastOrNull()

    private fun newApply(type: Int, status: Int, vehicleID: String, req: Req) = s.db.add("oilApply", JSONObject()
        .put("applyTypeInt", type).put("status", status).put("vehicleID", vehicleID).put("userID", req.me.getString("id")).put("applyTime", now()))

    private fun newCard(userID: String) = JSONObject().put("userID", userID).put("status", NORMAL).put("amount", 0.0).put("integralAmount", 0.0)

    private fun mine(row: JSONObject, req: Req) = req.me.getString("id").let { it == row.optString("userID") || it == row.optString("salesUsersID") }

    private fun checkCard(req: Req, full: Boolean) {
        req.need("cardNo", "请输入油卡卡号")
        req.need("commission", "请输入手续费")
        if (full) req.need("bindID", "请选择油卡品牌")
        if (full) req.need("salesUsersID", "请选择销售人员")
        req.need("limiTrefuelCount", "请输入限制加油次数")
        if (full) req.need("cardType", "请选择油卡类型")
        req.need("cardPlaceID", "请选择开卡省份")
    }

    private fun uniqueNo(cardNo: String, card: JSONObject?) {
        if (s.db.one("oilCard") { it !== card && it.optString("cardNo") == cardNo && it.optInt("status") != CANCELLED } != null) throw Fail("该油卡卡号已存在")
    }

    private fun setState(req: Req, from: Int, to: Int, msg: String): Any? {
        val card = card(req.str("id"))
        if (!mine(card, req)) throw Fail("无权操作该油卡")
        if (card.optInt("status") != from) throw Fail(msg)
        card.put("status", to)
        return null
    }

    private fun purchases(card: JSONObject) = s.db.find("oilPurchase") { it.optString("oilCardID") == card.getString("id") }.reversed()
        .map { row -> JSONObject(row.toString()).apply { remove("oilCardID") } }

    /** A list filtered by the filter view's choices ({code: value}, matched in the field of that name or anywhere), newest first. */
    private fun list(req: Req, rows: List<JSONObject>): JSONArray {
        val where = req.params.optJSONObject("list_where") ?: JSONObject()
        return StubServer.page(rows.reversed().filter { row ->
            where.keySet().all { key ->
                val want = where.optString(key)
                want.isEmpty() || (if (row.has(key)) listOf(row.optString(key)) else row.keySet().map { row.optString(it) }).any { want in it }
            }
        }, req)
    }

    private fun cardBean(card: JSONObject, vehicle: Boolean): JSONObject {
        val status = card.optInt("status")
        val ops = if (vehicle) when (status) {
            NORMAL, FROZEN -> listOf("LogOffApply" to "申请注销")
            CANCELLING -> listOf("LookAcceptApply" to "查看注销") + (if (cancelApply(card, WAIT) != null) listOf("CancelLogOffApply" to "撤销注销") else listOf())
            else -> listOf("LookAcceptApply" to "查看注销")
        } else when (status) {
            NORMAL -> listOf("Edit" to "编辑", "Look" to "查看", "Freeze" to "冻结")
            FROZEN -> listOf("Edit" to "编辑", "Look" to "查看", "Thaw" to "解冻")
            else -> listOf("Look" to "查看")
        }
        return JSONObject().put("id", card.getString("id")).put("bind", card.optString("bindIDTxt")).put("status", status)
            .put("cardNo", card.optString("cardNo")).put("statusTxt", CARD_STATES.getValue(status).first)
            .put("statusTxtColor", CARD_STATES.getValue(status).second).put("cardType", CARD_TYPES[card.optString("cardType")] ?: "")
            .put("logoImg", "").put("amount", money(card.optDouble("amount"))).put("integralAmount", money(card.optDouble("integralAmount")))
            .put("lOperate", ops(ops))
    }

    private fun applyBean(apply: JSONObject, req: Req, vehicle: Boolean): JSONObject {
        val type = apply.optInt("applyTypeInt")
        val status = apply.optInt("status")
        val sales = apply.optString("salesUsersID") == req.me.getString("id")
        val own = apply.optString("userID") == req.me.getString("id")
        val ops = ArrayList<Pair<String, String>>()
        if (vehicle) {
            ops.add("LookApply" to "查看")
            if (type == OPEN && status == WAIT && own) ops.add("EditApply" to "编辑")
            if (type == OPEN && status == REFUSED && own) ops.add("AgainApply" to "重新申请")
        } else {
            ops.add((if (type == CANCEL) "LookAcceptApply" else "LookApply") to "查看")
            if (type == OPEN && status in listOf(WAIT, REFUSED) && own) ops.add("EditApply" to "编辑")
            if (sales) when ("$type-$status") {
                "$OPEN-$WAIT" -> ops.add("CheckApply" to "审核")
                "$OPEN-$APPROVED" -> ops.add("SendCard" to "发卡")
                "$CANCEL-$WAIT" -> ops.add("AcceptApply" to "受理")
                "$CANCEL-$APPROVED" -> ops.add("ConfirmCancellation" to "确认注销")
                "$REISSUE-$APPROVED" -> ops.add("SendReissueCard" to "补发")
            }
        }
        val state = APPLY_STATES.getValue("$type-$status")
        return JSONObject().put("id", apply.getString("id")).put("applyTypeInt", type).put("applyType", APPLY_TYPES[type])
            .put("statusTxt", state.first).put("statusTxtColor", state.second)
            .put("vehicleNo", s.db.one("car") { it.optString("id") == apply.optString("vehicleID") }?.optString("plateNo") ?: "")
            .put("salesUsers", apply.optString("salesUsersIDTxt")).put("applyTime", apply.optString("applyTime")).put("lOperate", ops(ops))
    }

    /** The vehicle fields the screens' vehicle heads show. */
    private fun head(car: JSONObject) = JSONObject().put("plateNo", car.optString("plateNo"))
        .put("plateColor", car.optInt("plateColor")).put("vehicleTypeID", car.optInt("vehicleTypeID"))

    private fun ops(list: List<Pair<String, String>>) = JSONArray(list.map { JSONObject().put("code", it.first).put("text", it.second) })

    private fun pick(row: JSONObject, keys: List<String>) = JSONObject().apply { keys.forEach { put(it, row.optString(it)) } }

    private fun userName(id: String) = s.db.one("user") { it.optString("id") == id }?.optString("name") ?: ""

    private fun money(d: Double) = "%.2f".format(if (d.isNaN()) 0.0 else d)

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    companion object {
        const val OPEN = 1
        const val CANCEL = 2
        const val REISSUE = 3
        const val WAIT = 1
        const val REFUSED = 2
        const val APPROVED = 5
        const val DONE = 6
        const val WITHDRAWN = 7
        const val NORMAL = 1
        const val FROZEN = 2
        const val CANCELLING = 3
        const val CANCELLED = 4

        /** What an application fixes of its card. */
        val APPLY = listOf("bindID", "bindIDTxt", "salesUsersID", "salesUsersIDTxt", "cardType", "isLimitProvice",
            "limitProviceID", "limitProviceIDTxt", "sendCardType", "sendCardAdreesID", "sendCardAdrees")

        /** What issuing a card adds. */
        val SEND = listOf("cardNo", "commission", "limiTrefuelCount", "cardPlaceID", "cardPlaceIDTxt", "isLimitProvice",
            "limitProviceID", "limitProviceIDTxt", "sendCardType", "sendCardAdreesID", "sendCardAdrees")

        /** A card's fields as the open/edit and reissue screens send them. */
        val CARD = (APPLY + SEND + listOf("isLimitPlateNo", "vehicleID", "vehicleIDTxt", "vehicleIDColor")).distinct()

        val BRANDS = listOf("1" to "中国石化", "2" to "中国石油")
        val CARD_TYPES = mapOf("1" to "实体卡", "2" to "电子卡")
        val SEND_TYPES = mapOf("1" to "邮寄", "2" to "自取")
        val APPLY_TYPES = mapOf(OPEN to "开卡", CANCEL to "注销", REISSUE to "补卡")
        val CARD_STATES = mapOf(NORMAL to ("正常" to "#1DB56C"), FROZEN to ("已冻结" to "#2F6BFF"),
            CANCELLING to ("注销中" to "#FF9500"), CANCELLED to ("已注销" to "#FF3B30"))
        val APPLY_STATES = mapOf("$OPEN-$WAIT" to ("待审核" to "#FF9500"), "$OPEN-$REFUSED" to ("已驳回" to "#FF3B30"),
            "$OPEN-$APPROVED" to ("待发卡" to "#2F6BFF"), "$OPEN-$DONE" to ("已发卡" to "#1DB56C"),
            "$CANCEL-$WAIT" to ("待受理" to "#FF9500"), "$CANCEL-$REFUSED" to ("已拒绝" to "#FF3B30"),
            "$CANCEL-$APPROVED" to ("待注销" to "#2F6BFF"), "$CANCEL-$DONE" to ("已注销" to "#1DB56C"),
            "$CANCEL-$WITHDRAWN" to ("已撤销" to "#999999"), "$REISSUE-$APPROVED" to ("待补卡" to "#2F6BFF"),
            "$REISSUE-$DONE" to ("已补卡" to "#1DB56C"))

        const val PROVINCES = "110000:北京,120000:天津,130000:河北,140000:山西,150000:内蒙古,210000:辽宁,220000:吉林," +
            "230000:黑龙江,310000:上海,320000:江苏,330000:浙江,340000:安徽,350000:福建,360000:江西,370000:山东,410000:河南," +
            "420000:湖北,430000:湖南,440000:广东,450000:广西,460000:海南,500000:重庆,510000:四川,520000:贵州,530000:云南," +
            "540000:西藏,610000:陕西,620000:甘肃,630000:青海,640000:宁夏,650000:新疆"
    }
}
