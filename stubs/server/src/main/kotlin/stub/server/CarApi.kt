/*
 * Part of the backend stand-in (see StubServer): vehicles, their licences, and drivers (ApiCar, ApiDriver).
 * A user's vehicles (table "car", owner in userID) each have a vehicle licence, a road transport certificate and a
 * business permit (tables carLicense, carTransportLicense, carOperatingLicense); an upload puts one under review
 * (auditStatus 1). A company binds a driver by a request (table driverBind) that the driver agrees to or refuses;
 * bound drivers get roles on the company's vehicles and have a driving licence and a qualification certificate
 * (tables driverLicense, qualification, one per driver).
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CarApi(private val s: StubServer) {
    init {
        // Vehicles
        s.route("/AppManageVehicle/VehicleModelData") { JSONArray(MODELS.map { JSONObject().put("text", it) }) }
        s.route("/AppManageVehicle/List") { req ->
            val where = req.params.optJSONObject("list_where") ?: JSONObject()
            val rows = s.db.find("car") { it.optString("userID") == req.me.getString("id") && matches(it, where) }
            StubServer.page(rows.reversed().map { bean(it) }, req)
        }
        s.route("/AppManageVehicle/AddVehicle") { req ->
            val plateNo = req.need("plateNo", "请输入行驶证上的号牌号码").uppercase()
            req.need("owner", "请输入行驶证上的所有人")
            val model = req.need("vehicleModel", "请选择车辆类型")
            req.need("backExpirationDate", "请选择有效期至")
            if (s.db.one("car") { it.optString("userID") == req.me.getString("id") && it.optString("plateNo") == plateNo } != null)
                throw Fail("该车辆已添加")
            val car = s.db.add("car", JSONObject().put("userID", req.me.getString("id")).put("plateNo", plateNo)
                .put("plateColor", req.str("plateColor").toIntOrNull() ?: if (plateNo.length == 8) 3 else 2)
                .put("vehicleTypeID", typeOf(model)).put("owner", req.str("owner")).put("vehicleModel", model)
                .put("useCharacter", req.str("useCharacter").ifEmpty { "货运" }).put("expirationDate", req.str("backExpirationDate"))
                .put("companyVehicleTypeText", "自营").put("linkedVehiclePageType", false).put("hireVehiclePageType", false)
                .put("locationStatus", false).put("etcAmount", "0.00").put("oilAmount", "0.00"))
            // The licence pages come with the vehicle: its licence is under review from the start
            val licence = s.db.add("carLicense", fields(req).put("vehicleID", car.getString("id")).put("auditStatus", 1))
            car.put("carLicenseID", licence.getString("id"))
                .put("carTransportLicenseID", s.db.add("carTransportLicense", JSONObject().put("vehicleID", car.getString("id"))).getString("id"))
                .put("carOperatingLicenseID", s.db.add("carOperatingLicense", JSONObject().put("vehicleID", car.getString("id"))).getString("id"))
            JSONObject().put("id", car.getString("id"))
        }
        s.route("/AppManageVehicle/CompanyVehicleCardInfo/{id}") { req ->
            val car = myCar(req, req.str("id"))
            bean(car).put("auditStatus_carLicense", status("carLicense", car))
                .put("auditStatus_carTransportlicense", status("carTransportLicense", car))
                .put("auditStatus_carOperatinglicense", status("carOperatingLicense", car))
                .put("otherCarLicenseCount", 0).put("otherCarTransportlicenseCount", 0).put("otherCarOperatinglicenseCount", 0)
        }

        // Licences: a detail by licence id; an edit by licence id (or the vehicle's) puts it under review
        for ((path, table) in listOf("CarLicense" to "carLicense", "CarTransportLicense" to "carTransportLicense",
            "CarOperatingLicense" to "carOperatingLicense")) {
            s.route("/AppManageVehicle/${path}Detail/{id}") { req ->
                val row = licence(req, table, req.str("id"), "")
                JSONObject(row.toString()).put("showable", true).put("selfUpload", true).put("ifSelfUploaded", false)
                    .put("selfId", row.getString("id")).put("auditOpinion", row.optString("auditOpinion"))
            }
            s.route("/AppManageVehicle/${path}Edit") { req ->
                if (req.str("actionType") == "addPaper") {
                    // A paper road transport certificate stands for the business permit
                    val row = licence(req, "carOperatingLicense", req.str("id"), req.str("vehicleID"))
                    review(row, req).put("isPaper", true)
                        .put("operatingBusinessLicense", req.str("transportBusinessLicense").ifEmpty { row.optString("operatingBusinessLicense") })
                } else {
                    val row = review(licence(req, table, req.str("id"), req.str("vehicleID")), req)
                    if (table == "carOperatingLicense") row.put("isPaper", false)
                    if (table == "carLicense") {
                        val model = row.optString("vehicleModel")
                        myCar(req, row.getString("vehicleID")).put("plateNo", row.optString("plateNo").uppercase())
                            .put("owner", row.optString("owner")).put("vehicleModel", model).put("vehicleTypeID", typeOf(model))
                    }
                }
                null
            }
        }

        // Attached (挂靠) or hired (租赁): the vehicle's type
        s.route("/AppManageVehicle/LinkedVehicleDetail/{id}") { req ->
            val car = myCar(req, req.str("id"))
            head(car).put("imgs", car.optJSONArray("linkImgs") ?: JSONArray())
                .put("personalCard", car.optString("linkPersonalCard")).put("remark", car.optString("linkRemark"))
        }
        s.route("/AppManageVehicle/SetLinkedVehicle") { req ->
            val car = myCar(req, req.str("id"))
            val imgs = JSONArray(req.str("imgNames").ifEmpty { "[]" })
            if (imgs.length() == 0) throw Fail("请上传挂靠协议")
            car.put("linkImgs", imgs).put("linkPersonalCard", req.need("personalCard", "请输入车主身份证号"))
                .put("linkRemark", req.str("remark")).put("companyVehicleTypeText", "挂靠")
                .put("linkedVehiclePageType", true).put("hireVehiclePageType", false)
            null
        }
        s.route("/AppManageVehicle/HireVehicleDetail/{id}") { req ->
            val car = myCar(req, req.str("id"))
            val url = car.optString("hireUrl")
            head(car).put("serverUrl", url).put("name", url.substringAfterLast("/").substringAfter("_"))
                .put("endTime", car.optString("hireEndTime")).put("remark", car.optString("hireRemark"))
        }
        s.route("/AppManageVehicle/SetHireVehicle") { req ->
            val car = myCar(req, req.str("id"))
            car.put("hireUrl", req.need("url", "请上传租赁协议")).put("hireEndTime", req.need("endTime", "请选择有效期至"))
                .put("hireRemark", req.str("remark")).put("companyVehicleTypeText", "租赁")
                .put("hireVehiclePageType", true).put("linkedVehiclePageType", false)
            null
        }

        // A vehicle's drivers: the company's bound drivers, with their role on it (1 owner, 2 driver)
        s.route("/AppManageVehicle/DriverBindVehicleList") { req ->
            val roles = myCar(req, req.str("vehicleID")).optJSONObject("roles") ?: JSONObject()
            val word = req.str("word")
            val rows = bound(req).map { driver(it).put("driverID", it.getString("id")).put("driverType", roles.optInt(it.getString("id"))) }
            StubServer.page(rows.filter { word in it.optString("name") || word in it.optString("mobilePhone") }, req)
        }
        s.route("/AppManageVehicle/SetBindingVehicle") { req ->
            val car = myCar(req, req.str("vehicleID"))
            val bind = bound(req).firstOrNull { it.getString("id") == req.str("driverID") } ?: throw Fail("该司机未绑定")
            val roles = car.optJSONObject("roles") ?: JSONObject().also { car.put("roles", it) }
            when (req.num("type")) {
                1 -> roles.put(bind.getString("id"), 1)
                3 -> roles.put(bind.getString("id"), 2)
                2, 4 -> roles.remove(bind.getString("id"))
                else -> throw Fail("参数错误")
            }
            null
        }

        // Binding requests: sent by a company, answered by the driver
        s.route("/AppCompanyDriverBind/CheckDriverInfo") { req ->
            s.db.one("user") { it.optString("personalCard") == req.str("personalCard") && it.optString("name") == req.str("personalCardName") }
                ?.optString("mobilePhone") ?: ""
        }
        s.route("/AppCompanyDriverBind/DriverApplyBind") { req ->
            val name = req.need("personalCardName", "请输入司机姓名")
            val card = req.need("personalCard", "请输入司机身份证号")
            val driver = s.login.user(req.need("mobilePhone", "请输入司机手机号")) ?: throw Fail("该手机号未注册")
            val me = req.me.getString("id")
            if (driver.getString("id") == me) throw Fail("不能绑定自己")
            s.db.one("driverBind") { it.optString("orgUserID") == me && it.optString("userID") == driver.getString("id") && it.optInt("state") != 2 }
                ?.let { throw Fail(if (it.optInt("state") == 1) "该司机已绑定" else "已申请绑定该司机，等待对方处理") }
            s.db.add("driverBind", JSONObject().put("orgUserID", me).put("userID", driver.getString("id"))
                .put("personalCardName", name).put("personalCard", card).put("mobilePhone", driver.getString("mobilePhone"))
                .put("state", 0).put("handleState", 0).put("handleRemark", "").put("remark", "")
                .put("applyTimeStr", SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())))
            null
        }
        s.route("/AppCompanyDriverBind/BindingApplyList") { req ->
            val me = req.me.getString("id")
            val rows = s.db.find("driverBind") { it.optString("orgUserID") == me || it.optString("userID") == me }.reversed().map {
                val incoming = it.optString("userID") == me
                val other = s.db.get("user", it.optString(if (incoming) "orgUserID" else "userID"))
                JSONObject(it.toString()).put("direction", if (incoming) 1 else 0)
                    .put("name", if (incoming) other.optString("companyName").ifEmpty { other.optString("name") } else it.optString("personalCardName"))
                    .put("profilePhotoUrl", other.optString("headPortrait")).put("userIDStr", other.getString("id"))
                    .put("handleStateStr", HANDLE[it.optInt("handleState")])
            }
            StubServer.page(filtered(rows, req), req)
        }
        s.route("/AppCompanyDriverBind/DriverBindOrg") { req ->
            val bind = s.db.get("driverBind", req.str("id"))
            if (bind.optString("userID") != req.me.getString("id")) throw Fail("无权处理该申请")
            if (bind.optInt("handleState") != 0) throw Fail("该申请已处理")
            when (req.num("type")) {
                2 -> bind.put("handleState", 2).put("state", 1)
                3 -> bind.put("handleState", 1).put("state", 2).put("handleRemark", req.need("handleRemark", "请输入拒绝原因"))
                else -> throw Fail("参数错误")
            }
            null
        }
        s.route("/AppCompanyDriverBind/DriverBindList") { req ->
            StubServer.page(filtered(bound(req).reversed().map {
                driver(it).put("state", 1).put("stateStr", "已绑定")
                    .put("lOperate", JSONArray().put(JSONObject().put("text", "解除绑定").put("code", "Unbind")))
            }, req), req)
        }
        s.route("/AppCompanyDriverBind/DriverUnbind/{id}") { req ->
            val bind = bound(req).firstOrNull { it.getString("id") == req.str("id") } ?: throw Fail("该司机未绑定")
            bind.put("state", 2)
            s.db.find("car") { it.optString("userID") == req.me.getString("id") }.forEach { it.optJSONObject("roles")?.remove(bind.getString("id")) }
            null
        }
        s.route("/AppCompanyDriverBind/DriverInfo") { req ->
            val bind = s.db.get("driverBind", req.str("id"))
            if (req.me.getString("id") !in listOf(bind.optString("orgUserID"), bind.optString("userID"))) throw Fail("无权查看该司机")
            driver(bind)
        }

        // A driver's driving licence and qualification certificate: found by the binding (claimIDStr) or user id
        s.route("/AppCompanyDriverBind/DriverLicenseInfo") { req -> card(req, "driverLicense") }
        s.route("/AppCompanyDriverBind/QualificationInfo") { req -> card(req, "qualification") }
        s.route("/AppCompanyDriverBind/UserLicenseEdit") { req ->
            req.need("driverLicenseName", "请输入驾驶证上的姓名")
            req.need("driverLicenseNumber", "请输入驾驶证上的驾驶证号")
            req.need("driverLicenseValidPeriodEnd", "请选择驾驶证上的有效期至")
            review(cardRow("driverLicense", holder(req)), req)
            null
        }
        s.route("/AppCompanyDriverBind/QualificationEdit") { req ->
            req.need("employeName", "请输入从业资格证上的姓名")
            req.need("certificateNo", "请输入从业资格证号")
            review(cardRow("qualification", holder(req)), req)
            null
        }
    }

    /** Vehicle [id] of the logged-in user. */
    private fun myCar(req: Req, id: String): JSONObject {
        val car = s.db.get("car", id, "车辆不存在")
        if (car.optString("userID") != req.me.getString("id")) throw Fail("车辆不存在")
        return car
    }

    /** A licence row by its id, else by its vehicle's; the vehicle must be the user's. */
    private fun licence(req: Req, table: String, id: String, vehicleID: String): JSONObject {
        val row = s.db.one(table) { it.optString("id") == id } ?: s.db.one(table) { vehicleID.isNotEmpty() && it.optString("vehicleID") == vehicleID }
            ?: throw Fail("证件不存在")
        myCar(req, row.getString("vehicleID"))
        return row
    }

    /** Stores an upload's fields on [row] and puts it under review. */
    private fun review(row: JSONObject, req: Req): JSONObject {
        fields(req).let { f -> f.keys().forEach { row.put(it, f.get(it)) } }
        return row.put("auditStatus", 1).put("auditOpinion", "")
    }

    /** The fields a save sends, without the request's keys and the detail's computed ones. */
    private fun fields(req: Req) = JSONObject(req.params.toString()).apply {
        listOf("id", "vehicleID", "actionType", "claimIDStr", "userIDStr", "type", "auditStatus", "auditOpinion",
            "showable", "selfUpload", "ifSelfUploaded", "selfId").forEach { remove(it) }
    }

    private fun status(table: String, car: JSONObject) =
        s.db.one(table) { it.optString("id") == car.optString("${table}ID") }?.optInt("auditStatus") ?: 0

    /** A vehicle as the list shows it: its row, and how many of its three licences passed review. */
    private fun bean(car: JSONObject) = JSONObject(car.toString()).put("totalNum", 3)
        .put("passNum", listOf("carLicense", "carTransportLicense", "carOperatingLicense").count { status(it, car) == 5 })

    private fun head(car: JSONObject) = JSONObject().put("plateNo", car.optString("plateNo"))
        .put("plateColor", car.optInt("plateColor")).put("vehicleTypeID", car.optInt("vehicleTypeID"))

    /** A list filter's conditions: each given value must be part of the field it names, or of the plate or owner. */
    private fun matches(car: JSONObject, where: JSONObject) = where.keys().asSequence().all { k ->
        val v = where.optString(k)
        v.isEmpty() || if (car.has(k)) v in car.optString(k) else v.uppercase() in car.optString("plateNo") || v in car.optString("owner")
    }

    private fun typeOf(model: String) = when {
        "牵引" in model -> 48
        "挂车" in model -> 49
        else -> 47
    }

    /** The rows of a driver list that its list_where keeps: keyword in the name or phone, and handleState when given. */
    private fun filtered(rows: List<JSONObject>, req: Req): List<JSONObject> {
        val where = req.params.optJSONObject("list_where") ?: JSONObject()
        val key = where.optString("keyword")
        val state = where.optString("handleState")
        return rows.filter { (key.isEmpty() || key in it.optString("name") || key in it.optString("mobilePhone")) &&
            (state.isEmpty() || state == it.optString("handleState")) }
    }

    /** The company's bound drivers (agreed requests not yet unbound). */
    private fun bound(req: Req) = s.db.find("driverBind") { it.optString("orgUserID") == req.me.getString("id") && it.optInt("state") == 1 }

    /** The driver of a binding as the driver screens show him, with his certificates' states. */
    private fun driver(bind: JSONObject): JSONObject {
        val user = s.db.get("user", bind.optString("userID"))
        val licence = s.db.one("driverLicense") { it.optString("userID") == user.getString("id") } ?: JSONObject()
        val qualification = s.db.one("qualification") { it.optString("userID") == user.getString("id") } ?: JSONObject()
        val verified = user.optBoolean("isAuthentication")
        val idCard = user.optString("personalCard").ifEmpty { bind.optString("personalCard") }
        val first = licence.optString("driverLicenseDateOfFirstIssue").take(4).toIntOrNull()
        return JSONObject().put("id", bind.getString("id")).put("userIDStr", user.getString("id"))
            .put("name", user.optString("name")).put("mobilePhone", user.optString("mobilePhone"))
            .put("profilePhotoUrl", user.optString("headPortrait")).put("isAuthentication", verified)
            .put("personalCard", idCard).put("personalCardGender", user.optString("personalCardGender"))
            .put("age", idCard.takeIf { it.length == 18 }?.substring(6, 10)?.toIntOrNull()?.let { year() - it }?.toString() ?: "")
            .put("driverTypeStr", if (first != null && year() - first >= 3) "老手司机" else "新手司机")
            .put("isBindOrg", bind.optInt("state") == 1).put("claimIDStrUL", bind.getString("id"))
            .put("personCardState", if (verified) 5 else 0).put("personCardStateStr", if (verified) "已实名" else "未实名")
            .put("isUserLicenseOtherSuc", false).put("driverLicenseState", licence.optInt("auditStatus"))
            .put("driverLicenseStateStr", STATES[licence.optInt("auditStatus")]).put("driverLicenseNumber", licence.optString("driverLicenseNumber"))
            .put("driverLicenseClass", licence.optString("driverLicenseClass"))
            .put("isQualificationOtherSuc", false).put("qualificationState", qualification.optInt("auditStatus"))
            .put("qualificationStateStr", STATES[qualification.optInt("auditStatus")]).put("certificateNo", qualification.optString("certificateNo"))
    }

    /** Whose certificate a request is about: the driver of binding claimIDStr, user userIDStr, or the user himself. */
    private fun holder(req: Req): String {
        val me = req.me.getString("id")
        val bind = s.db.one("driverBind") { it.optString("id") == req.str("claimIDStr") }
        val user = bind?.optString("userID") ?: req.str("userIDStr").ifEmpty { me }
        if (user != me && s.db.one("driverBind") { it.optString("orgUserID") == me && it.optString("userID") == user && it.optInt("state") == 1 } == null)
            throw Fail("该司机与公司还未确认绑定关系,无权限查看")
        return user
    }

    private fun cardRow(table: String, user: String) =
        s.db.one(table) { it.optString("userID") == user } ?: s.db.add(table, JSONObject().put("userID", user))

    private fun card(req: Req, table: String): JSONObject {
        val row = s.db.one(table) { it.optString("userID") == holder(req) } ?: JSONObject().put("auditStatus", 0)
        return JSONObject(row.toString()).put("selfUpload", true).put("ifSelfUploaded", false).put("isSelf", true)
    }

    private fun year() = Calendar.getInstance().get(Calendar.YEAR)

    companion object {
        val STATES = listOf("未完善", "待审核", "被驳回", "已过期", "待重审", "已通过")
        val HANDLE = listOf("待处理", "已拒绝", "已同意")

        /** Vehicle types as a vehicle licence names them. */
        val MODELS = listOf("重型半挂牵引车", "重型全挂牵引车", "中型半挂牵引车", "重型普通货车", "重型厢式货车", "重型仓栅式货车",
            "重型罐式货车", "重型自卸货车", "重型平板货车", "重型集装箱半挂车", "重型普通半挂车", "重型仓栅式半挂车", "重型罐式半挂车",
            "重型平板半挂车", "重型低平板半挂车", "中型普通货车", "中型厢式货车", "轻型普通货车", "轻型厢式货车", "轻型仓栅式货车",
            "轻型自卸货车", "微型普通货车")
    }
}
