/*
 * Lets the user mark a car as hired, or shows an existing hire record read-only, depending on the
 * isInfo extra. initView must run before initEvent, because initEvent only wires the date picker
 * when the expiry field is not read-only. The form is then filled from a JSON data extra or from
 * carHireInfo via loadData. In edit mode, ok requires an agreement file and an expiry date, posts
 * them with the remark through carSetHire, then closes the page a second later.
 */
package com.ld.technology.chain.ui.item5_car.operate

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCar
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormSelectView
import com.ld.technology.chain.ui.pub.PostFileView
import com.ld.technology.chain.view.CarHeadView
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_app.intentJsonOrNullExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.closePage
import com.lorsator.picker.PickerTimeDialog
import com.lorsator.picker.util.XTime
import com.lorsator.router.Router
import org.json.JSONObject

@Router("carHire")
class CarHireActivity : BaseActivity() {
    /**
     * Record key, used to fetch the record, to submit it and to reopen this page for editing.
     */
    private val id by intentStringExtra("id")
    private val isInfo by intentBooleanExtra("isInfo", false)
    /**
     * Mutable so that loadData can keep the fetched record for the Modify button to pass on.
     */
    private var data by intentJsonOrNullExtra("data")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_hire)
        initView()
        initEvent()
        // A record passed in by the caller is rendered directly; otherwise it is fetched.
        if (data != null) {
            initData(data!!)
        } else {
            loadData()
        }
    }

    override fun initView() {
        // Info mode makes the file, date and remark widgets read-only and not required, and
        // replaces OK with Modify.
        if (isInfo) {
            findViewById<KtTitleView>(R.id.titleView).textTitle.text = "租赁详情"
            findViewById<PostFileView>(R.id.postFileView).setTitle("租赁协议")
            findViewById<PostFileView>(R.id.postFileView).setInfo(true)
            findViewById<FormSelectView>(R.id.formExpDate).setInfo(true)
            findViewById<FormSelectView>(R.id.formExpDate).setNotNull(false)
            findViewById<FormEditView>(R.id.formRemark).setInfo(true)
            findViewById<FormEditView>(R.id.formRemark).setNotNull(false)
            findViewById<Button>(R.id.buttonOk).visibility = View.GONE
            findViewById<Button>(R.id.buttonModify).visibility = View.VISIBLE
        } else {
            findViewById<KtTitleView>(R.id.titleView).textTitle.text = "设为租赁"
            findViewById<PostFileView>(R.id.postFileView).setTitle("上传租赁协议")
            findViewById<Button>(R.id.buttonOk).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonModify).visibility = View.GONE
        }
    }

    private fun initData(data: JSONObject) {
        findViewById<CarHeadView>(R.id.carHeadView).setData(data)
        // The file widget receives the file's server URL and its display name as two separate
        // strings.
        findViewById<PostFileView>(R.id.postFileView).setData(
            data.gotString("serverUrl"),
            data.gotString("name")
        )
        // The stored end time fills the expiry field, so an edit page opened from Modify starts
        // with the old date.
        findViewById<FormSelectView>(R.id.formExpDate).setText(data.gotString("endTime"))
        findViewById<FormEditView>(R.id.formRemark).setText(data.gotString("remark"))
    }

    override fun initEvent() {
        // This reads the read-only state set by initView, so in info mode no picker is created and
        // tapping the field does nothing.
        if (!findViewById<FormSelectView>(R.id.formExpDate).isInfo()) {
            // One dialog is built here and reused on every tap of the expiry field.
            val pickerExpDate =
                PickerTimeDialog(this, object : PickerTimeDialog.PickerTimeCallback {
                    override fun ok(time: XTime) {
                        // The chosen time is stored as formatted text, and ok later sends that
                        // same text as the expiry.
                        findViewById<FormSelectView>(R.id.formExpDate).text =
                            time.formatStaticDate()
                    }
                })
            // The soft keyboard is hidden before the picker dialog is shown.
            findViewById<FormSelectView>(R.id.formExpDate).setOnClickListener {
                hideSoft()
                pickerExpDate.show()
            }
        }
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
        // Reopens this page in edit mode with the current data
        findViewById<Button>(R.id.buttonModify).setDelayClickListener {
            start(CarHireActivity::class)
                .putExtra("id", id)
                .putExtra("data", data.toString())
        }
    }

    /**
     * Runs only when no data extra was given; on success the record is both stored and rendered.
     */
    override fun loadData() {
        apiCar.carHireInfo(id)
            .okSuccess(base) {
                data = it.data
                initData(it.data)
            }
    }

    private fun ok() {
        // The file check comes before the date check; the first failure shows a toast and returns
        // without a request, and the remark may be empty.
        if (findViewById<PostFileView>(R.id.postFileView).isEmpty()) {
            toast("请上传租赁协议")
            return
        }
        if (findViewById<FormSelectView>(R.id.formExpDate).isEmpty()) {
            toast("请选择有效期至")
            return
        }
        // singleData is the one agreement file taken from the file widget, sent together with the
        // expiry text and the remark.
        apiCar.carSetHire(
            id,
            findViewById<PostFileView>(R.id.postFileView).singleData,
            findViewById<FormSelectView>(R.id.formExpDate).text,
            findViewById<FormEditView>(R.id.formRemark).text
        ).okSuccess(base) {
            toast(it.msg)
            // Waits 1000 ms so the server message can be read before the page closes.
            delay(1000) { closePage(CarHireActivity::class) }
        }
    }
}
