package com.ld.technology.chain.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ld.technology.chain.R
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.AppTest.Companion.find
import com.ld.technology.chain.AppTest.Companion.idle
import com.ld.technology.chain.AppTest.Companion.server
import com.ld.technology.chain.AppTest.Companion.top
import com.ld.technology.chain.AppTest.Companion.waitFor
import com.tencent.qcloud.tuicore.dao.SpCache
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** A new user on the server (its phone returned), member of these companies, the first one selected. */
fun newUser(name: String, verified: Boolean, vararg orgs: String): String {
    val phone = "137" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
    val user = server.login.addUser(phone, "123456", name, verified, orgs.isNotEmpty())
    orgs.forEach { server.mine.join(user, it, "管理员") }
    return phone
}

/** Clicks (or long-clicks) the row showing this text: the nearest view around the text that takes it. */
fun clickRow(text: String, long: Boolean = false) {
    var view: View = waitFor("'$text'") { find(text) }
    while (!(if (long) view.isLongClickable else view.hasOnClickListeners())) view = view.parent as View
    if (long) view.performLongClick() else view.performClick()
    idle()
}

/** Picks a photo where [open] shows the photo dialog: "from the album", and the album's answer. */
fun pickPhoto(open: () -> Unit) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
    open()
    val activity = top
    waitFor("album") { find("从相册选择") }.performClick()
    val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(Intent.ACTION_GET_CONTENT, request.action)
    val file = File(activity.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    idle()
}

/** The add slot of the upload grid (postImageView), scrolled into sight first as a user would. */
fun addSlot(): View {
    val grid = top.findViewById<ViewGroup>(R.id.postImageView)
    grid.requestRectangleOnScreen(Rect(0, 0, grid.width, grid.height), true)
    idle()
    return (AppTest.byId<ViewGroup>("postImageView")!!.findViewById<RecyclerView>(R.id.recyclerView)).let { it.getChildAt(it.childCount - 1) }
}

/** Calls the server as the logged-in app user does (set-up of data other screens make). */
fun call(path: String, body: JSONObject): JSONObject {
    val c = URL(server.url + StubServer.BASE + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/json")
    c.setRequestProperty("Authorization", SpCache.token)
    c.outputStream.use { it.write(body.toString().toByteArray()) }
    return JSONObject(c.inputStream.readBytes().decodeToString()).also { assertEquals(it.toString(), 200, it.getInt("code")) }
}
