/*
 * Lets the user mark a car as attached, or shows an existing attach record read-only, depending on
 * the isInfo extra. onCreate first lays out the widgets for the mode through initView, then wires
 * the buttons in initEvent. After that it fills the form either from a JSON data extra or from
 * carAttachInfo via loadData. In edit mode, ok checks the form, posts it with carSetAttach, shows
 * the server message and closes the page a second later.
 */
package com.ld.technology.chain.ui.item5_car.operate

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCar
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.ui.pub.PostImageView
import com.ld.technology.chain.view.CarHeadView
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.custom.KtTitleView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentBooleanExtra
import com.lorsator.mvp.ext_app.intentJsonOrNullExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.delay
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.closePage
import com.lorsator.router.Router
import org.json.JSONObject

@Router("carAttach")
class CarAttachActivity : BaseActivity() {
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
        setContentView(R.layout.activity_car_attach)
        initView()
        initEvent()
        // A caller that already holds the record passes it as the data extra, which skips the
        // network fetch.
        if (data != null) {
            initData(data!!)
        } else {
            loadData()
        }
    }

    override fun initView() {
        // In info mode the required marker and hint are hidden and both fields become read-only
        // and not required; Modify replaces OK.
        if (isInfo) {
            findViewById<KtTitleView>(R.id.titleView).textTitle.text = "挂靠详情"
            findViewById<TextView>(R.id.textImgTitle).text = "挂靠协议"
            findViewById<TextView>(R.id.textStar).visibility = View.GONE
            findViewById<TextView>(R.id.textHint).visibility = View.GONE
            findViewById<FormEditView>(R.id.formIdCard).setInfo(true)
            findViewById<FormEditView>(R.id.formRemark).setInfo(true)
            findViewById<FormEditView>(R.id.formIdCard).setNotNull(false)
            findViewById<FormEditView>(R.id.formRemark).setNotNull(false)
            findViewById<Button>(R.id.buttonOk).visibility = View.GONE
            findViewById<Button>(R.id.buttonModify).visibility = View.VISIBLE
        } else {
            findViewById<KtTitleView>(R.id.titleView).textTitle.text = "设为挂靠"
            findViewById<TextView>(R.id.textImgTitle).text = "上传挂靠协议"
            findViewById<Button>(R.id.buttonOk).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonModify).visibility = View.GONE
        }
    }

    private fun initData(data: JSONObject) {
        findViewById<CarHeadView>(R.id.carHeadView).setData(data)
        // isInfo decides whether the image list can be edited.
        findViewById<PostImageView>(R.id.postImageView).setData(
            data.gotArray("imgs"),
            isInfo
        )
        findViewById<FormEditView>(R.id.formIdCard).setText(data.gotString("personalCard"))
        findViewById<FormEditView>(R.id.formRemark).setText(data.gotString("remark"))
    }

    override fun initEvent() {
        findViewById<Button>(R.id.buttonOk).setDelayClickListener {
            ok()
        }
        // Reopens this page in edit mode with the current data
        findViewById<Button>(R.id.buttonModify).setDelayClickListener {
            start(CarAttachActivity::class)
                .putExtra("id", id)
                .putExtra("data", data.toString())
        }
    }

    override fun loadData() {
        // Runs only when no data extra was given; on success the record is both stored and
        // rendered.
        apiCar.carAttachInfo(id)
            .okSuccess(base) {
                data = it.data
                initData(it.data)
            }
    }

    private fun ok() {
        // The image check comes before the ID-card check; the first failure shows a toast and
        // returns without sending anything, and the remark is optional.
        if (findViewById<PostImageView>(R.id.postImageView).isEmpty()) {
            toast("请上传挂靠协议")
            return
        }
        if (findViewById<FormEditView>(R.id.formIdCard).isEmpty()) {
            // The field's own hint text serves as the error message.
            toast(findViewById<FormEditView>(R.id.formIdCard).hint)
            return
        }
        // The uploaded images go to the server as the string form of the image view's data.
        apiCar.carSetAttach(
            id,
            findViewById<PostImageView>(R.id.postImageView).data.toString(),
            findViewById<FormEditView>(R.id.formIdCard).text,
            findViewById<FormEditView>(R.id.formRemark).text
        ).okSuccess(base) {
            toast(it.msg)
            // Waits 1000 ms so the toast can be seen before the page closes.
            delay(1000) { closePage(CarAttachActivity::class) }
        }
    }
}
