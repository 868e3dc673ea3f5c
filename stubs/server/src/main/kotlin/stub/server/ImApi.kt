/*
 * Part of the backend stand-in (see StubServer): the app server's IM endpoints (ApiIm: address book, search, friend
 * requests, remarks, system messages) and the IM cloud that the IM SDK stand-in (stubs/libs/com/tencent/imsdk)
 * calls at /im/... (users = the app's users by IMUserName; friends, requests, conversations, messages), so that what
 * the app server does shows in IM.
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject
import java.text.Collator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class ImApi(private val s: StubServer) {
    /** The IM session of each user id (one login at a time; an older session is kicked off). */
    private val sessions = HashMap<String, String>()
    private var seq = 0L

    init {
        s.db.add("sysGroup", JSONObject().put("id", "1").put("title", "好友消息").put("icon", "#2F6BFF").put("unselectIcon", "#9AA0A6"))
        s.db.add("sysGroup", JSONObject().put("id", "2").put("title", "系统通知").put("icon", "#FF8A00").put("unselectIcon", "#9AA0A6"))
        appServer()
        cloud()
    }

    private fun appServer() {
        s.route("/AppManageIM/AddFriends") { req ->
            request(req.me, user(req.need("ImUsername", "请选择用户")), req.str("addWording"), req.str("remark"), req.str("AddSource"))
            null
        }
        s.route("/AppManageIM/Friends") { req ->
            val key = req.need("searchPars", "请输入手机号")
            val myId = req.me.getString("IMUserName")
            val rows = if (req.num("type") == 2) friendsOf(myId).map { user(it.getString("peer")) }
                .filter { it.optString("name").contains(key) || it.optString("mobilePhone").contains(key) }
            else s.db.find("user") { it.optString("mobilePhone") == key || it.optString("name") == key }
            JSONArray(rows.map {
                val id = it.getString("IMUserName")
                JSONObject().put("id", it.getString("id")).put("name", it.optString("name")).put("mobile", it.optString("mobilePhone"))
                    .put("header", it.optString("headPortrait")).put("userName", it.optString("name")).put("IMUserName", id)
                    .put("isMyFriend", friend(myId, id) != null)
                    .put("state", if (id == myId) 2 else if (it.optBoolean("isAuthentication")) 3 else 1)
            })
        }
        s.route("/AppManageIM/FriendDelete") { req ->
            val myId = req.me.getString("IMUserName")
            val peer = user(req.need("ImUsername", "请选择好友")).getString("IMUserName")
            s.db.all("imFriend").removeIf { (it.getString("owner") == myId && it.getString("peer") == peer) || (it.getString("owner") == peer && it.getString("peer") == myId) }
            null
        }
        s.route("/AppManageIM/FriendInfo") { req ->
            val u = user(req.need("ImUsername", "请选择用户"))
            JSONObject().put("name", u.optString("name")).put("header", u.optString("headPortrait"))
                .put("mobile", u.optString("mobilePhone")).put("org", u.optString("orgText"))
        }
        s.route("/AppManageIM/FriendsUpdate") { req ->
            val row = friend(req.me.getString("IMUserName"), req.need("ImUsername", "请选择好友")) ?: throw Fail("对方不是您的好友")
            row.put("remark", req.str("remark"))
            null
        }
        s.route("/AppManageIM/AddressBook") { req ->
            val me = req.me
            val orgID = req.str("orgID")
            val salesman = s.db.one("settle") { it.optString("userId") == me.getString("id") && it.optString("salesmanID").isNotEmpty() }
                ?.let { s.db.one("user") { u -> u.getString("id") == it.getString("salesmanID") } }
            val data = JSONObject().put("mSalesman", JSONObject().put("name", salesman?.optString("name") ?: "")
                .put("ImUserName", salesman?.optString("IMUserName") ?: ""))
            if (orgID.isEmpty()) {
                // the top: my friends and the companies I belong to
                data.put("lUserInfo", JSONArray(friendsOf(me.getString("IMUserName")).map { contact(user(it.getString("peer")), it.optString("remark"), "好友") }))
                data.put("lOrgInfo", JSONArray(s.db.find("orgUser") { it.optString("userId") == me.getString("id") }.map {
                    JSONObject().put("id", it.getString("orgID")).put("title", orgTitle(it.getString("orgID")))
                        .put("userCount", s.db.find("orgUser") { m -> m.optString("orgID") == it.getString("orgID") }.size)
                }))
            } else {
                s.db.one("orgUser") { it.optString("userId") == me.getString("id") && it.optString("orgID") == orgID } ?: throw Fail("您不是该企业的成员")
                data.put("lUserInfo", JSONArray(s.db.find("orgUser") { it.optString("orgID") == orgID }.mapNotNull { m ->
                    s.db.one("user") { it.getString("id") == m.getString("userId") }?.let { contact(it, m.optString("roles"), orgTitle(orgID)) }
                }))
                data.put("lOrgInfo", JSONArray())
            }
            data
        }
        s.route("/AppManageIM/AddressBookSelect") { req ->
            val key = req.str("serStr")
            val me = req.me
            val orgs = s.db.find("orgUser") { it.optString("userId") == me.getString("id") }.map { it.getString("orgID") }
            val ids = friendsOf(me.getString("IMUserName")).map { user(it.getString("peer")).getString("id") } +
                s.db.find("orgUser") { it.optString("orgID") in orgs }.map { it.getString("userId") }
            JSONArray(s.db.find("user") { it.getString("id") in ids && (it.optString("name").contains(key) || it.optString("mobilePhone").contains(key)) }
                .map { contact(it, friend(me.getString("IMUserName"), it.getString("IMUserName"))?.optString("remark") ?: "", it.optString("orgText")) })
        }
        s.route("/AppManageIM/ShareFriends") { req ->
            val key = req.str("searchPars")
            JSONArray(friendsOf(req.me.getString("IMUserName")).map { user(it.getString("peer")) }
                .filter { it.optString("name").contains(key) || it.optString("mobilePhone").contains(key) }
                .map { share(it) }.sortedBy { it.getString("namePinyin").replace("#", "[") })
        }
        s.route("/AppManageIM/RecentcontactList") { req ->
            JSONArray(s.db.find("imConv") { it.getString("owner") == req.me.getString("IMUserName") }.sortedByDescending { it.getLong("time") }
                .mapNotNull { c -> imUser(c.getString("peer")) }.take(10).map { share(it) })
        }
        s.route("/AppManageIM/NewContacts") { req ->
            StubServer.page(s.db.find("imContact") { it.getString("owner") == req.me.getString("IMUserName") }.reversed().map {
                val u = user(it.getString("peer"))
                JSONObject().put("header", u.optString("headPortrait")).put("name", u.optString("name")).put("IMUserName", it.getString("peer"))
                    .put("remark", it.optString("wording")).put("status", it.getString("status")).put("addType", it.getInt("addType"))
            }, req)
        }
        s.route("/AppManageIM/SystemMessageGroup") { req ->
            JSONArray(s.db.all("sysGroup").map { g ->
                JSONObject(g.toString()).put("noRead", sysMessages(req).count { it.getString("groupID") == g.getString("id") && it.getInt("checkedStatus") == 0 })
            })
        }
        s.route("/AppManageIM/SystemMessage") { req ->
            StubServer.page(sysMessages(req).filter { it.getString("groupID") == req.str("groupID") }.reversed(), req)
        }
        s.route("/AppManageIM/SetRead") { req ->
            (sysMessages(req).firstOrNull { it.getString("id") == req.str("messageID") } ?: throw Fail("消息不存在")).put("checkedStatus", 1)
            null
        }
    }

    private fun cloud() {
        s.open("/im/login") { req ->
            val u = s.db.one("user") { it.optString("IMUserName") == req.str("loginID") }
            // The userSig is only compared with the user's stored imUserSign and carries no
            // expiry, unlike Tencent IM, where the cloud verifies the signed ticket and rejects it
            // once it has expired.
            if (u == null || req.str("userSig").isEmpty() || u.optString("imUserSign") != req.str("userSig")) throw Fail("userSig无效", 70001)
            UUID.randomUUID().toString().also { sessions[req.str("loginID")] = it }
        }
        im("/im/users") { me, req ->
            JSONArray(req.str("userIDs").split(",").map { id ->
                val u = imUser(id) ?: throw Fail("用户不存在: $id", 70107)
                JSONObject().put("userID", id).put("nickName", u.optString("name")).put("faceUrl", u.optString("headPortrait"))
                    .put("selfSignature", "")
            })
        }
        im("/im/friends") { me, _ ->
            JSONArray(friendsOf(me).map { JSONObject().put("userID", it.getString("peer")).put("remark", it.optString("remark")) })
        }
        im("/im/applications") { me, _ ->
            val rows = s.db.find("imApply") { it.getString("to") == me || it.getString("from") == me }.map {
                val incoming = it.getString("to") == me
                val other = user(if (incoming) it.getString("from") else it.getString("to"))
                JSONObject().put("userID", other.getString("IMUserName")).put("nickname", other.optString("name"))
                    .put("faceUrl", other.optString("headPortrait")).put("addWording", it.optString("wording"))
                    .put("addSource", it.optString("source")).put("addTime", it.getLong("time") / 1000).put("type", if (incoming) 1 else 2)
            }
            JSONObject().put("unreadCount", rows.count { it.getInt("type") == 1 }).put("list", JSONArray(rows))
        }
        im("/im/acceptApplication") { me, req ->
            val from = req.str("peer")
            val apply = s.db.one("imApply") { it.getString("from") == from && it.getString("to") == me } ?: throw Fail("好友申请不存在", 30001)
            s.db.all("imApply").remove(apply)
            befriend(from, me, apply.optString("remark"))
            if (req.num("responseType") == 1) befriend(me, from, "")
            contact(me, from, "已同意", 2, apply)
            contact(from, me, "已同意", 1, apply)
            null
        }
        im("/im/deleteApplication") { me, req ->
            val peer = req.str("peer")
            val incoming = req.num("type") == 1
            val apply = s.db.one("imApply") { if (incoming) it.getString("from") == peer && it.getString("to") == me else it.getString("from") == me && it.getString("to") == peer }
                ?: throw Fail("好友申请不存在", 30001)
            s.db.all("imApply").remove(apply)
            if (incoming) {
                contact(me, peer, "已拒绝", 2, apply)
                contact(peer, me, "已拒绝", 1, apply)
            }
            null
        }
        im("/im/clearHistory") { me, req ->
            s.db.all("imMsg").removeIf { it.getString("owner") == me && it.getString("peer") == req.str("peer") }
            null
        }
        im("/im/read") { me, req ->
            conv(me, req.str("peer"))?.put("unread", 0)
            null
        }
        im("/im/receiveOpt") { me, req ->
            JSONArray(req.str("peers").split(",").map { JSONObject().put("userID", it).put("opt", opt(me, it)?.optInt("opt") ?: 0) })
        }
        im("/im/setReceiveOpt") { me, req ->
            req.str("peers").split(",").forEach { peer ->
                (opt(me, peer) ?: s.db.add("imOpt", JSONObject().put("owner", me).put("peer", peer))).put("opt", req.num("opt"))
            }
            null
        }
        im("/im/conversations") { me, req ->
            val rows = s.db.find("imConv") { it.getString("owner") == me && !it.optBoolean("hidden") }
                .sortedWith(compareByDescending<JSONObject> { it.optBoolean("pinned") }.thenByDescending { it.getLong("time") })
            JSONArray(rows.drop(req.num("nextSeq")).take(req.num("count", rows.size)).map { c ->
                val peer = c.getString("peer")
                val u = imUser(peer)
                val remark = friend(me, peer)?.optString("remark") ?: ""
                JSONObject().put("conversationID", "c2c_$peer").put("userID", peer).put("showName", remark.ifEmpty { u?.optString("name") ?: peer })
                    .put("faceUrl", u?.optString("headPortrait") ?: "").put("unreadCount", c.optInt("unread")).put("pinned", c.optBoolean("pinned"))
                    .put("orderKey", c.getLong("time")).put("recvOpt", opt(me, peer)?.optInt("opt") ?: 0)
                    .put("lastMessage", messages(me, peer).lastOrNull()?.let { view(it) } ?: JSONObject.NULL)
            })
        }
        im("/im/markConversation") { me, req ->
            val hide = req.str("markType").toLong() and 8L != 0L
            JSONArray(req.str("conversationIDs").split(",").filter { it.isNotEmpty() }.map { id ->
                val c = conv(me, id.removePrefix("c2c_"))
                if (c != null && hide) c.put("hidden", req.str("enable").toBoolean())
                JSONObject().put("conversationID", id).put("resultCode", if (c == null) 1 else 0).put("resultInfo", if (c == null) "会话不存在" else "")
            })
        }
        im("/im/deleteConversation") { me, req ->
            val peer = req.str("conversationID").removePrefix("c2c_")
            s.db.all("imConv").removeIf { it.getString("owner") == me && it.getString("peer") == peer }
            s.db.all("imMsg").removeIf { it.getString("owner") == me && it.getString("peer") == peer }
            null
        }
        im("/im/pinConversation") { me, req ->
            (conv(me, req.str("conversationID").removePrefix("c2c_")) ?: throw Fail("会话不存在", 51002)).put("pinned", req.str("pinned").toBoolean())
            null
        }
        im("/im/send") { me, req ->
            val peer = req.str("peer")
            imUser(peer) ?: throw Fail("用户不存在: $peer", 20003)
            val content = JSONObject()
            for (k in listOf("elemType", "text", "data", "description", "extension")) content.put(k, req.str(k))
            view(send(me, peer, content, req.str("msgID").ifEmpty { UUID.randomUUID().toString() }))
        }
        im("/im/messages") { me, req ->
            var rows = messages(me, req.str("peer"))
            val before = rows.indexOfFirst { it.getString("msgID") == req.str("before") }
            if (before >= 0) rows = rows.take(before)
            JSONArray(rows.takeLast(req.num("count", 20)).map { view(it) })
        }
    }

    /** An IM cloud endpoint: the caller is the user id whose current session came with the request. */
    private fun im(path: String, handler: (String, Req) -> Any?) = s.open(path) { req ->
        val id = req.str("userID")
        val session = sessions[id]
        if (session == null || id.isEmpty()) throw Fail("未登录IM", 6014)
        if (session != req.str("session")) throw Fail("您的账号已在其他设备登录", 6208)
        handler(id, req)
    }

    /** A friend request in IM from one user to another (a newer one replaces the last), told to them as a system message. */
    fun request(me: JSONObject, to: JSONObject, wording: String, remark: String, source: String) {
        val myId = me.getString("IMUserName")
        val toId = to.getString("IMUserName")
        if (toId == myId) throw Fail("不能添加自己为好友")
        if (friend(myId, toId) != null) throw Fail("对方已是您的好友")
        s.db.all("imApply").removeIf { it.getString("from") == myId && it.getString("to") == toId }
        s.db.add("imApply", JSONObject().put("from", myId).put("to", toId).put("wording", wording)
            .put("remark", remark).put("source", source).put("time", now()))
        systemMessage(to, "1", "新的好友申请", "${me.optString("name")}请求添加您为好友", "friendsNew")
    }

    /**
     * Sends a C2C message from one user to another: each gets a copy in their conversation, which shows again if
     * hidden; the receiver's unread count grows.
     */
    fun send(from: String, to: String, content: JSONObject, msgID: String = UUID.randomUUID().toString()): JSONObject {
        val time = now()
        var mine: JSONObject? = null
        for ((owner, peer) in listOf(from to to, to to from)) {
            val row = s.db.add("imMsg", JSONObject(content.toString()).put("owner", owner).put("peer", peer).put("sender", from)
                .put("msgID", msgID).put("timestamp", time / 1000).put("seq", seq++))
            if (owner == from) mine = row
            val c = conv(owner, peer) ?: s.db.add("imConv", JSONObject().put("owner", owner).put("peer", peer).put("unread", 0))
            c.put("time", time).put("hidden", false)
            if (owner == to && owner != from) c.put("unread", c.optInt("unread") + 1)
        }
        return mine!!
    }

    /** A system message for a user in a group (see SystemMessageGroup), also told in IM by the account "systemsMessage". */
    fun systemMessage(user: JSONObject, groupID: String, title: String, contents: String, link: String) {
        s.db.add("sysMsg", JSONObject().put("owner", user.getString("id")).put("groupID", groupID).put("title", title)
            .put("contents", contents).put("time", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date()))
            .put("link_value_android", link).put("checkedStatus", 0).put("icon", s.db.get("sysGroup", groupID).getString("icon")))
        send(SYSTEM, user.getString("IMUserName"), JSONObject().put("elemType", "1").put("text", "$title：$contents"))
    }

    private fun sysMessages(req: Req) = s.db.find("sysMsg") { it.getString("owner") == req.me.getString("id") }

    private fun view(m: JSONObject): JSONObject = JSONObject(m.toString()).put("userID", m.getString("peer"))
        .put("nickName", imUser(m.getString("sender"))?.optString("name") ?: "").put("faceUrl", imUser(m.getString("sender"))?.optString("headPortrait") ?: "")

    fun messages(owner: String, peer: String) = s.db.find("imMsg") { it.getString("owner") == owner && it.getString("peer") == peer }

    fun conv(owner: String, peer: String) = s.db.one("imConv") { it.getString("owner") == owner && it.getString("peer") == peer }

    fun opt(owner: String, peer: String) = s.db.one("imOpt") { it.getString("owner") == owner && it.getString("peer") == peer }

    fun friend(owner: String, peer: String) = s.db.one("imFriend") { it.getString("owner") == owner && it.getString("peer") == peer }

    private fun friendsOf(owner: String) = s.db.find("imFriend") { it.getString("owner") == owner && imUser(it.getString("peer")) != null }

    fun befriend(owner: String, peer: String, remark: String) {
        if (friend(owner, peer) == null) s.db.add("imFriend", JSONObject().put("owner", owner).put("peer", peer).put("remark", remark).put("time", now()))
    }

    /** A line of the app server's "new friends" history; addType 1 = I asked, 2 = I was asked. */
    private fun contact(owner: String, peer: String, status: String, addType: Int, apply: JSONObject) {
        s.db.add("imContact", JSONObject().put("owner", owner).put("peer", peer).put("status", status).put("addType", addType)
            .put("wording", apply.optString("wording")))
    }

    /** An IM user: an app user by IMUserName, or the system account (a row of its own, not a login). */
    private fun imUser(id: String): JSONObject? =
        if (id == SYSTEM) JSONObject().put("name", "系统消息").put("headPortrait", "").put("IMUserName", SYSTEM)
        else s.db.one("user") { it.optString("IMUserName") == id }

    private fun user(imUserName: String) = s.db.one("user") { it.optString("IMUserName") == imUserName } ?: throw Fail("用户不存在")

    private fun orgTitle(orgID: String) = s.db.one("org") { it.optString("id") == orgID }?.optString("title") ?: ""

    private fun contact(u: JSONObject, role: String, orgRole: String) = JSONObject().put("id", u.getString("id"))
        .put("header", u.optString("headPortrait")).put("role", role).put("orgRole", orgRole).put("mobile", u.optString("mobilePhone"))
        .put("name", u.optString("name")).put("ImUserName", u.optString("IMUserName"))

    private fun share(u: JSONObject) = JSONObject().put("namePinyin", initial(u.optString("name"))).put("IMUserName", u.optString("IMUserName"))
        .put("name", u.optString("name")).put("header", u.optString("headPortrait")).put("mobile", u.optString("mobilePhone"))

    private fun now() = System.currentTimeMillis()

    companion object {
        const val SYSTEM = "systemsMessage"

        /** The first letter of the first character's pinyin (Chinese collation order), or "#". */
        fun initial(name: String): String {
            val c = name.firstOrNull() ?: return "#"
            if (c.uppercaseChar() in 'A'..'Z') return c.uppercaseChar().toString()
            val collator = Collator.getInstance(Locale.CHINA)
            val bounds = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝"
            val letters = "ABCDEFGHJKLMNOPQRSTWXYZ"
            if (collator.compare(c.toString(), bounds.first().toString()) < 0) return "#"
            return letters[bounds.indices.last { collator.compare(c.toString(), bounds[it].toString()) >= 0 }].toString()
        }
    }
}
