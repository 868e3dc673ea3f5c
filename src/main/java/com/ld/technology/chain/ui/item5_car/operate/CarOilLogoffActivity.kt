/*
 * Shows an oil card's details for a vehicle and lets the user act on it according to the "action"
 * intent extra. onCreate sets the layout, picks which bottom bar to show from action, wires the
 * buttons, then requests the card details and builds a read-only form from the JSON reply. Buttons
 * either open a ReasonDialog whose text is stored in auditOpinion before calling ok(), or set
 * auditStatus or isReissue and call confirm(). Those three fields are shared state written by a
 * click handler just before its request is sent. On success, the other pages are refreshed and the
 * activity is closed.
 */
package com.ld.technology.chain.ui.item5_car.operate

import android.os.Bundle
import android.text.Html
import android.view.View

import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiOil
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.item2_oilcard.OilcardFragment
import com.ld.technology.chain.ui.pub.ReasonDialog
import com.ld.technology.chain.view.FormInfoGroup
import com.lorsator.json_ext.gotString
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentIntExtra
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_java.c
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.util.updatePage
import com.lorsator.router.Router
import kotlinx.android.synthetic.main.activity_car_oil_logoff.*

import org.json.JSONObject

@Router("carOilLogoff")
class CarOilLogoffActivity : BaseActivity() {

    private val id by intentStringExtra("id")
    private val title by intentStringExtra("title")
    val action by intentStringExtra("action")
    /**
     * Falls back to 2 when the intent carries no "type"; it is only sent by loadData.
     */
    private val type by intentIntExtra("type", 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_oil_logoff)
        initView()
        initEvent()
        loadData()
    }

    override fun initView() {
        titleView.textTitle.text = title
        // Actions that match no case, including a null action, leave every bottom bar as the
        // layout defines it.
        when (action) {
            "AcceptApply" -> {
                viewBottomAccept.visibility = View.VISIBLE
            }
            "LookAcceptApply" -> {
                viewBottom.visibility = View.GONE
            }
            "LogOffApply" -> {
            }
            "ConfirmCancellation" -> {
                viewBottomConfirm.visibility = View.VISIBLE
            }
            "CancelLogOffApply" -> {
            }
        }
    }

    override fun initEvent() {
        buttonOk.setOnClickListener {
            // Only these two actions react to the tap; for any other action the button does
            // nothing.
            when (action) {
                "LogOffApply" -> {
                    ReasonDialog(this, "注销") {
                        auditOpinion = it
                        ok()
                    }.show()
                }
                "CancelLogOffApply" -> {
                    ReasonDialog(this, "取消") {
                        auditOpinion = it
                        ok()
                    }.show()
                }
            }
        }

        buttonAcceptNo.setOnClickListener {
            //拒绝
            ReasonDialog(this, "拒绝") {
                auditStatus = 2
                auditOpinion = it
                confirm()
            }.show()
        }
        buttonAcceptOk.setDelayClickListener {
            // Accepting sends status 5 without opening a dialog, so auditOpinion keeps its last
            // value: "" unless a reject dialog set it earlier.
            auditStatus = 5
            confirm()
        }
        // These two buttons change only isReissue, so auditStatus stays -1 unless an earlier
        // accept or reject tap changed it.
        buttonConfirmOnly.setDelayClickListener {
            //仅注销
            isReissue = 0
            confirm()
        }
        buttonConfirmReapply.setDelayClickListener {
            //注销再申领
            isReissue = 1
            confirm()
        }
    }

    /**
     * Defaults sent when no handler has set a value. The fields are never reset between taps, so
     * each request carries the most recent values.
     */
    private var isReissue = 0
    private var auditStatus = -1
    private var auditOpinion = ""

    /**
     * Sends the current id, action and shared fields, then on success shows the server message,
     * refreshes OilcardFragment and calls finish(1000).
     */
    fun confirm() {
        apiOil.oilLogoffConfirm(id, action, auditStatus, auditOpinion, isReissue)
            .okSuccess(base) {
                toast(it.msg)
                updatePage(OilcardFragment::class)
                finish(1000)
            }
    }

    override fun loadData() {
        apiOil.carOilLogoffInfo(id, type)
            .okSuccess(base) {
                initData(it.data)
            }
    }

    private fun initData(data: JSONObject) {
        carHeadView.setData(data)
        FormInfoGroup("油卡基本信息")
            .addText("油卡卡号", data.gotString("cardNo"))
            .addText("油卡品牌", data.gotString("bind"))
            .addText("油卡类型", data.gotString("cardType"))
            .addText("手续费", data.gotString("commission"))
            .addText("限制加油次数", data.gotString("limiTrefuelCount"))
            .addText("办卡地", data.gotString("cardPlace"))
            .apply {
                // Each optional row is added only when the key yields non-null, non-empty text.
                // The text is passed to c with a red colour value, and the result is parsed with
                // Html.fromHtml.
                data.gotString("auditOpinion")?.apply {
                    if (length > 0) {
                        addText("驳回原因", Html.fromHtml(c(this, "#FF0000")))
                    }
                }
                data.gotString("handleRemark")?.apply {
                    if (length > 0) {
                        addText("注销原因", Html.fromHtml(c(this, "#FF0000")))
                    }
                }
            }
            .apply {
                // The group is handed to the list only after all rows, including the optional
                // ones, have been added.
                formInfoListView.setData(this)
            }
    }

    /**
     * Unlike confirm, this sends only the id, the dialog text and the action, and it also
     * refreshes CarOilActivity before finishing.
     */
    fun ok() {
        apiOil.carOilLogoff(id, auditOpinion, action)
            .okSuccess(base) {
                toast(it.msg)
                updatePage(OilcardFragment::class)
                updatePage(CarOilActivity::class)
                finish(1000)
            }
    }
}
