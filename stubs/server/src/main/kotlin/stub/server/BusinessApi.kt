/*
 * Part of the backend stand-in (see StubServer): business agreements (ApiBusiness and its pickers).
 * An agreement ("agreement" rows) is made by its owner with a customer (a user who has a company), reviewed by the
 * business manager picked on it, invited to the customer, accepted or refused by them with an SMS code, given contract
 * files that the customer reviews, renewed, and terminated by one party with the other's answer. Each party lists it
 * under its own side (a sale for the owner is a purchase for the customer) with the actions its state allows.
 * Goods ("goods" rows) are added from the goods picker.
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Creating one instance registers every agreement and goods route on the shared server, so no
 * other wiring is needed. Each handler gets the caller from req.me, checks the caller's role
 * against the row with the helpers below and rejects with Fail, whose text is the message the user
 * sees.
 */
class BusinessApi(private val s: StubServer) {
    init {
        // Rows are filtered twice: the caller must be able to see the row, and the row's type as
        // seen from the caller's side must match the requested tab. For example, the owner's sale
        // (type 1) appears in the customer's tab 2. The list is reversed before paging, so the
        // last stored row comes first.
        s.route("/AppManageAgreement/EnergyAgreementList") { req ->
            val me = req.me
            val type = req.num("agreementType")
            val rows = s.db.all("agreement").filter { visible(it, me) && sideType(it, me) == type }.reversed()
            JSONObject().put("list", JSONArray(StubServer.page(rows, req).let { page -> (0 until page.length()).map { item(page.getJSONObject(it), me) } }))
        }
        // Answers every form option list under its OPTIONS key, plus the agreement itself, which
        // is empty for a new one. The row is re-parsed from its string form, so the reply is a
        // separate object rather than the stored row. party() refuses agreements the caller can't
        // see.
        s.route("/AppManageAgreement/EditFill") { req ->
            val id = req.str("agreementID")
            OPTIONS.keys.fold(JSONObject()) { json, key -> json.put(key, options(key)) }
                .put("mEnergyAgreement", if (id.isEmpty()) JSONObject() else JSONObject(party(id, req.me).toString()))
        }
        s.route("/AppManageAgreement/EnergyAgreementInfo/{id}") { req -> info(party(req.str("id"), req.me)) }
        s.route("/AppManageAgreement/EnergyAgreementEdit") { req -> edit(req) }
        // Only the owner may invite, from status 3 (reviewed) or status 6 (refused, which is
        // InviteAgain). The customer must resolve to a registered user, because isPartner needs
        // that user to show the agreement to them.
        s.route("/AppManageAgreement/Invite/{id}") { req ->
            val row = own(req.str("id"), req.me, 3, 6)
            partner(row) ?: throw Fail("该客户尚未注册，无法邀约")
            change(row, req.me, 4, "发送邀约", "")
        }
        // Withdraw moves status 4 to 5, which hides the agreement from the customer again because
        // isPartner excludes status 5. CancelWithdraw puts it back at 4.
        s.route("/AppManageAgreement/Withdraw/{id}") { req -> change(own(req.str("id"), req.me, 4), req.me, 5, "撤回邀约", "") }
        s.route("/AppManageAgreement/CancelWithdraw/{id}") { req -> change(own(req.str("id"), req.me, 5), req.me, 4, "取消撤回", "") }
        // Fails unless the caller is the customer and the agreement is at status 4. It then
        // prefills the reply form with the caller's own name and phone.
        s.route("/AppManageAgreement/InvitAagreeFill/{id}") { req ->
            val me = req.me
            invited(req.str("id"), me)
            JSONObject().put("name", me.optString("name")).put("mobile", me.optString("mobilePhone"))
        }
        s.route("/AppManageAgreement/InvitAagree") { req ->
            val me = req.me
            val row = invited(req.str("id"), me)
            // The phone must be the caller's own, and the code must equal the one stored for that
            // phone by the login code flow. The code is removed once it matches, so each code
            // answers only one reply.
            val phone = req.need("mobile", "请输入手机号")
            if (phone != me.optString("mobilePhone")) throw Fail("请使用本人手机号")
            if (req.need("code", "请输入验证码") != s.login.codes[phone]) throw Fail("验证码错误")
            s.login.codes.remove(phone)
            // auditStatus 1 refuses the invitation (status 6) and requires a reason. Any other
            // value accepts it (status 7) and records the name sent as the remark.
            if (req.num("auditStatus") == 1) change(row, me, 6, "拒绝邀约", req.need("remark", "请输入拒绝原因"))
            else change(row, me, 7, "同意邀约", req.str("name"))
        }
        // A row without a files array answers with an empty array.
        s.route("/AppManageAgreement/AgreementFileFill/{id}") { req -> party(req.str("id"), req.me).optJSONArray("files") ?: JSONArray() }
        s.route("/AppManageAgreement/AgreementFileEdit") { req -> files(req) }
        s.route("/AppManageAgreement/Terminate") { req -> terminate(req) }
        s.route("/AppManageAgreement/SelectCustom") { req ->
            val me = req.me
            val key = req.str("searchStr")
            // Candidates are users with a company name, never the caller. The key matches the
            // company or contact name, and an empty key matches everyone because every string
            // contains "".
            val rows = s.db.find("user") {
                it.getString("id") != me.getString("id") && it.optString("companyName").isNotEmpty() &&
                    (it.optString("companyName").contains(key) || it.optString("name").contains(key))
            }
            JSONArray(StubServer.page(rows, req).let { page ->
                (0 until page.length()).map { page.getJSONObject(it) }.map {
                    // value is the user id. It is sent back as the agreement's companyID, which
                    // partner() resolves to the customer.
                    JSONObject().put("value", it.getString("id")).put("text", it.optString("companyName")).put("disabled", false)
                        .put("contacts", it.optString("name")).put("contactsPhone", it.optString("mobilePhone"))
                }
            })
        }
        s.route("/AppManageAgreement/SelectSalesman") { req ->
            val key = req.str("searchStr")
            // Reviewers are authenticated users matching by name or phone. Unlike the customer
            // picker, this list is not paged and can include the caller.
            JSONObject().put("lSalesUserInfo", JSONArray(s.db.find("user") {
                it.optBoolean("isAuthentication") && (it.optString("name").contains(key) || it.optString("mobilePhone").contains(key))
            }.map {
                JSONObject().put("text", it.optString("name")).put("mobile", it.optString("mobilePhone"))
                    .put("value", it.getString("id")).put("disabled", false)
            }))
        }
        s.route("/AppManageAgreement/lEnergyGoodsName") { req ->
            val key = req.str("searchStr")
            // Goods are matched by title or code, reversed as in the agreement list, then paged
            // and shaped by goods().
            StubServer.page(s.db.find("goods") { it.getString("title").contains(key) || it.getString("code").contains(key) }.reversed(), req)
                .let { page -> JSONArray((0 until page.length()).map { goods(page.getJSONObject(it)) }) }
        }
        // Each list uses 1-based values from list(). In the specification tree, each child's value
        // is prefixed with its parent's value: the second parent is "2" and its children are "21",
        // "22" and "23". goods() later parses this form.
        s.route("/AppManageGoods/EditFill") {
            JSONObject().put("lType", list(GOODS_TYPES)).put("lBrand", list(BRANDS)).put("lArea", list(AREAS))
                .put("lWeigth", list("吨,千克")).put("lLength", list("米,厘米")).put("lUnit", list(UNITS))
                .put("lOilsSpecification", JSONArray(SPECIFICATIONS.entries.mapIndexed { i, (name, children) ->
                    JSONObject().put("value", "${i + 1}").put("text", name).put("children", list(children, "${i + 1}"))
                }))
        }
        s.route("/AppManageGoods/Edit") { req ->
            val row = JSONObject()
            // need throws its message when a field is missing, so the first missing field stops
            // the call before anything is stored.
            for ((key, msg) in listOf("title" to "请输入商品名称", "code" to "请输入商品编码", "typeID" to "请选择商品分类",
                "brandID" to "请选择商品品牌", "oilsSpecification" to "请选择产品规格", "producingAreaID" to "请选择产地", "isLock" to "请选择是否锁定")) {
                row.put(key, req.need(key, msg))
            }
            // Goods codes are unique, so a second goods row with an existing code is refused.
            if (s.db.one("goods") { it.getString("code") == row.getString("code") } != null) throw Fail("商品编码已存在")
            for (key in listOf("weight", "weightUnitID", "weightUnitTxt", "length", "width", "height", "lwhUnitID", "lwhUnitTxt",
                "isCustomizeUnit", "basicUnitID", "basicUnit", "remark")) row.put(key, req.str(key))
            // The unit list arrives as a JSON array string, and an empty value is read as "[]".
            // The caller becomes the owner of the goods row.
            row.put("lEnergGoodsUnit", JSONArray(req.str("lEnergGoodsUnit").ifEmpty { "[]" })).put("userID", req.me.getString("id"))
            // db.add returns the row with its new id, and the route answers with that id.
            s.db.add("goods", row).getString("id")
        }
    }

    /**
     * Gives local time to the minute, used in operation records.
     */
    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    /**
     * Splits a comma list into picker options whose values are 1-based positions, optionally
     * prefixed. For example, list("a,b", "2") gives the values "21" and "22".
     */
    private fun list(texts: String, prefix: String = "") =
        JSONArray(texts.split(",").mapIndexed { i, t -> JSONObject().put("value", "$prefix${i + 1}").put("text", t) })

    private fun options(key: String) = list(OPTIONS.getValue(key))

    /**
     * Maps an option value back to its text, or "" when the value is not in the list. For example,
     * text("lAgentCalculation", "2") gives the second entry.
     */
    private fun text(key: String, value: String) = options(key).let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.firstOrNull { it.getString("value") == value }?.getString("text") ?: ""
    }

    private fun user(id: String) = s.db.one("user") { it.getString("id") == id }

    /**
     * Gives the company name, else the personal name, or "" when the user is null.
     */
    private fun org(user: JSONObject?) = user?.optString("companyName").orEmpty().ifEmpty { user?.optString("name").orEmpty() }

    /** The customer's user: the company picked (a user id), else the contact phone. */
    private fun partner(row: JSONObject) = user(row.optString("companyID"))
        ?: s.db.one("user") { it.optString("mobilePhone") == row.optString("companyMobile") }

    private fun isOwner(row: JSONObject, me: JSONObject) = row.getString("userID") == me.getString("id")

    /** The customer sees an agreement once invited (not while withdrawn or before). */
    private fun isPartner(row: JSONObject, me: JSONObject) =
        partner(row)?.getString("id") == me.getString("id") && row.getInt("status") !in listOf(1, 2, 3, 5)

    private fun isReviewer(row: JSONObject, me: JSONObject) = row.optString("salesUserID") == me.getString("id")

    /**
     * This one rule decides visibility for the list, detail, files and termination: the owner, the
     * customer once invited, or the reviewer picked on the row.
     */
    private fun visible(row: JSONObject, me: JSONObject) = isOwner(row, me) || isPartner(row, me) || isReviewer(row, me)

    /** The agreement's type as this user sees it: the customer's side of a sale is a purchase. */
    private fun sideType(row: JSONObject, me: JSONObject): Int {
        val type = row.getInt("agreementType")
        // Only a caller who is neither owner nor reviewer sees the flipped type. Type 1 becomes 3
        // - 1 = 2, type 2 becomes 1, and type 3 stays 3 for everyone.
        return if (isOwner(row, me) || isReviewer(row, me) || type == 3) type else 3 - type
    }

    private fun party(id: String, me: JSONObject) = s.db.get("agreement", id).also { if (!visible(it, me)) throw Fail("无权查看该合同") }

    /**
     * Ownership is checked before status, so a non-owner gets the permission message even when the
     * status is also wrong. Each action passes its allowed statuses, for example 3 and 6 for
     * Invite.
     */
    private fun own(id: String, me: JSONObject, vararg status: Int) = s.db.get("agreement", id).also {
        if (!isOwner(it, me)) throw Fail("仅合同发起方可操作")
        if (it.getInt("status") !in status) throw Fail("当前状态不可操作")
    }

    private fun invited(id: String, me: JSONObject) = s.db.get("agreement", id).also {
        if (!isPartner(it, me) || it.getInt("status") != 4) throw Fail("该邀约不可回复")
    }

    /** Moves the agreement to [status] and records who did what. */
    private fun change(row: JSONObject, me: JSONObject, status: Int, title: String, remark: String): JSONObject? {
        // Writes the new status and appends a record of the caller's name with the action, the
        // time and the remark. The row must already hold lOperationRecords, which Add creates
        // empty. Returns null so routes can answer with the result directly.
        row.put("status", status)
        row.getJSONArray("lOperationRecords").put(JSONObject().put("title", "${me.optString("name")} $title").put("time", now()).put("remark", remark))
        return null
    }

    /** A list row (BusinessBean) with the actions this user may take now. */
    private fun item(row: JSONObject, me: JSONObject): JSONObject {
        val status = row.getInt("status")
        val owner = isOwner(row, me)
        // The party that asked to terminate gets TerminateCancel and everyone else gets
        // TerminateAgree; both appear only at status 10.
        val terminator = if (row.optString("terminateBy") == me.getString("id")) "TerminateCancel" else "TerminateAgree"
        // Look always comes first. The owner's actions follow the status, and the customer gets
        // actions only at statuses 4 and 8 to 11. Check is added for the reviewer at status 1,
        // whatever other role they hold. For example, at status 9 the owner sees Look, LookFiles,
        // Extension and Terminate, while the customer sees Look, LookFiles and Terminate.
        val codes = listOf("Look") + when {
            owner -> when (status) {
                1 -> listOf("Edit"); 2 -> listOf("Again"); 3 -> listOf("Edit", "Invite"); 4 -> listOf("Withdraw")
                5 -> listOf("Edit", "CancelWithdraw"); 6 -> listOf("Again", "InviteAgain"); 7 -> listOf("AddFiles")
                8 -> listOf("LookFiles"); 9 -> listOf("LookFiles", "Extension", "Terminate"); 10 -> listOf("LookFiles", terminator)
                else -> listOf("LookFiles")
            }
            isPartner(row, me) -> when (status) {
                4 -> listOf("InviteAgree"); 8 -> listOf("CheckFiles"); 9 -> listOf("LookFiles", "Terminate")
                10 -> listOf("LookFiles", terminator); 11 -> listOf("LookFiles")
                else -> emptyList()
            }
            else -> emptyList()
        } + if (status == 1 && isReviewer(row, me)) listOf("Check") else emptyList()
        val type = sideType(row, me)
        // The owner sees the customer's company name stored on the row; others see the owner's
        // organisation. STATUS.getValue throws for a status outside 1 to 11, and TYPES is indexed
        // by the side type minus one.
        return JSONObject().put("id", row.getString("id")).put("agreementType", type).put("status", status)
            .put("title", row.getString("title")).put("agreementNumber", row.getString("agreementNumber"))
            .put("streamOrgTitle", if (owner) row.getString("companyName") else org(user(row.getString("userID"))))
            .put("statusTxt", STATUS.getValue(status).first).put("statusTxtColor", STATUS.getValue(status).second)
            .put("streamType", TYPES[type - 1])
            .put("lOperation", JSONArray(codes.map { JSONObject().put("text", BUTTONS[it]).put("code", it) }))
    }

    /** The read-only detail (EnergyAgreementInfo). */
    private fun info(row: JSONObject): JSONObject {
        // When no goods row has the chosen id, the goods code, kind and brand come out as "".
        val goods = s.db.one("goods") { it.getString("id") == row.optString("energyGoodsNameID") }
        val status = row.getInt("status")
        // The display texts go onto a copy, so they are never stored on the row.
        val json = JSONObject(row.toString())
        // salesType is 1-based, and a missing value reads as 0 and gives "". purchasePrice is
        // trimmed, so an empty text and unit give "" rather than a space.
        return json.put("statusTxt", STATUS.getValue(status).first).put("statusTxtColor", STATUS.getValue(status).second)
            .put("salesType", SALES_TYPES.getOrElse(row.optInt("salesType") - 1) { "" })
            .put("energyGoodsCode", goods?.getString("code").orEmpty()).put("energyGoodsKind", goods?.let { goods(it).getString("type") }.orEmpty())
            .put("energyGoodsArea", row.optString("area")).put("energyGoodsbind", goods?.let { goods(it).getString("brand") }.orEmpty())
            .put("salesPrice", "${row.optString("salesPrice")} ${row.optString("salesPriceUnitTxt")}")
            .put("purchasePrice", "${row.optString("purchasePriceTxt")} ${row.optString("purchasePriceUnitTxt")}".trim())
            .put("preferentialPolicy", row.optString("preferentialPolicyTxt")).put("discountsType", row.optString("discountsTypeTxt"))
            .put("agentCalculation", row.optString("agentCalculationTxt")).put("oilSpecificationZS", row.optString("oilsSpecificationZS"))
            .put("ConditionsOfGiftZS", row.optString("giftingIntervalUnitTxt")).put("lQuantity", options("lQuantity"))
    }

    /** A goods picker row. */
    private fun goods(row: JSONObject): JSONObject {
        // Appending "," guarantees two parts for the destructuring. For example, "1,12" gives p
        // "1" and c "12"; removing the prefix "1" leaves "2", which picks the first entry's second
        // child. A value of "1" alone leaves c empty, which gives an empty child.
        val (p, c) = (row.getString("oilsSpecification") + ",").split(",")
        // A parent that is not a number or is outside the map gives null, and so an empty
        // goodsSpecification.
        val spec = SPECIFICATIONS.entries.toList().getOrNull((p.toIntOrNull() ?: 0) - 1)
        return JSONObject().put("id", row.getString("id")).put("title", row.getString("title")).put("code", row.getString("code"))
            .put("type", pick(GOODS_TYPES, row.getString("typeID"))).put("brand", pick(BRANDS, row.getString("brandID")))
            .put("area", pick(AREAS, row.getString("producingAreaID")))
            .put("goodsSpecification", spec?.let { it.key + "/" + pick(it.value, c.removePrefix(p)) }.orEmpty())
    }

    /**
     * value is a 1-based position in the comma list; a value that is not a number or is out of
     * range gives "".
     */
    private fun pick(texts: String, value: String) = texts.split(",").getOrNull((value.toIntOrNull() ?: 0) - 1).orEmpty()

    /** Creates, edits, resubmits, reviews (Check) or renews (Extension) an agreement. */
    private fun edit(req: Req): String {
        val me = req.me
        val action = req.str("action_type")
        // Add starts a row owned by the caller, with agreementType defaulting to 1. Edit, Again
        // and Extension need the owner at the listed statuses, and Check needs the picked reviewer
        // at status 1.
        val row = when (action) {
            "Add" -> JSONObject().put("userID", me.getString("id")).put("agreementType", req.num("agreementType", 1))
                .put("lOperationRecords", JSONArray()).put("files", JSONArray())
            "Edit" -> own(req.str("id"), me, 1, 3, 5)
            "Again" -> own(req.str("id"), me, 2, 6)
            "Extension" -> own(req.str("id"), me, 9)
            "Check" -> s.db.get("agreement", req.str("id")).also {
                if (!isReviewer(it, me)) throw Fail("无审核权限")
                if (it.getInt("status") != 1) throw Fail("当前状态不可审核")
            }
            else -> throw Fail("未知操作")
        }
        // These fields are only checked for presence here; their values are stored later through
        // FIELDS.
        for ((key, msg) in listOf("companyID" to "请选择客户", "title" to "请输入合同名称", "companyUser" to "请输入联系人",
            "companyMobile" to "请输入联系电话", "businessAccountPeriod" to "请输入业务账期", "settlementAccountPeriod" to "请输入结算周期",
            "salesUserID" to "请选择业务人员", "energyGoodsNameID" to "请选择商品名称", "specificationID" to "请选择规格",
            "salesPrice" to "请输入价格", "purchasePrice" to "请选择方式", "preferentialPolicy" to "请选择优惠政策")) req.need(key, msg)
        val dates = JSONArray(req.str("lAgreementDate").ifEmpty { "[]" })
        // At least one validity period is required, and each period needs an endTime. The error
        // message counts the periods from 1.
        if (dates.length() == 0) throw Fail("请添加合同有效期")
        for (i in 0 until dates.length()) if (dates.getJSONObject(i).optString("endTime").isEmpty()) throw Fail("请完善有效日期${i + 1}")
        // The customer picked cannot be the caller.
        if (req.str("companyID") == me.getString("id")) throw Fail("不能与自己签订合同")
        // Every FIELDS key is overwritten with the request's value, or "" when absent, so every
        // action must resend the whole form.
        for (key in FIELDS) row.put(key, req.str(key))
        // agentCalculationTxt is derived from the chosen id by text(); for example, id "1" gives
        // the first lAgentCalculation entry.
        row.put("salesType", req.num("salesType")).put("agentSettlement", req.num("agentSettlement")).put("lAgreementDate", dates)
            .put("lGiftingInterval", JSONArray(req.str("lGiftingInterval").ifEmpty { "[]" }))
            .put("agentCalculationTxt", text("lAgentCalculation", req.str("agentCalculationID")))
        // With auditStatus 1, Check rejects the agreement (status 2) and requires an opinion;
        // otherwise it approves it (status 3). Extension keeps status 9 and only adds a record,
        // while Edit and Again send the agreement back to review at status 1.
        when (action) {
            "Add" -> {
                // The row is stored first because the agreement number ("YW", today's date as
                // yyyyMMdd, then the id) needs the id the store assigns.
                s.db.add("agreement", row)
                row.put("agreementNumber", "YW" + SimpleDateFormat("yyyyMMdd").format(Date()) + row.getString("id"))
                change(row, me, 1, "提交申请", "")
            }
            "Check" -> if (req.num("auditStatus") == 1) change(row, me, 2, "审核驳回", req.need("auditOpinion", "请输入驳回原因"))
                else change(row, me, 3, "审核通过", "")
            "Extension" -> change(row, me, 9, "续约", "")
            else -> change(row, me, 1, if (action == "Edit") "编辑申请" else "重新提交", "")
        }
        return row.getString("id")
    }

    /** Contract files: the owner uploads them (AddFiles), the customer passes or rejects them (CheckFiles). */
    private fun files(req: Req): JSONObject? {
        val me = req.me
        // An empty value is read as an empty file list.
        val files = JSONArray(req.str("agreementFiles").ifEmpty { "[]" })
        return when (req.str("action_type")) {
            "AddFiles" -> {
                // Only the owner may upload, at status 7, and at least one file is required. The
                // new list replaces any earlier one and moves the agreement to status 8.
                val row = own(req.str("agreementID"), me, 7)
                if (files.length() == 0) throw Fail("请上传合同文件")
                row.put("files", files)
                change(row, me, 8, "上传合同", "")
            }
            "CheckFiles" -> {
                val row = s.db.get("agreement", req.str("agreementID"))
                // Only the customer may review the files, and only at status 8. auditStatus 2
                // makes the agreement effective (status 9), and 1 sends it back for upload (status
                // 7) with a required opinion.
                if (!isPartner(row, me) || row.getInt("status") != 8) throw Fail("当前状态不可审核")
                when (req.num("auditStatus")) {
                    2 -> change(row, me, 9, "合同审核通过", "")
                    1 -> change(row, me, 7, "合同审核驳回", req.need("auditOpinion", "请输入驳回原因"))
                    else -> throw Fail("请选择审核结果")
                }
            }
            else -> throw Fail("未知操作")
        }
    }

    /** Terminate (either party), TerminateCancel (who asked) and TerminateAgree (the other party: 1 refuse, 2 agree). */
    private fun terminate(req: Req): JSONObject? {
        val me = req.me
        val row = party(req.str("id"), me)
        // party() already requires visibility; this check also turns away a reviewer who is
        // neither owner nor customer.
        if (!isOwner(row, me) && !isPartner(row, me)) throw Fail("仅合同双方可操作")
        val mine = row.optString("terminateBy") == me.getString("id")
        // A reason is required for every termination action, and it is read before the action type
        // is checked.
        val remark = req.need("remark", "请输入原因")
        return when (req.str("action_type")) {
            "Terminate" -> {
                if (row.getInt("status") != 9) throw Fail("当前状态不可终止")
                // terminateBy is kept after a cancel or refusal. Terminate overwrites it before
                // status 10 can come back, so at status 10 it always names the latest requester.
                row.put("terminateBy", me.getString("id"))
                change(row, me, 10, "申请终止", remark)
            }
            "TerminateCancel" -> if (row.getInt("status") == 10 && mine) change(row, me, 9, "取消终止", remark) else throw Fail("当前状态不可操作")
            "TerminateAgree" -> {
                // Only the party that did not ask may answer: 2 ends the agreement (status 11),
                // and 1 keeps it effective (status 9).
                if (row.getInt("status") != 10 || mine) throw Fail("当前状态不可操作")
                when (req.num("auditStatus")) {
                    2 -> change(row, me, 11, "同意终止", remark)
                    1 -> change(row, me, 9, "拒绝终止", remark)
                    else -> throw Fail("请选择是否同意终止")
                }
            }
            else -> throw Fail("未知操作")
        }
    }

    /**
     * The STATUS keys 1 to 11 are the same numbers that item() and the transition checks switch
     * on; the colours are hex strings for the client.
     */
    companion object {
        /** Status: text and colour. */
        val STATUS = mapOf(1 to ("待审核" to "#FF9500"), 2 to ("已驳回" to "#F63C54"), 3 to ("待邀约" to "#2F6BFF"),
            4 to ("邀约中" to "#FF9500"), 5 to ("已撤回" to "#989B9F"), 6 to ("已拒绝" to "#F63C54"), 7 to ("待上传合同" to "#2F6BFF"),
            8 to ("合同待审核" to "#FF9500"), 9 to ("生效中" to "#19BE6B"), 10 to ("终止待确认" to "#FF9500"), 11 to ("已终止" to "#989B9F"))

        /** The row actions (BusinessButtonsView codes). */
        val BUTTONS = mapOf("Look" to "查看", "Edit" to "编辑", "Check" to "审核", "Again" to "重新提交", "Invite" to "邀约",
            "InviteAgain" to "再次邀约", "Withdraw" to "撤回", "CancelWithdraw" to "取消撤回", "InviteAgree" to "邀约回复",
            "AddFiles" to "上传合同", "CheckFiles" to "审核合同", "LookFiles" to "查看合同", "Extension" to "续约",
            "Terminate" to "终止", "TerminateCancel" to "取消终止", "TerminateAgree" to "终止回复")

        /**
         * Indexed by agreement type minus one, so stored types must stay within 1 to 3.
         */
        val TYPES = listOf("销售", "采购", "中介")

        /** The texts of the form's sales type radio (salesType is 1-based). */
        val SALES_TYPES = listOf("长期合作", "单次合作")

        /** The option lists of the agreement form ([{value, text}], values 1-based). */
        val OPTIONS = mapOf("lPriceUnit" to "元/吨,元/升", "lSpecification" to "散装,桶装", "lPurchasePrice" to "一口价,挂牌价下浮,到岸价",
            "lPreferentialPolicy" to "无,量大优惠,季度返利", "lDiscountsType" to "买赠", "lAgentCalculation" to "按量计算,按金额计算",
            "lConditionsOfGift" to "吨,升,元", "lQuantity" to "吨,升,桶")

        /** The agreement fields kept as sent. */
        val FIELDS = listOf("companyID", "companyName", "title", "companyUser", "companyMobile", "businessAccountPeriod",
            "settlementAccountPeriod", "salesUserID", "salesUserName", "remark", "energyGoodsNameID", "energyGoodsName", "area",
            "oilsSpecification", "specificationID", "specificationTxt", "salesPrice", "salesPriceUnit", "salesPriceUnitTxt",
            "purchasePrice", "purchasePriceTxt", "purchasePriceUnit", "purchasePriceUnitTxt", "preferentialPolicy",
            "preferentialPolicyTxt", "discountsType", "discountsTypeTxt", "agentCalculationID", "energyGoodsNameIDZS",
            "energyGoodsNameZS", "areaZS", "oilsSpecificationZS", "giftingIntervalUnit", "giftingIntervalUnitTxt", "auditOpinion")

        /**
         * In these comma lists, the 1-based positions are the ids stored on goods rows and read
         * back by pick(), so reordering entries changes what stored ids mean.
         */
        const val GOODS_TYPES = "汽油,柴油,润滑油,天然气"
        const val BRANDS = "中石化,中石油,壳牌"
        const val AREAS = "山东,辽宁,天津,进口"
        const val UNITS = "吨,升,桶,千克"
        /**
         * A linked map keeps insertion order, which goods() relies on to find a parent by its
         * position, matching the values that EditFill hands out.
         */
        val SPECIFICATIONS = linkedMapOf("国六" to "92#,95#,98#,0#", "国五" to "92#,95#,0#")
    }
}
