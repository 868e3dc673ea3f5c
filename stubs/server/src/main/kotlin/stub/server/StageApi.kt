/*
 * Part of the backend stand-in (see StubServer): the stage (workbench) menu and the serve page's services.
 * Their links are the app's router names (openPage), and one is a web page this server serves itself, which
 * talks to the app through its JsApi bridge (window._dsbridge).
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject

class StageApi(private val s: StubServer) {
    /** The help page's path under this server (its URL's port is known only once the server runs). */
    val helpPage = "/files/" + s.saveFile("help.html", HELP.toByteArray()).substringAfter("/files/")

    init {
        listOf(
            Triple("账户", "我的账户", "account"), Triple("账户", "充值审核", "rechargeCheck"),
            Triple("业务", "新增业务", "businessAdd"), Triple("业务", "客户管理", "client"),
            Triple("通讯", "扫一扫", "scan"), Triple("通讯", "添加好友", "addFriend"), Triple("通讯", "新的朋友", "friendsNew"),
            Triple("通讯", "系统消息", "systemMessage"),
            Triple("帮助", "意见反馈", "feedback"), Triple("帮助", "使用帮助", helpPage)
        ).forEachIndexed { i, (group, title, url) ->
            s.db.add("stageMenu", JSONObject().put("groupName", group).put("title", title).put("url", url).put("icon", COLORS[i % COLORS.size]))
        }
        s.db.add("serveBanner", JSONObject().put("imgUrl", "#2F6BFF").put("linkUrl", helpPage))
        s.db.add("serveBanner", JSONObject().put("imgUrl", "#FF8A00").put("linkUrl", "oilOpen"))
        listOf(
            listOf("车辆服务", "添加车辆", "登记车辆，识别行驶证", "addCar"),
            listOf("车辆服务", "绑定司机", "为车辆绑定驾驶员", "driverBind"),
            listOf("油卡服务", "开通油卡", "为车辆申请加油卡", "oilOpen"),
            listOf("油卡服务", "油卡管理", "查看油卡与消费", "oilcard"),
            listOf("平台服务", "服务说明", "平台服务的使用帮助", helpPage)
        ).forEachIndexed { i, (plate, title, introduce, link) ->
            s.db.add("serveService", JSONObject().put("plateName", plate).put("title", title).put("introduce", introduce)
                .put("linkUrl", link).put("icon", COLORS[i % COLORS.size]))
        }
        s.route("/AppManageCommon/StagingMenus") {
            JSONArray(s.db.all("stageMenu").groupBy { it.getString("groupName") }.map { (group, rows) ->
                JSONObject().put("groupName", group).put("lAppMenuInfo", JSONArray(rows.map { link(it, "url") }))
            })
        }
        s.route("/AppManageService/PlateGoodsService") {
            JSONObject().put("lPlateGoodsServiceImg", JSONArray(s.db.all("serveBanner").map { link(it, "linkUrl") }))
                .put("lPlateGoodsService", JSONArray(s.db.all("serveService").groupBy { it.getString("plateName") }.map { (plate, rows) ->
                    JSONObject().put("plateName", plate).put("lPlateGoodsServiceInfo", JSONArray(rows.map { link(it, "linkUrl") }))
                }))
        }
    }

    /** A copy of the row whose link to a page of this server is made absolute. */
    private fun link(row: JSONObject, key: String): JSONObject = JSONObject(row.toString()).apply {
        if (getString(key).startsWith("/files/")) put(key, s.url + getString(key))
    }

    companion object {
        private val COLORS = listOf("#2F6BFF", "#19B37B", "#FF8A00", "#E5484D", "#8E5BEA")

        /** The help page: greets the user with what the bridge tells, and opens app screens through it. */
        private val HELP = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>使用帮助</title></head>
            <body>
            <h3 id="hello">使用帮助</h3>
            <p>工作台与服务页的每一项打开对应的功能。</p>
            <button onclick="bridge('openPage', 'feedback')">意见反馈</button>
            <button onclick="bridge('closePage', '')">返回</button>
            <script>
            function bridge(name, data) {
              return JSON.parse(window._dsbridge.call(name, JSON.stringify({data: data}))).data;
            }
            var user = JSON.parse(bridge('userInfo', '') || '{}');
            document.getElementById('hello').textContent = (user.name || '') + '，您好';
            </script>
            </body></html>
        """.trimIndent()
    }
}
