/*
 * Part of the backend stand-in (see StubServer): the Mine tab: profile, company switch, feedback, pay password, real-name verification, accounts, recharge, credit, integral.
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class MineApi(private val s: StubServer) {
    init {
        // the seeded users' companies: each settled user belongs to its company, user 1 to a second one as well
        s.db.all("user").filter { it.optString("orgText").isNotEmpty() }.forEach { join(it, it.getString("orgText"), "管理员") }
        login("13800000001")?.let { join(it, "物流公司", "业务员") }

        s.route("/AppManageMy/ChangeHeadPhoto") { it.me.put("headPortrait", it.need("file", "请选择头像")).getString("headPortrait") }
        s.route("/AppManageCommon/CheckTopOrgDetail") { req ->
            JSONArray(s.db.find("orgUser") { it.optString("userId") == req.me.optString("id") }.map {
                JSONObject().put("orgID", it.getString("orgID")).put("title", org(it.getString("orgID")).getString("title"))
                    .put("roles", it.getString("roles")).put("checkedOrg", it.getString("orgID") == req.me.optString("orgID"))
            })
        }
        s.route("/AppManageCommon/CheckTopOrg") { req ->
            val orgID = req.need("orgID", "请选择企业")
            s.db.one("orgUser") { it.optString("userId") == req.me.optString("id") && it.optString("orgID") == orgID }
                ?: throw Fail("您不是该企业的成员")
            select(req.me, orgID)
            null
        }
        s.route("/AppManageMy/SuggestionFeedback") { req ->
            s.db.add("feedback", JSONObject().put("userId", req.me.getString("id")).put("text", req.need("text", "请描述您遇到的问题"))
                .put("phone", req.str("phone")).put("reportImUsername", req.str("reportImUsername")).put("insertTime", now()))
            null
        }
        s.route("/AppManageCommon/LogOffAccUser") { req ->
            s.db.all("orgUser").removeIf { it.optString("userId") == req.me.optString("id") }
            s.db.all("user").remove(req.me)
            null
        }

        // real-name verification: the ID card is kept on the user row; face verification makes the user verified
        s.route("/AppManageCommon/IDCardInfo/{id}") { req ->
            val user = if (req.str("id").isEmpty()) req.me else s.db.get("user", req.str("id"))
            JSONObject().apply { CARD.forEach { put(it, user.optString(it)) } }
                .put("auditStatus", user.optInt("personalCardAuditStatus")).put("auditOpinion", "")
                .put("selfUpload", true).put("isSelf", user === req.me).put("ifSelfUploaded", false).put("claimState", 0)
        }
        s.route("/AppManageCommon/PersonCardEdit") { req ->
            req.need("personalCardImgPositive", "请上传身份证人像面")
            req.need("personalCardImgBack", "请上传身份证国徽面")
            val name = req.need("personalCardName", "请输入身份证上的姓名")
            val number = req.need("personalCard", "请输入身份证上的身份证号").uppercase()
            req.need("personalCardValidityEnd", "请选择身份证上的有效期至")
            if (!Regex("\\d{17}[\\dX]").matches(number)) throw Fail("身份证号格式不正确")
            CARD.forEach { req.me.put(it, req.str(it)) }
            // birth date and sex as the number gives them
            req.me.put("personalCard", number).put("name", name).put("personalCardAuditStatus", 1)
                .put("personalCardDateBirth", "${number.substring(6, 10)}-${number.substring(10, 12)}-${number.substring(12, 14)}")
                .put("personalCardGender", if (number[16].digitToInt() % 2 == 1) "男" else "女")
            null
        }
        s.route("/AppManageCommon/CertifyIdFromServer") { req ->
            if (req.me.optString("personalCard").isEmpty()) throw Fail("请先上传身份证")
            s.db.add("certify", JSONObject().put("userId", req.me.getString("id")).put("metaInfo", JSONObject(req.params.toString())))
                .getString("id")
        }
        s.route("/AppManageCommon/DescribeFaceVerify") { req ->
            val certify = s.db.get("certify", req.need("CertifyId", "认证ID为空"), "认证不存在")
            if (certify.getString("userId") != req.me.getString("id")) throw Fail("认证不存在")
            // Any certification owned by the caller is marked passed and the user verified, with
            // no face result checked, unlike a real face verification, which can fail.
            certify.put("passed", true)
            req.me.put("isAuthentication", true).put("personalCardAuditStatus", 5)
            null
        }

        // pay password (SMS code type 103, password RSA-encrypted as the app's RSAUtil does)
        s.route("/AppCompanyAccount/UpdateUserPayPwd") { req ->
            val phone = req.me.getString("mobilePhone")
            if (req.str("code").isEmpty() || req.str("code") != s.login.codes[phone]) throw Fail("验证码错误")
            val pwd = LoginApi.decrypt(req.need("newPwd", "请输入密码"))
            if (pwd.length < 6) throw Fail("请输入6位密码")
            s.login.codes.remove(phone)
            (s.db.one("payPwd") { it.optString("userId") == req.me.getString("id") }
                ?: s.db.add("payPwd", JSONObject().put("userId", req.me.getString("id")))).put("pwd", pwd)
            null
        }

        // the company's accounts: its direct-bank account, and per platform a cash, a credit and an integral account
        s.route("/AppCompanyAccount/GetCompanyAccountData") { req ->
            val org = myOrg(req)
            val bank = bank(org)
            JSONObject().put("bankID", bank.getString("id")).put("bankAmount", money(bank, "totalAmount"))
                .put("details", JSONArray(plates(org).map { p ->
                    val cash = s.db.one("cashAccount") { it.optString("orgPlateID") == p.getString("id") }!!
                    val credit = s.db.one("creditAccount") { it.optString("orgPlateID") == p.getString("id") }!!
                    JSONObject().put("plateName", p.getString("plateName")).put("orgPlateID", p.getString("id"))
                        .put("cashAccountID", cash.getString("id")).put("cashAmount", money(cash, "availableAmount"))
                        .put("integralAmount", "%.2f".format(integral(p)))
                        .put("creditAccountID", credit.getString("id")).put("creditAmount", money(credit, "availableLimit"))
                }))
        }
        s.route("/AppCompanyAccount/BankEnterpriseDetail") { req ->
            val bank = s.db.get("bankAccount", req.need("bankID", "账户ID为空"))
            JSONObject(bank.toString()).put("totalAmount", money(bank, "totalAmount")).put("lastIncome", money(bank, "lastIncome"))
        }
        s.route("/AppCompanyAccount/GetBankAccountRecord") { req ->
            val bank = s.db.get("bankAccount", req.need("bankID", "账户ID为空"))
            val from = req.str("startTime")
            val to = req.str("endTime")
            JSONObject().put("list", StubServer.page(flows(bank.getString("accountNo")).filter {
                val day = it.getString("transactionTime").take(10)
                (from.isEmpty() || day >= from) && (to.isEmpty() || day <= to)
            }, req))
        }
        s.route("/AppCompanyAccount/BankFlowList") { req -> StubServer.page(flows(req.need("account", "账号为空")), req) }
        s.route("/AppCompanyAccount/CashAccountDetail") { req ->
            val cash = s.db.get("cashAccount", req.need("cashAccountID", "账户ID为空"))
            JSONObject().put("account", cash.getString("account")).put("availableAmount", money(cash, "availableAmount"))
        }
        s.route("/AppCompanyAccount/CreditAccountDetail") { req ->
            val credit = s.db.get("creditAccount", req.need("creditAccountID", "账户ID为空"))
            JSONObject().put("account", credit.getString("account")).put("availableLimit", money(credit, "availableLimit"))
                .put("usingLimit", money(credit, "usingLimit")).put("totalLimit", money(credit, "totalLimit"))
        }
        s.route("/AppCompanyAccount/IntegralAccountDetail") { req ->
            val plate = s.db.get("orgPlate", req.need("orgPlateID", "账户ID为空"))
            JSONObject().put("totalIntegralAmount", "%.2f".format(integral(plate))).put("areaDetails", plate.getJSONArray("areas"))
        }

        // recharge applications (offline transfer with payment proof) and their audit
        s.route("/AppCompanyAccount/CashApplyList") { req ->
            val cashID = req.need("cashAccountID", "账户ID为空")
            StubServer.page(applies("cash").filter { it.optString("cashAccountID") == cashID }.map { record(it) }, req)
        }
        s.route("/AppCompanyAccount/CashApplyList_Admin") { req ->
            val status = req.str("auditStatus").ifEmpty { "0" }
            val orgID = req.str("orgID")
            val rows = applies("cash").filter {
                (status == "0" || it.optString("auditStatus") == status) && (orgID.isEmpty() || it.optString("orgID") == orgID)
            }
            JSONObject().put("statusList", JSONArray(STATUS.map { (v, t) -> JSONObject().put("value", v).put("text", t) }))
                .put("list", StubServer.page(rows.map { record(it) }, req))
        }
        s.route("/AppCompanyAccount/CashApplyData") { req ->
            // a flow's id stands for the application that made it
            val id = req.str("applyID")
            val apply = if (id.isEmpty()) null else s.db.one("apply") { it.optString("id") == id }
                ?: s.db.one("flow") { it.optString("id") == id }?.let { s.db.get("apply", it.optString("applyID")) }
                ?: throw Fail("数据不存在")
            val cash = if (apply == null) s.db.get("cashAccount", req.need("companyAccountCashID", "账户ID为空"))
            else s.db.one("cashAccount") { it.optString("id") == apply.optString("cashAccountID") }
            val plate = s.db.get("orgPlate", apply?.optString("orgPlateID") ?: cash!!.getString("orgPlateID"))
            val org = org(plate.getString("orgID"))
            val bank = bank(org)
            val basic = if (apply == null) JSONObject() else JSONObject(apply.toString()).put("amount", money(apply, "amount"))
            if (apply != null && apply.optString("toAccountID") == bank.getString("id")) basic.put("toAccount", bankText(bank))
            JSONObject().put("plateName", plate.getString("plateName")).put("companyName", org.getString("title"))
                .put("account", cash?.getString("account") ?: "").put("basic", basic)
                .put("toAccountSelect", JSONArray().put(JSONObject().put("value", bank.getString("id")).put("text", bankText(bank))))
        }
        s.route("/AppCompanyAccount/EditCompanyAccountCashApply") { req ->
            val cash = s.db.get("cashAccount", req.need("companyAccountCashID", "账户ID为空"))
            val amount = amount(req, "amount", "请输入充值金额")
            req.need("rechargeTime", "请选择充值日期")
            s.db.get("bankAccount", req.need("toAccountID", "请选择收款账户"), "收款账户不存在")
            req.need("fromAccount", "请输入付款账号")
            req.need("fromAccountHolder", "请输入付款开户名称")
            req.need("fromBank", "请选择付款银行")
            req.need("fromOpenBank", "请输入付款开户行")
            val apply = edit(req, "cash", urls(req)).put("cashAccountID", cash.getString("id")).put("amount", amount)
                .put("orgPlateID", cash.getString("orgPlateID"))
            PAYER.plus(listOf("rechargeTime", "toAccountID", "remark")).forEach { apply.put(it, req.str(it)) }
            null
        }
        s.route("/AppCompanyAccount/CheckCompanyAccountCashApply_Admin") { req ->
            val apply = s.db.get("apply", req.need("id", "申请ID为空"))
            if (apply.optInt("auditStatus") != 1) throw Fail("该申请已审核")
            when (req.num("auditStatus")) {
                2 -> apply.put("auditStatus", 2).put("auditOpinion", req.need("auditOpinion", "请输入驳回原因"))
                5 -> {
                    apply.put("auditStatus", 5).put("auditOpinion", "")
                    // the transfer reaches the company's direct-bank account and is booked to the cash account
                    val amount = apply.getDouble("amount")
                    val cash = s.db.get("cashAccount", apply.getString("cashAccountID"))
                    val bank = s.db.get("bankAccount", apply.getString("toAccountID"))
                    bank.put("totalAmount", bank.optDouble("totalAmount", 0.0) + amount).put("lastIncome", amount)
                    cash.put("availableAmount", cash.optDouble("availableAmount", 0.0) + amount)
                    flow(bank.getString("accountNo"), amount, bank.getDouble("totalAmount"), "充值入账", apply)
                    flow(cash.getString("account"), amount, cash.getDouble("availableAmount"), "充值", apply)
                }
                else -> throw Fail("审核状态不正确")
            }
            null
        }
        s.route("/AppCompanyAccount/FromAccountRecord") { req ->
            val cashID = req.need("companyAccountCashID", "账户ID为空")
            val search = req.str("fromAccount")
            JSONArray(applies("cash").filter { it.optString("cashAccountID") == cashID && it.optString("fromAccount").contains(search) }
                .distinctBy { it.optString("fromAccount") }
                .map { a -> JSONObject().apply { PAYER.forEach { put(it, a.optString(it)) } }.put("bankIconUrl", "#2F6BFF") })
        }

        // credit applications
        s.route("/AppCompanyAccount/EditCompanyAccountCreditApply") { req ->
            val credit = s.db.get("creditAccount", req.need("companyAccountCreditID", "账户ID为空"))
            val amount = amount(req, "applyLimit", "请输入申请额度")
            edit(req, "credit", urls(req)).put("creditAccountID", credit.getString("id")).put("amount", amount)
                .put("orgPlateID", credit.getString("orgPlateID")).put("remark", req.str("remark"))
            null
        }
        s.route("/AppCompanyAccount/CreditApplyList") { req ->
            val creditID = req.need("creditAccountID", "账户ID为空")
            StubServer.page(applies("credit").filter { it.optString("creditAccountID") == creditID }.map {
                JSONObject().put("id", it.getString("id")).put("applyLimit", money(it, "amount")).put("insertTime", it.getString("insertTime"))
                    .put("orgPlateName", s.db.get("orgPlate", it.getString("orgPlateID")).getString("plateName"))
                    .put("auditStatus", it.getInt("auditStatus")).put("auditOpinion", it.optString("auditOpinion"))
            }, req)
        }
    }

    /** Makes [user] a member of the company named [title] (made if new), and selects it when the user has none. */
    fun join(user: JSONObject, title: String, roles: String) {
        val org = s.db.one("org") { it.optString("title") == title } ?: s.db.add("org", JSONObject().put("title", title))
        s.db.add("orgUser", JSONObject().put("orgID", org.getString("id")).put("userId", user.getString("id")).put("roles", roles))
        select(user, user.optString("orgID").ifEmpty { org.getString("id") })
    }

    private fun select(user: JSONObject, orgID: String) {
        val titles = s.db.find("orgUser") { it.optString("userId") == user.optString("id") }.map { org(it.getString("orgID")).getString("title") }
        user.put("orgID", orgID).put("orgText", org(orgID).getString("title")).put("companyName", titles.joinToString(","))
    }

    private fun login(phone: String) = s.db.one("user") { it.optString("mobilePhone") == phone }

    private fun org(id: String) = s.db.get("org", id, "企业不存在")

    private fun myOrg(req: Req) = s.db.one("org") { it.optString("id") == req.me.optString("orgID") } ?: throw Fail("请先入驻企业")

    /** The company's direct-bank account (opened when first asked for). */
    private fun bank(org: JSONObject): JSONObject = s.db.one("bankAccount") { it.optString("orgID") == org.getString("id") }
        ?: s.db.add("bankAccount", JSONObject().put("orgID", org.getString("id")).put("accountNo", number())
            .put("accountName", org.getString("title")).put("creditCode", "91340100" + number().takeLast(10))
            .put("bankName", "链通直销银行").put("bank", "链通直销银行营业部").put("bankIconUrl", "#2F6BFF")
            .put("bankWatermarkUrl", "#D9E5FF").put("totalAmount", 0.0).put("lastIncome", 0.0))

    /** The company's platform accounts, one row per platform with its cash and credit accounts (opened when first asked for). */
    private fun plates(org: JSONObject): List<JSONObject> = PLATES.map { (name, areas) ->
        s.db.one("orgPlate") { it.optString("orgID") == org.getString("id") && it.optString("plateName") == name } ?: run {
            val plate = s.db.add("orgPlate", JSONObject().put("orgID", org.getString("id")).put("plateName", name)
                .put("areas", JSONArray(areas.map { (area, open) -> JSONObject().put("areaName", area).put("isOpen", open).put("integralAmount", "0.00") })))
            s.db.add("cashAccount", JSONObject().put("orgPlateID", plate.getString("id")).put("account", number()).put("availableAmount", 0.0))
            s.db.add("creditAccount", JSONObject().put("orgPlateID", plate.getString("id")).put("account", number())
                .put("availableLimit", 0.0).put("usingLimit", 0.0).put("totalLimit", 0.0))
            plate
        }
    }

    private fun integral(plate: JSONObject) =
        (0 until plate.getJSONArray("areas").length()).sumOf { plate.getJSONArray("areas").getJSONObject(it).optDouble("integralAmount", 0.0) }

    private fun bankText(bank: JSONObject) = bank.getString("bankName") + " " + bank.getString("accountNo")

    private fun number() = "6217" + "%012d".format(s.db.nextId().toLong())

    private fun money(row: JSONObject, key: String) = "%.2f".format(row.optDouble(key, 0.0))

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun amount(req: Req, key: String, msg: String) =
        req.need(key, msg).toDoubleOrNull()?.takeIf { it > 0 } ?: throw Fail("金额不正确")

    /** The payment proof's URLs, sent as a JSON array (or its text). */
    private fun urls(req: Req): JSONArray = when (val v = req.params.opt("imgUrls")) {
        is JSONArray -> v
        is String -> if (v.startsWith("[")) JSONArray(v) else JSONArray(v.split(",").filter { it.isNotEmpty() })
        else -> JSONArray()
    }.also { if (it.length() == 0) throw Fail("请上传付款凭证") }

    /** A new application of this kind, or the one being edited again (`id`), waiting for its audit. */
    private fun edit(req: Req, kind: String, urls: JSONArray): JSONObject {
        val org = myOrg(req)
        val row = if (req.str("id").isEmpty()) s.db.add("apply", JSONObject().put("kind", kind))
        else s.db.get("apply", req.str("id")).also { if (it.optInt("auditStatus") == 5) throw Fail("该申请已通过审核") }
        return row.put("orgID", org.getString("id")).put("imgUrls", urls).put("auditStatus", 1).put("auditOpinion", "").put("insertTime", now())
    }

    private fun applies(kind: String) = s.db.find("apply") { it.optString("kind") == kind }.reversed()

    private fun record(apply: JSONObject) = JSONObject().put("id", apply.getString("id")).put("amount", money(apply, "amount"))
        .put("rechargeTime", apply.optString("rechargeTime")).put("fromAccount", apply.optString("fromAccount"))
        .put("orgPlateName", s.db.get("orgPlate", apply.getString("orgPlateID")).getString("plateName"))
        .put("auditStatus", apply.getInt("auditStatus")).put("auditOpinion", apply.optString("auditOpinion"))

    private fun flows(account: String) = s.db.find("flow") { it.optString("account") == account }.reversed()

    private fun flow(account: String, amount: Double, balance: Double, text: String, apply: JSONObject) {
        s.db.add("flow", JSONObject().put("account", account).put("transactionType", 1).put("amount", "%.2f".format(amount))
            .put("currentBalance", "%.2f".format(balance)).put("transactionTypeText", text).put("transactionTime", now())
            .put("applyID", apply.getString("id")))
    }

    companion object {
        /** The ID card fields of a user row. */
        private val CARD = listOf("personalCardImgPositive", "personalCardImgBack", "personalCardName", "personalCard",
            "personalCardGender", "personalCardDateBirth", "personalCardIssuingAuthority", "personalCardValidityEnd")

        /** The payer's fields of a recharge application. */
        private val PAYER = listOf("fromAccount", "fromAccountHolder", "fromBank", "fromOpenBank")

        /** Audit states of an application: 1 waiting, 2 rejected, 5 passed ("0" = all, in the admin's filter). */
        private val STATUS = listOf("0" to "全部", "1" to "审核中", "2" to "已驳回", "5" to "已通过")

        /** The platforms a company holds accounts on, with the areas of their integral account (open or not). */
        private val PLATES = listOf("链通能源平台" to listOf("安徽省" to true, "江苏省" to false))
    }
}
