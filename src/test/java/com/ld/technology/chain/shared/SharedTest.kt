/*
 * Robolectric tests of the app's shared form, filter and image-upload widgets, driven through the
 * helpers AppTest provides (launch or loginAs, click, waitFor, idle) and the server object it
 * holds. Each test puts the widget into a state through its real views and then reads the widget's
 * own output: the form's testEmpty and getData, the filter's listWhere JSON, and the image view's
 * data URLs. clickAround climbs to a clickable parent so that labels inside rows can be used as
 * click targets.
 */
package com.ld.technology.chain.shared

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ld.technology.chain.AppTest
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormListView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.lib.form.item.addEditItem
import com.ld.technology.chain.lib.form.item.addSelectItem
import com.ld.technology.chain.ui.item100_mine.account.credit.CreditApplyActivity
import com.ld.technology.chain.ui.pub.PostImageView
import com.ld.technology.chain.view.FilterView
import com.lorsator.mvp.util.openPage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** The shared widgets' rules: required form fields, filter choices building list_where, an upload keeping the server's URL. */
class SharedTest : AppTest() {
    /** Clicks the nearest view around [view] that takes clicks (a text inside a row). */
    private fun clickAround(view: View) {
        var v = view
        // The loop climbs parents until one has a click listener. If no view up to the root has
        // one, the cast of the root's non-View parent throws ClassCastException.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // This runs after the click so that a popup or list opened by the click can appear before
        // the caller's next lookup.
        idle(200)
    }

    /** An option of the filter's drop-down list. */
    private fun FilterView.option(text: String) = clickAround(waitFor("option '$text'") {
        // The search covers only the filter's recyclerFilterView and needs an exact text match. A
        // label elsewhere with the same text, such as the header showing the current choice, is
        // not taken.
        views(findViewById(R.id.recyclerFilterView)).firstOrNull { it is TextView && it.text == text }
    })

    @Test
    fun requiredFormFieldsAreCheckedByTheirValue() {
        launch()
        // The form is built in code on the top activity, so no server data is needed. plateNo and
        // vehicleType are required; remark is not.
        val form = FormListView(top).addForm {
            addEditItem("plateNo") { title = "车牌号"; notNull = true }
            addSelectItem("vehicleType") { title = "车辆类型"; notNull = true }
            addEditItem("remark") { title = "备注" }
        }
        // Both required fields are blank here, and the toast expected is plateNo's prompt.
        assertTrue(form.testEmpty())
        waitForToast("请输入车牌号")
        (form.findFormView("plateNo") as FormEditView).text = "皖A12345"
        // A choice counts by its code: a shown text alone leaves the field empty
        (form.findFormView("vehicleType") as FormSelectView).text = "牵引车"
        assertTrue(form.testEmpty())
        waitForToast("请选择车辆类型")
        (form.findFormView("vehicleType") as FormSelectView).code = "48"
        // Both required fields now hold values. remark is not required, so it can stay blank and
        // still pass.
        assertFalse(form.testEmpty())
        // getData keeps every field under its key in the order the fields were added. It gives the
        // select's code 48 rather than its text, and gives the blank remark as an empty string.
        assertEquals("""{"plateNo":"皖A12345","vehicleType":"48","remark":""}""", form.getData().toString())
    }

    @Test
    fun filterChoicesBuildTheListQuery() {
        loginAs("13800000001")
        click("车辆")
        val filter = waitFor("filter") {
            views(windows().first()).forEach { it.computeScroll() } // the pager turning to the tab
            // wholly shown: the pager has come to rest on the tab (not a tab it passes on its way)
            views(windows().first()).firstOrNull { v -> v is FilterView && v.isInit && Rect().let { v.getGlobalVisibleRect(it) && it.width() == v.width } } as FilterView?
        }
        // Before any choice, listWhere holds exactly these two keys with empty values.
        // companyVehicleTypeText is absent until the 筛选 panel is confirmed.
        assertEquals("""{"vehicleTypeID":"","keyword":""}""", filter.listWhere.toString())
        clickAround(find("车辆类型")!!)
        filter.option("牵引车")
        // setText alone, with no search action, is enough for keyword to reach listWhere, as
        // asserted below.
        filter.findViewById<EditText>(R.id.editSearch).setText("皖A")
        // 筛选 opens the extra panel, 挂靠 is one of its options, and 确定 applies it. The option's text
        // lands under companyVehicleTypeText.
        click("筛选")
        click("挂靠")
        click("确定")
        // All three choices sit in listWhere together: the drop-down's code, the search text and
        // the panel option's text.
        assertEquals("48", filter.listWhere.getString("vehicleTypeID"))
        assertEquals("皖A", filter.listWhere.getString("keyword"))
        assertEquals("挂靠", filter.listWhere.getString("companyVehicleTypeText"))
        // A single choice tapped again is taken back
        clickAround(find("牵引车")!!)
        filter.option("牵引车")
        // Taking the choice back sets the code to an empty string; the key is not removed.
        assertEquals("", filter.listWhere.getString("vehicleTypeID"))
    }

    @Test
    fun uploadedPhotoKeepsTheServersUrl() {
        loginAs("13800000001")
        top.openPage("native://creditApply?creditID=1")
        val page = waitForPage(CreditApplyActivity::class.java)
        // An amount is given but no voucher image, so submitting stops at the image check.
        type("editMoney", "5000")
        click("提交")
        waitForToast("请上传付款凭证")

        // With storage read granted, the album pick goes ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val images = byId<PostImageView>("postImageView")!!
        // Tapping the first cell of the image grid starts adding a photo.
        tap(images.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
        waitFor("album") { find("从相册选择") }.performClick()
        // Robolectric records the album request as a started activity, and its action must be
        // ACTION_GET_CONTENT.
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // The picked photo is a three-byte file in the page's cache. Those bytes are later
        // compared with what the server returns.
        val photo = File(page.cacheDir, "receipt.png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        // receiveResult hands the page this file URI with RESULT_OK, as if the album had returned
        // it.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The block gives null until images.data holds exactly one URL.
        val urls = waitFor("upload") { images.data.takeIf { it.length() == 1 } }
        // The URL kept is the server's, under /files/, not the local file URI. Passing it as the
        // message prints it if the check fails.
        assertTrue(urls.getString(0), urls.getString(0).startsWith(server.url + "/files/"))
        // Reading that URL back gives the same three bytes, so the server stored the photo's
        // content.
        assertArrayEquals(byteArrayOf(7, 8, 9), URL(urls.getString(0)).readBytes())
        // With one URL held, the image view no longer counts as empty.
        assertFalse(images.isEmpty())
    }
}
