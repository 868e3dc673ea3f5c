/*
 * Part of the backend stand-in (see StubServer): customers and settlement onboarding (ApiCompany and the ApiMain calls they make).
 * A settlement ("settle" rows) is made by the company or personal form, reviewed, claimed and given its contract files;
 * it shows in its maker's and manager's customer list, in the manager's "my settled companies" and in its status screen.
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import kotlin.random.Random

class CompanyApi(private val s: StubServer) {
    /** The last settlement code (YzmCode) sent to each phone. */
    val codes = HashMap<String, String>()

    init {
        listOf(
            Triple("运输公司", 1, "certificate001,certificate002"), Triple("贸易公司", 1, "certificate001"),
            Triple("货主", 0, ""), Triple("个体司机", 2, "")
        ).forEach { (title, type, certificates) ->
            s.db.add("companyType", JSONObject().put("title", title).put("settlementType", type)
                .put("remark", "").put("certificates", certificates))
        }
        listOf("中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行").forEach {
            s.db.add("bank", JSONObject().put("text", it).put("value", it))
        }
        // The customer list's filter (SysResources for sId "client"; CommonApi answers it from this table).
        val types = JSONArray(s.db.all("companyType").map { JSONObject().put("value", it.getString("id")).put("text", it.getString("title")) })
        s.db.add("sysResources", JSONObject().put("sId", "client").put("id", "client")
            .put("lSysBtn", JSONArray().put(JSONObject().put("text", "新增客户").put("code", "tAdd").put("icon", "")).toString())
            .put("lSysTableBtn", BUTTONS.keys.joinToString(","))
            .put("lSysSearch", JSONArray()
                .put(search(2, "入驻状态", "stutas", "", JSONArray(STATUS.map { (k, v) -> JSONObject().put("value", "$k").put("text", v) })))
                .put(search(1, "搜索", "keyword", "企业名称/联系人/手机号", JSONArray()))
                .put(search(2, "入驻类型", "settlementType", "", JSONArray()
                    .put(JSONObject().put("value", "1").put("text", "公司")).put(JSONObject().put("value", "2").put("text", "个人"))))
                .put(search(3, "企业类型", "companyTypeID", "", types))))
        // The contract Settle3Activity offers for download (served at /test/test.pdf).
        File(s.files, "test").mkdirs()
        File(s.files, "test/test.pdf").writeBytes(contractPdf())

        s.route("/AppManageCompany/CompanyTypeList") { JSONArray(s.db.all("companyType")) }
        s.route("/AppManageCompany/SelectBankNane") { req ->
            JSONArray(s.db.find("bank") { it.getString("text").contains(req.str("bankName")) })
        }
        s.route("/AppManageCompany/SelectSalesman") { req ->
            val key = req.str("searchStr")
            JSONArray(s.db.find("user") { it.optString("name").contains(key) || it.optString("mobilePhone").contains(key) }.map {
                JSONObject().put("text", it.optString("name")).put("mobile", it.optString("mobilePhone"))
                    .put("value", it.getString("id")).put("disabled", false)
            })
        }
        s.route("/AppManageCompany/YzmCode") { req ->
            val phone = req.need("mobilePhone", "请输入手机号")
            codes[phone] = "%06d".format(Random.nextInt(1000000))
            StubServer.log("SMS to $phone: 入驻验证码 ${codes[phone]} (signContractType ${req.str("signContractType")})")
            null
        }
        s.route("/AppManageCompany/CompanyHasSettlein") { req ->
            val code = req.str("creditCode")
            if (code.isNotEmpty() && s.db.one("settle") { it.getString("id") != req.str("settleID") && license(it).optString("creditCode") == code } != null)
                throw Fail("该企业已入驻")
            null
        }
        s.route("/AppManageCompany/UploadMaterial") { req -> req.need("file", "请选择文件") }
        s.route("/AppManageCompany/CompanySettleinFill") { req ->
            val id = req.str("settleID")
            val row = if (id.isEmpty()) null else s.db.get("settle", id)
            val answer = JSONObject().put("lNeedCertificate", needCertificate(row?.optString("companyTypeID") ?: req.str("companyTypeID")))
            if (row != null) answer.put("mCompanySettleinDto", JSONObject(row.toString()).put("statusTxt", STATUS[row.getInt("status")])
                .put("companyTypeTxt", typeTitles(row)).put("lContractFile", JSONArray(row.getString("lCompanySettleinFile")))
                .put("lEmpowerFile", JSONArray(row.getString("lEmpowerAgreement"))))
            answer
        }
        s.route("/AppManageCompany/SettleinStatus/{id}") { req ->
            val row = s.db.get("settle", req.str("id"))
            val other = if (row.getInt("signContractType") == 1) "线下视频签" else "线上电子签"
            val (status, btn) = when (row.getInt("status")) {
                0 -> 2 to "完善信息"
                1 -> 1 to "更改为$other"
                2, 6 -> 3 to "重新提交"
                else -> 4 to ""
            }
            JSONObject().put("id", row.getString("id")).put("status", status).put("statusTxt", STATUS[row.getInt("status")])
                .put("btnTxt", btn).put("auditOpinion", row.optString("auditOpinion")).put("settlementType", row.getInt("settlementType"))
                .put("companyTypeID", row.optString("companyTypeID")).put("lNeedCertificate", needCertificate(row.optString("companyTypeID")))
        }
        s.route("/AppManageCompany/SettleinCompanyList") { req ->
            JSONArray(s.db.find("settle") { isManager(it, req.me) }.reversed().map {
                JSONObject().put("id", it.getString("id")).put("title", title(it)).put("settlementType", it.getInt("settlementType"))
                    .put("companyType", typeTitles(it)).put("status", it.getInt("status")).put("statusTxt", STATUS[it.getInt("status")])
            })
        }
        s.route("/AppManageCompany/CompanyList") { req -> StubServer.page(customers(req), req) }
        s.route("/AppManageCompany/CompanySettlein") { req -> settle(req, 1) }
        s.route("/AppManageCompany/IndividualSettlein") { req -> settle(req, 2) }
        s.route("/AppManageCompany/CompanySettleinFileFill/{id}") { req ->
            val row = s.db.get("settle", req.str("id"))
            JSONObject().put("mCompanyInfo", JSONObject().put("companyName", title(row))
                .put("settlementType", row.getInt("settlementType")).put("companyType", typeTitles(row)))
                .put("lCompanySettleinFile", row.getString("lCompanySettleinFile"))
                .put("lEmpowerAgreement", row.getString("lEmpowerAgreement"))
        }
        s.route("/AppManageCompany/CompanySettleinFileUpload") { req ->
            val row = s.db.get("settle", req.str("id"))
            val files = req.str("lCompanySettleinFile").ifEmpty { "[]" }
            val empower = req.str("lEmpowerAgreement").ifEmpty { "[]" }
            if (JSONArray(files).length() == 0 && JSONArray(empower).length() == 0) throw Fail("请上传文件")
            row.put("lCompanySettleinFile", files).put("lEmpowerAgreement", empower)
            null
        }
    }

    private fun search(type: Int, text: String, code: String, placeholder: String, data: JSONArray) = JSONObject()
        .put("type", type).put("text", text).put("code", code).put("placeholder", placeholder).put("dateType", "").put("lData", data)

    private fun license(row: JSONObject) = row.optJSONObject("mBusinesslicense") ?: JSONObject()

    private fun title(row: JSONObject) = if (row.getInt("settlementType") == 1) license(row).optString("name") else row.optString("name")

    private fun typeIds(row: JSONObject) = row.optString("companyTypeID").split(",").filter { it.isNotEmpty() }

    private fun typeTitles(row: JSONObject) =
        typeIds(row).mapNotNull { id -> s.db.one("companyType") { it.getString("id") == id }?.getString("title") }.joinToString(",")

    private fun needCertificate(typeIds: String) = JSONArray(typeIds.split(",").flatMap { id ->
        s.db.one("companyType") { it.getString("id") == id }?.getString("certificates")?.split(",") ?: emptyList()
    }.filter { it.isNotEmpty() }.distinct().map { JSONObject().put("code", it) })

    /** The user manages this settlement: it is filed under their phone, or they filed it for themselves. */
    private fun isManager(row: JSONObject, me: JSONObject) = row.optString("mobilePhone") == me.optString("mobilePhone") ||
        row.getString("userId") == me.getString("id") && row.getInt("claimStutas") != 0

    /** The customer list: what the user filed, sells or manages (all of it for a settlement admin), filtered by list_where. */
    private fun customers(req: Req): List<JSONObject> {
        val me = req.me
        val admin = me.optBoolean("isSettleAdmin")
        val where = req.params.optJSONObject("list_where") ?: JSONObject()
        val allowed = req.str("lSysTableBtn").split(",").filter { it.isNotEmpty() }
        return s.db.find("settle") {
            admin || it.getString("userId") == me.getString("id") || it.optString("salesmanID") == me.getString("id") || isManager(it, me)
        }.filter { row ->
            val key = where.optString("keyword")
            val types = where.optString("companyTypeID").split(",").filter { it.isNotEmpty() }
            (where.optString("stutas").isEmpty() || where.optString("stutas") == row.getInt("status").toString()) &&
                (where.optString("settlementType").isEmpty() || where.optString("settlementType") == row.getInt("settlementType").toString()) &&
                (types.isEmpty() || typeIds(row).any { it in types }) &&
                (key.isEmpty() || listOf(title(row), row.optString("name"), row.optString("mobilePhone")).any { it.contains(key) })
        }.reversed().map { row ->
            val status = row.getInt("status")
            val company = row.getInt("settlementType") == 1
            val files = JSONArray(row.getString("lCompanySettleinFile")).length() > 0 || JSONArray(row.getString("lEmpowerAgreement")).length() > 0
            val codes = listOf("Look") + when {
                company && (status == 0 || status == 1) -> listOf("Edit") + (if (admin && status == 1) listOf("Check") else emptyList())
                company && status == 2 -> listOf("Again")
                company && status == 6 -> listOf("AgainSend")
                status == 5 -> listOf("UploadFile") + (if (files) listOf("LookFile") else emptyList())
                else -> emptyList()
            }
            JSONObject().put("id", row.getString("id")).put("settlementType", row.getInt("settlementType")).put("stutas", status)
                .put("stutasTxt", STATUS[status]).put("companyName", title(row)).put("companyType", typeTitles(row))
                .put("creditCode", license(row).optString("creditCode")).put("name", row.optString("name"))
                .put("mobilePhone", row.optString("mobilePhone"))
                .put("signContractType", if (row.getInt("signContractType") == 1) "线上电子签" else "线下视频签")
                .put("companyFileUploadStatus", upload(row, "lCompanySettleinFile")).put("empowerFileUploadStatus", upload(row, "lEmpowerAgreement"))
                .put("businessTerm", license(row).optString("businessTerm")).put("companyAccountData", JSONObject())
                .put("lOperation", JSONArray(codes.filter { allowed.isEmpty() || it in allowed }.map {
                    JSONObject().put("text", BUTTONS[it]).put("code", it)
                }))
        }
    }

    private fun upload(row: JSONObject, key: String) = if (JSONArray(row.getString(key)).length() > 0) "已上传" else "未上传"

    /** Files, edits, reviews or claims a settlement (settlementType 1 company, 2 personal); gives its id. */
    private fun settle(req: Req, settlementType: Int): String {
        val me = req.me
        val p = req.params
        val id = req.str("id")
        val row = if (id.isEmpty()) null else s.db.get("settle", id)
        if (row == null && req.str("actionType") in listOf("Check", "Claim")) throw Fail("数据不存在")
        when (req.str("actionType")) {
            "Check" -> {
                if (!me.optBoolean("isSettleAdmin")) throw Fail("无审核权限")
                val status = req.num("auditStatus")
                if (status != 2 && status != 5) throw Fail("请选择审核结果")
                if (status == 2) req.need("auditOpinion", "请输入驳回原因")
                row!!.put("status", status).put("auditOpinion", req.str("auditOpinion"))
                s.db.one("user") { it.optString("mobilePhone") == row.optString("mobilePhone") }?.let {
                    if (status == 5) it.put("isHasSettleIn", true).put("companyName", title(row)).put("orgText", title(row))
                    s.im.systemMessage(it, "2", "入驻审核", "${title(row)}：${STATUS[status]}",
                        "native://settleResult?id=${row.getString("id")}&signContractType=${row.getInt("signContractType")}")
                }
                return row.getString("id")
            }
            "Claim" -> {
                if (row!!.optString("mobilePhone") != me.optString("mobilePhone")) throw Fail("仅企业管理员可认领")
                checkCode(req)
                val claim = req.num("claimStutas")
                row.put("claimStutas", claim).put("claimRemark", req.str("claimRemark")).put("status", if (claim == 2) 6 else 1)
                return row.getString("id")
            }
        }
        if (p.has("videoName")) {
            // The offline contract (Settle3Activity): its video, photo and posted paper contract.
            if (row == null) throw Fail("请先提交入驻信息")
            checkCode(req)
            row.put("videoName", req.str("videoName")).put("imgName", req.str("imgName"))
                .put("postNo", req.need("postNo", "请输入合同快递单号")).put("signContractType", 2).put("status", 1)
            return row.getString("id")
        }
        val target = row ?: JSONObject().put("userId", me.getString("id")).put("settlementType", settlementType)
            .put("lCompanySettleinFile", "[]").put("lEmpowerAgreement", "[]")
        if (settlementType == 1) {
            val license = p.optJSONObject("mBusinesslicense") ?: JSONObject()
            if (license.optString("name").isEmpty()) throw Fail("请输入企业名称")
            req.need("officeAdress", "请输入详细地址")
            req.need("name", "请输入管理员姓名")
            if (req.need("mobilePhone", "请输入管理员手机号") == me.optString("mobilePhone")) checkCode(req)
            val code = license.optString("creditCode")
            if (code.isNotEmpty() && s.db.one("settle") { it !== row && license(it).optString("creditCode") == code } != null) throw Fail("该企业已入驻")
            for (key in listOf("mBusinesslicense", "mTranoperatinglicense", "mCompanyOpenBank")) target.put(key, p.optJSONObject(key) ?: JSONObject())
            for (key in listOf("officeProvince", "officeCity", "officeArea", "officeAdress", "salesmanID", "salesmanName", "salesmanMobile"))
                target.put(key, req.str(key))
            // Filed for oneself (or already claimed) counts as claimed; filed for another it waits for their claim.
            val claimed = req.str("mobilePhone") == me.optString("mobilePhone") || row?.optInt("claimStutas") == 1
            target.put("claimStutas", if (claimed) 1 else req.num("claimStutas"))
        } else {
            req.need("eMail", "请输入邮箱")
            req.need("mobilePhone", "请输入手机号")
            if (req.num("signContractType") == 1) checkCode(req)
            target.put("eMail", req.str("eMail")).put("claimStutas", 1)
        }
        target.put("name", req.str("name").ifEmpty { me.optString("name") }).put("mobilePhone", req.str("mobilePhone"))
            .put("idCardNum", req.str("idCardNum")).put("signContractType", req.num("signContractType", 1))
            .put("companyTypeID", req.str("companyTypeID").ifEmpty { target.optString("companyTypeID") })
            .put("status", if (target.getInt("claimStutas") == 0) 0 else 1).put("auditOpinion", "")
        val saved = row ?: s.db.add("settle", target)
        if (saved.getInt("signContractType") == 2) s.im.systemMessage(me, "2", "线下视频签", "请下载入驻合同，签字后寄回并上传签约视频",
            "native://settle3?id=${saved.getString("id")}&settlementType=$settlementType")
        return saved.getString("id")
    }

    private fun checkCode(req: Req) {
        val phone = req.str("mobilePhone")
        val code = req.need("yzmCode", "请输入验证码")
        if (code != codes[phone]) throw Fail("验证码错误")
        codes.remove(phone)
    }

    companion object {
        /** Settlement statuses as the lists colour them (0,1 orange; 2,6 red; 5 green). */
        val STATUS = mapOf(0 to "待认领", 1 to "审核中", 2 to "已驳回", 5 to "已入驻", 6 to "拒绝认领")

        /** The customer row actions (CustomButtonsView codes). */
        val BUTTONS = linkedMapOf("Look" to "查看", "Edit" to "编辑", "Check" to "审核", "Again" to "重新提交",
            "AgainSend" to "重新发起", "UploadFile" to "上传合同附件", "LookFile" to "查看合同附件")

        /** A one-page PDF: the settlement contract to print, sign and post. */
        fun contractPdf(): ByteArray {
            val text = "BT /F1 18 Tf 72 720 Td (Settlement contract - sign and post back) Tj ET"
            val objects = listOf(
                "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
            )
            val out = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
            val xref = out.length
            out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
            out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return out.toString().toByteArray(Charsets.US_ASCII)
        }
    }
}
