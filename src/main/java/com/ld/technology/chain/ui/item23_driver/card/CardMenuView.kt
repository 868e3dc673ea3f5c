/*
 * Shows three document cards for a driver, filled from one JSON object by setData. For each card,
 * setData derives a gray flag from state fields. That flag picks the card's text, hint, add-button
 * visibility, background, icon and title color. It also picks which activity the card's click
 * listener opens, after a binding or permission check. The layout is inflated in every
 * constructor, so setData can only run after construction, and each listener keeps the values read
 * during that call.
 */
package com.ld.technology.chain.ui.item23_driver.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ld.technology.chain.R
import com.ld.technology.chain.ui.item100_mine.upload.DrivingCardInfoActivity
import com.ld.technology.chain.ui.item100_mine.upload.DrivingCardUploadActivity
import com.ld.technology.chain.ui.item100_mine.upload.IdCardInfoActivity
import com.ld.technology.chain.ui.item100_mine.upload.ProfessionalCardInfoActivity
import com.ld.technology.chain.ui.item100_mine.upload.ProfessionalCardUploadActivity
import com.lorsator.json_ext.gotBoolean
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.KtFrameLayout
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.util.KtColor
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.start
import com.lorsator.mvp.ext_view.setDelayClickListener
import org.json.JSONObject

class CardMenuView : FrameLayout {

    /**
     * Lazy, so the cast runs on first use inside a click; a context that is not a BaseActivity
     * throws ClassCastException then, not at construction.
     */
    private val activity by lazy { context as BaseActivity }

    constructor(context: Context) : super(context) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initXML()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initXML()
    }

    /**
     * Called from all three constructors so the child views that setData finds by id exist before
     * any data arrives.
     */
    private fun initXML() {
        inflate(context, R.layout.view_card_menu, this)
    }

    /**
     * The three card blocks are independent: each reads its own fields, styles its card and sets a
     * listener that closes over this call's data and flags.
     */
    fun setData(data: JSONObject) {
        //是否绑定司机下的公司
        val isBindOrg = gotBoolean(data, "isBindOrg")
        //用户ID
        val userIDStr = gotString(data, "userIDStr")
        //个人证件是否填写
        val isUserOtherSuc = gotInt(data, "personCardState") == 0
        // isUserOtherSuc is true only when personCardState is exactly 0. For example, state 0
        // grays card 1 and shows its add button, while any other state gives the colored card.
        // Unlike cards 2 and 3, the number text here is always taken from personalCard.
        findViewById<TextView>(R.id.textCode1).text = gotString(data, "personalCard")
        findViewById<KtTextView>(R.id.textStatus1).text = gotString(data, "personCardStateStr")
        findViewById<KtTextView>(R.id.buttonAdd1).visibility =
            if (isUserOtherSuc) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.viewParent1).setBackgroundResource(
            if (isUserOtherSuc) {
                R.drawable.shape_card_gray
            } else {
                R.mipmap.img_card_item1
            }
        )
        findViewById<ImageView>(R.id.imageHead1).setImageResource(
            if (isUserOtherSuc) {
                R.mipmap.icon_card_logo1_gray
            } else {
                R.mipmap.icon_card_logo1
            }
        )
        findViewById<TextView>(R.id.textTitle1)
            .setTextColor(if (isUserOtherSuc) KtColor.textLight else KtColor.text)
        // The gray check runs first, so a driver with personCardState 0 gets the first toast even
        // when not bound; only a bound driver with a nonzero state reaches IdCardInfoActivity.
        findViewById<KtRelativeLayout>(R.id.viewItem1).setDelayClickListener {
            if (isUserOtherSuc) {
                activity.toast("该司机未实名,无法替他上传证件")
                return@setDelayClickListener
            }
            if (!isBindOrg) {
                activity.toast("该司机与公司还未确认绑定关系,无权限查看")
                return@setDelayClickListener
            }
            // The ID card is the driver's own, found by his user id.
            activity.start(IdCardInfoActivity::class)
                .putExtra("id", userIDStr)
        }

        // Card 2 is gray only when isUserLicenseOtherSuc is false and driverLicenseState is 0. For
        // example, false with state 3 shows the license number on the colored card, and true never
        // grays it whatever the state.
        val isDriverLicenseOtherSuc = gotBoolean(data, "isUserLicenseOtherSuc")
        //驾驶证件是否填写
        val isDriverLicenseGray = !isDriverLicenseOtherSuc
            && gotInt(data, "driverLicenseState") == 0
        // A gray card clears the number and shows the placeholder hint; otherwise the hint is set
        // empty, so a repeat setData call does not leave an old hint behind.
        findViewById<TextView>(R.id.textCode2).text = if (isDriverLicenseGray) {
            ""
        } else {
            gotString(data, "driverLicenseNumber")
        }
        findViewById<TextView>(R.id.textCode2).hint = if (isDriverLicenseGray) {
            "未添加"
        } else {
            ""
        }
        findViewById<KtTextView>(R.id.textStatus2).text =
            gotString(data, "driverLicenseStateStr")
        findViewById<KtTextView>(R.id.buttonAdd2).visibility =
            if (isDriverLicenseGray) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.viewParent2).setBackgroundResource(
            if (isDriverLicenseGray) {
                R.drawable.shape_card_gray
            } else {
                R.drawable.shape_card_item2
            }
        )
        findViewById<ImageView>(R.id.imageHead2).setImageResource(
            if (isDriverLicenseGray) {
                R.mipmap.icon_card_logo2_gray
            } else {
                R.mipmap.icon_card_logo2
            }
        )
        findViewById<TextView>(R.id.textTitle2)
            .setTextColor(if (isDriverLicenseGray) KtColor.textLight else KtColor.white)
        // The binding check blocks only when isUserLicenseOtherSuc is true; when it is false, an
        // unbound driver still reaches the upload or info screen. Both branches send claimIDStrUL
        // as claimIDStr along with userIDStr, and only the gray flag decides the target activity.
        findViewById<KtFrameLayout>(R.id.viewItem2).setDelayClickListener {
            if (!isBindOrg && isDriverLicenseOtherSuc) {
                activity.toast("该司机与公司还未确认绑定关系,无权限查看")
                return@setDelayClickListener
            }
            if (isDriverLicenseGray) {
                start(context, DrivingCardUploadActivity::class)
                    .putExtra("claimIDStr", gotString(data, "claimIDStrUL"))
                    .putExtra("userIDStr", userIDStr)
            } else {
                start(context, DrivingCardInfoActivity::class)
                    .putExtra("claimIDStr", gotString(data, "claimIDStrUL"))
                    .putExtra("userIDStr", userIDStr)
            }
        }

        // Card 3 follows the card 2 rules with its own fields: it is gray only when
        // isQualificationOtherSuc is false and qualificationState is 0, and its number comes from
        // certificateNo.
        val isQualificationOtherSuc = gotBoolean(data, "isQualificationOtherSuc")
        //从业证件是否填写
        val isQualificationGray = !isQualificationOtherSuc
            && gotInt(data, "qualificationState") == 0
        findViewById<TextView>(R.id.textCode3).text = if (isQualificationGray) {
            ""
        } else {
            gotString(data, "certificateNo")
        }
        findViewById<TextView>(R.id.textCode3).hint = if (isQualificationGray) {
            "未添加"
        } else {
            ""
        }
        findViewById<KtTextView>(R.id.textStatus3).text =
            gotString(data, "qualificationStateStr")
        findViewById<KtTextView>(R.id.buttonAdd3).visibility =
            if (isQualificationGray) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.viewParent3).setBackgroundResource(
            if (isQualificationGray) {
                R.drawable.shape_card_gray
            } else {
                R.drawable.shape_card_item3
            }
        )
        findViewById<ImageView>(R.id.imageHead3).setImageResource(
            if (isQualificationGray) {
                R.mipmap.icon_card_logo3_gray
            } else {
                R.mipmap.icon_card_logo3
            }
        )
        findViewById<TextView>(R.id.textTitle3)
            .setTextColor(if (isQualificationGray) KtColor.textLight else KtColor.white)
        // Same gate as card 2, keyed on isQualificationOtherSuc; it reads the same claimIDStrUL
        // key that card 2 sends.
        findViewById<KtFrameLayout>(R.id.viewItem3).setDelayClickListener {
            if (!isBindOrg && isQualificationOtherSuc) {
                activity.toast("该司机与公司还未确认绑定关系,无权限查看")
                return@setDelayClickListener
            }
            if (isQualificationGray) {
                start(context, ProfessionalCardUploadActivity::class)
                    .putExtra("claimIDStr", gotString(data, "claimIDStrUL"))
                    .putExtra("userIDStr", userIDStr)
            } else {
                start(context, ProfessionalCardInfoActivity::class)
                    .putExtra("claimIDStr", gotString(data, "claimIDStrUL"))
                    .putExtra("userIDStr", userIDStr)
            }
        }
    }
}
