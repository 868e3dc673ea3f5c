/*
 * Drives real-name verification. An unverified user logs in, is sent to the ID-card upload page,
 * picks both card photos through the album dialog, fills in name, number and expiry, and moves on
 * to the face check. Afterwards the server user and the app's cached flag must both say verified.
 * A second test checks the ID-number format rule. A third seeds card fields directly on the server
 * user and opens the card detail page by intent with that user's id.
 */
package com.ld.technology.chain.mine

import android.content.Intent
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.ui.item100_mine.upload.IdCardInfoActivity
import com.ld.technology.chain.ui.item100_mine.upload.IdCardUploadActivity
import com.ld.technology.chain.ui.item100_mine.verify.FaceVerifyActivity
import com.lorsator.ktui.KtImageView
import com.tencent.qcloud.tuicore.dao.SpCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Real-name verification (ID card photos and fields, face check) and viewing one's ID card. */
class VerifyTest : AppTest() {
    /** Picks both ID card photos and waits until their uploads are in (the recognised fields filled). */
    private fun cardPhotos() {
        pickPhoto { clickId("imageUpload1") }
        pickPhoto { clickId("imageUpload2") }
        // displayString turns non-empty only once an upload has answered, so both photos are in
        // before the form is read.
        waitFor("photos uploaded") { listOf("imageUpload1", "imageUpload2").all { byId<KtImageView>(it)!!.displayString.isNotEmpty() } }
    }

    @Test
    fun verifyWithIdCardAndFace() {
        val phone = newUser("新用户", false)
        loginAs(phone)
        click("去认证")
        waitForPage(IdCardUploadActivity::class.java)
        click("下一步")
        // With no photos, Next stops at the portrait side first.
        waitForToast("请上传身份证人像面")
        cardPhotos()
        click("下一步")
        // The photos alone do not pass this step: the name field is still required.
        waitForToast("请输入身份证上的姓名")
        byId<FormEditView>("formName")!!.text = "赵六"
        byId<FormEditView>("formIdCard")!!.text = "340101199001011234"
        clickId("formExpDate")
        // Confirms the expiry date picker at its default.
        click("确定")
        click("下一步")
        waitForPage(FaceVerifyActivity::class.java)
        // The name is shown masked except for its last character, so only the start and end of the
        // text are checked.
        waitFor("masked name") { texts().any { it.startsWith("确认") && it.endsWith("六本人操作") } }
        click("开始人脸识别")
        click("完成")
        val user = server.login.user(phone)!!
        // The face step must update both the server's record and the app's SpCache.
        assertTrue(user.getBoolean("isAuthentication") && SpCache.isVerify)
        // Gender follows from the ID number's 17th digit. Here it is 3, which is odd and so gives
        // male.
        assertEquals("男", user.getString("personalCardGender"))
    }

    @Test
    fun idCardNumberIsChecked() {
        loginAs(newUser("新用户", false))
        click("去认证")
        waitForPage(IdCardUploadActivity::class.java)
        cardPhotos()
        byId<FormEditView>("formName")!!.text = "赵六"
        // Ten digits fall short of the 18-digit format, so the number check fails.
        byId<FormEditView>("formIdCard")!!.text = "3401011990"
        clickId("formExpDate")
        click("确定")
        click("下一步")
        waitForToast("身份证号格式不正确")
    }

    @Test
    fun viewOwnIdCard() {
        val phone = newUser("孙七", true, "运输公司")
        val user = server.login.user(phone)!!.put("personalCardName", "孙七").put("personalCard", "340101198502023456")
            .put("personalCardGender", "男").put("personalCardValidityEnd", "2035-02-02").put("personalCardAuditStatus", 5)
        loginAs(phone)
        // opened with the user's id, as the driver's card menu does
        top.startActivity(Intent(top, IdCardInfoActivity::class.java).putExtra("id", user.getString("id")))
        waitForPage(IdCardInfoActivity::class.java)
        waitFor("card") { find("340101198502023456") != null && find("该证件已通过审核") != null }
    }
}
