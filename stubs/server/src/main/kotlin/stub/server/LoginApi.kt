/*
 * Part of the backend stand-in (see StubServer): SMS codes, login by code or password (RSA, as the app's
 * lib/RSAUtil encrypts), password change, user info, the app's basic data (its bottom menu), custom config
 * and the newest version.
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import kotlin.random.Random

class LoginApi(private val s: StubServer) {
    /** The last SMS code sent to each phone. */
    val codes = HashMap<String, String>()

    init {
        s.db.add("version", JSONObject().put("newVersion", "0.0.13").put("updateVersion", "0.0.13")
            .put("versionDetail", "").put("versionUrl", ""))
        addUser("13800000001", "123456", "张三", verified = true, settled = true)
        addUser("13800000002", "123456", "李四", verified = true, settled = false)
        addUser("13800000003", "123456", "王五", verified = false, settled = false)
        s.open("/AppManageCommon/SendSmsCode") {
            val phone = it.need("mobilePhone", "请输入手机号")
            // The code is only written to the server log and no message is sent, unlike a real SMS
            // send, which delivers the code to the phone.
            codes[phone] = "%06d".format(Random.nextInt(1000000))
            StubServer.log("SMS to $phone: 验证码 ${codes[phone]} (type ${it.str("type")})")
            null
        }
        s.open("/AppManageLogin/LoginByCode") {
            val phone = it.need("mobilePhone", "请输入手机号")
            checkCode(phone, it.str("code"))
            login(user(phone) ?: addUser(phone, "", "用户" + phone.takeLast(4), verified = false, settled = false))
        }
        s.open("/AppManageLogin/LoginByPassWord") {
            val pass = decrypt(it.str("z"))
            val user = user(decrypt(it.str("x")))
            if (user == null || pass.isEmpty() || pass != user.optString("password")) throw Fail("账号或密码错误")
            login(user)
        }
        s.open("/AppManageLogin/ChangePassWord") {
            val phone = it.need("mobilePhone", "请输入手机号")
            checkCode(phone, it.str("code"))
            (user(phone) ?: throw Fail("该手机号未注册")).put("password", decrypt(it.str("newPwd")))
            null
        }
        s.route("/AppManageMy/GetUserInfo") { info(it.me) }
        s.route("/AppManageCommon/AppBasicsData") {
            val menu = JSONArray(TABS.map { (title, path) ->
                JSONObject().put("title", title).put("icon", "#9AA0A6").put("checkedIcon", "#2F6BFF")
                    .put("url", "native://$path?sId=$path").put("path", path).put("pageType", 0)
            })
            JSONObject().put("basicData", JSONObject().put("bottomMenu", menu))
                .put("areaLastUpdateTime", "").put("myInfo", info(it.me))
        }
        // Nothing is sent here: the route ignores its parameters and answers success, unlike a
        // real message send.
        s.route("/AppManageCommon/SendImMsg") { null }
        s.open("/AppManageCommon/GetAndroidAppCustomConfig") { JSONObject() }
        s.open("/AppManageCommon/VersionRetrievalUpdate") { s.db.all("version")[0] }
    }

    fun user(phone: String) = s.db.one("user") { it.optString("mobilePhone") == phone }

    fun addUser(phone: String, pass: String, name: String, verified: Boolean, settled: Boolean): JSONObject {
        val id = s.db.nextId()
        return s.db.add("user", JSONObject().put("id", id).put("mobilePhone", phone).put("password", pass)
            .put("name", name).put("token", "").put("IMUserName", "u$id")
            .put("imUserSign", UUID.randomUUID().toString()).put("IMAppid", 1400000000)
            .put("isAuthentication", verified).put("isHasSettleIn", settled).put("isSettleAdmin", settled)
            .put("isPlate", false).put("star", 3).put("headPortrait", "").put("orgText", if (settled) "运输公司" else "")
            .put("companyName", if (settled) "运输公司" else "").put("personalCardGender", "").put("personalCard", ""))
    }

    private fun checkCode(phone: String, code: String) {
        if (code.isEmpty() || code != codes[phone]) throw Fail("验证码错误")
        codes.remove(phone)
    }

    private fun login(user: JSONObject): JSONObject {
        user.put("token", UUID.randomUUID().toString())
        return JSONObject().put("token", user.getString("token")).put("IMUserName", user.getString("IMUserName"))
            .put("imUserSign", user.getString("imUserSign")).put("IMAppid", user.getInt("IMAppid"))
            .put("IMPushID", JSONObject().put("XIAOMI", 0).put("HUAWEI", 0).put("OPPO", 0).put("VIVO", 0))
    }

    companion object {
        /** The private half of the key whose public half is in the app's lib/RSAUtil. */
        private const val PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgUCBsLQMPVH7AQRvAhr7oRifYd9gZHhYdVpfrJJiqh8a/vgYSo2jeFPeHWfW88i+3kBOG6zXHM6ykJ0LJC9TkhOslZwVYf5xkiz7rCycGN91CMWCvb3ibU5fLOILzwnI0f1R6x4HT/PShk/eykUNESq7nA8QTopcchcDT7orqvBJ8qY3eThYtAKOKVIfOIGMYzVkoPp8/j0BrpdeFjw48FICI91iJWzxwJau/Ldms94IclbeDN2azMcFO2BYyx3XA1SpJ2SoDtadwx+hXCjQKdRmMA4OJ36L2ij66xER3GW1YkxRZaGrszMt6I86JlNOkfzw71cThPtzfEd4vWI6krFyl1sCA0bMPsQgruDVXXGPIRZFN+chWOTNdqBrcrEYN3EVgHL8zrBvgCK1xSSPoXmH0O+pB8B2v5sYQE3gtQ0I93f2tlaRUIxfARhPl+00pvCELPD4ncjxPhJCu0ojLA/ZFLS91a0iT6z5QEtuw2utvIY7/cO9FaEWCqHdiCpU+oh7+EOOKNfwdQveCfeA4fh9qNAXyZMqPdMRtl1eSxlX2cqi3T067QlgXUHCaVqwQud91D8QM/+5Tt0pHYjpuzDEZHC5fAy5GanmlzZNZPTnpwdpZvhUsECLu/b/LQxQoBIcI5LNvyNQbL363hU2FdnX7b6w4YPZehviRDzGsy1q1/R02nkUUNvzkA68b18xIg9ZhUqOP89XcSBvM5NuY9DTbF/U4og0yPJxB5pLK0e2Xd4hkUHE3OrZXjRwbwIsUyz4P0e0BsJA1GYJUg6X5ZtWzgBw9yGWEARUM=="

        /** The tabs the app has routes for (router names of its tab fragments). */
        private val TABS = listOf("消息" to "message", "通讯录" to "friends", "客户" to "client", "业务" to "business",
            "油卡" to "oilcard", "车辆" to "car", "司机" to "driver", "工作台" to "stage", "服务" to "serve", "我的" to "mine")

        /** What GetUserInfo and AppBasicsData.myInfo tell of a user. */
        fun info(user: JSONObject): JSONObject = JSONObject(user.toString()).apply {
            remove("password")
            remove("token")
            put("timeSpan", System.currentTimeMillis().toString())
        }

        fun decrypt(base64: String): String = try {
            val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }
            String(cipher.doFinal(Base64.getDecoder().decode(base64)))
        } catch (e: Exception) {
            throw Fail("解密失败")
        }
    }
}
