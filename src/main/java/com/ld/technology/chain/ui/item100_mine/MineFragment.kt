/*
 * Shows the profile tab: head image, name, phone, organisation and verification badge, all read
 * from SpCache, with taps routed to account and settings screens. initData rebinds these views on
 * every resume and on loadData. Pull-to-refresh fetches user info from the API, hands it to
 * AppDataManager.initUserInfo and then ends the refresh. The QR and customer-settle entries go
 * through loadVerify before their screen opens, while the other entries open directly.
 */
package com.ld.technology.chain.ui.item100_mine

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiMain
import com.ld.technology.chain.api.okListSuccess
import com.ld.technology.chain.api.userInfo
import com.ld.technology.chain.lib.setHeadUrl
import com.ld.technology.chain.manager.AppDataManager
import com.ld.technology.chain.ui.item0_custom.settle_company.Settle0Activity
import com.ld.technology.chain.ui.item100_mine.company.MyCompanyActivity
import com.ld.technology.chain.ui.item100_mine.info.QrInfoActivity
import com.ld.technology.chain.ui.item100_mine.info.UserInfoActivity
import com.ld.technology.chain.ui.item100_mine.pass.ModifyLoginPassActivity
import com.ld.technology.chain.ui.item100_mine.pass.ModifyPayPassActivity
import com.ld.technology.chain.ui.item100_mine.setting.FeedbackActivity
import com.ld.technology.chain.ui.item100_mine.setting.SettingActivity
import com.ld.technology.chain.ui.item100_mine.upload.IdCardUploadActivity
import com.ld.technology.chain.ui.item100_mine.verify.loadVerify
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.router.Router
import com.tencent.qcloud.tuicore.dao.SpCache
import kotlinx.android.synthetic.main.fragment_mine.view.*

@Router("mine")
class MineFragment : BaseFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        initEvent()
    }

    // Rebinding here shows SpCache values that other screens changed while this fragment was
    // paused.
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun loadData() {
        initData()
    }

    override fun initData() {
        requireView().imageHead.setHeadUrl(SpCache.head)
        // The name stays blank until the account is verified, so an unverified user sees only the
        // phone and organisation.
        requireView().textName.text = if (SpCache.isVerify) SpCache.name else ""
        requireView().textPhone.text = SpCache.phone
        requireView().textCompany.text = SpCache.org
        requireView().imageVerify.setImageResource(if (SpCache.isVerify) R.mipmap.icon_mine_verify_1 else R.mipmap.icon_mine_verify_0)
    }

    override fun initEvent() {
        requireView().refreshLayout.setOnRefresh {
            // The refresh layout is passed to okListSuccess as well; the success block stores the
            // returned data through initUserInfo and then calls loadOk to close the refresh.
            okListSuccess(apiMain.userInfo, base, requireView().refreshLayout) {
                AppDataManager.initUserInfo(it.data)
                requireView().refreshLayout.loadOk()
            }
        }
        requireView().titleView.setDelayRightListener {
            start(SettingActivity::class)
        }
        requireView().viewUser.setDelayClickListener {
            // An unverified user is sent to the ID card upload screen first, and a verified user
            // to the user info screen.
            if (!SpCache.isVerify) {
                start(IdCardUploadActivity::class)
            } else {
                start(UserInfoActivity::class)
            }
        }
        requireView().buttonQr.setDelayClickListener {
            // Because of activity?., nothing happens when the fragment is no longer attached to an
            // activity.
            activity?.loadVerify {
                start(QrInfoActivity::class)
            }
        }
        requireView().buttonChange.setDelayClickListener {
            start(MyCompanyActivity::class)
        }
        requireView().formCustomerSettle.setDelayClickListener {
            // Unlike the QR button, this check is called on root rather than on the activity.
            root.loadVerify {
                start(Settle0Activity::class)
            }
        }
        requireView().formFeedback.setDelayClickListener {
            start(FeedbackActivity::class)
        }
        requireView().formModifyLoginPass.setDelayClickListener {
            // The login-password screen receives its title text and a phone extra of "-".
            start(ModifyLoginPassActivity::class).putExtra("title", "修改登录密码").putExtra("phone", "-")
        }
        requireView().formModifyPayPass.setDelayClickListener {
            start(ModifyPayPassActivity::class)
        }
    }

}
