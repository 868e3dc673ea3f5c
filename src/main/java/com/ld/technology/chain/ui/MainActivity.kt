/*
 * Hosts the app's bottom-tab shell. It builds one page per usable entry of the bottom menu stored
 * in SpCache, or a single native mine tab if that menu is empty, and binds the pages to the view
 * pager and tab bar. A MainTick timer is started in onCreate, rerun on each resume and stopped on
 * destroy. Bus messages starting with "to" switch tabs by path, while other messages start a scan
 * or refresh the tab dots. Launch extras senderId and senderName send the user to system messages
 * or to a chat once setup is done.
 */
package com.ld.technology.chain.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ld.technology.chain.R
import com.ld.technology.chain.bean.MenuBean
import com.ld.technology.chain.dynamic.X5WebFragment
import com.ld.technology.chain.lib.Url
import com.ld.technology.chain.ui.item100_mine.MineFragment
import com.ld.technology.chain.ui.item100_mine.verify.loadVerify
import com.ld.technology.chain.ui.item20_stage.StageFragment
import com.ld.technology.chain.ui.item3_message.MessageFragment
import com.ld.technology.chain.ui.item3_message.SystemMessageActivity
import com.lorsator.camera.LoeCamera
import com.lorsator.json_ext.Json
import com.lorsator.json_ext.gotArray
import com.lorsator.json_ext.toList
import com.lorsator.ktui.util.KtFragItem
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.util.SUrl
import com.lorsator.mvp.util.LoeRouter
import com.lorsator.mvp.util.SystemToast
import com.lorsator.mvp.util.SystemUtil
import com.lorsator.mvp.util.UIDialog
import com.lorsator.router.Router
import com.lorsator.scan.LoeScan
import com.tencent.qcloud.tim.demo.ImModel
import com.tencent.qcloud.tuicore.BaseRouter
import com.tencent.qcloud.tuicore.dao.SpCache
import kotlinx.android.synthetic.main.activity_main.*

@Router("main")
class MainActivity : BaseActivity() {
    // An empty value means the activity was not opened by an outside jump.
    private val senderId: String by intentStringExtra("senderId")
    private val senderName: String by intentStringExtra("senderName")

    private val tick: MainTick by lazy {
        MainTick(this)
    }

    private lateinit var fragItems: ArrayList<KtFragItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // selectTab reads the lateinit fragItems, so the tabs must be built before anything
        // switches tabs.
        initTab()
        tick.start()
        testNotification()
        LoeCamera.clearPhoto(getActivity())
        onJump()
    }

    //  外部跳转统一到这里
    private fun onJump() {
        if (senderId.isNotEmpty()) {
            // This reserved sender id opens the system message screen instead of a chat with that
            // sender.
            if (senderId == "systemsMessage") {
                start(SystemMessageActivity::class).putExtra("id", senderId)
            } else {
                ImModel.toChat(getBase().root, senderId, senderName)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        tick.run()
        // Swiping between pages is enabled only when the cached verification flag is set.
        viewPager.canMove = SpCache.isVerify
    }

    override fun onBus(msg: String) {
        // For example, "toxyz" selects the page whose id is "xyz", and the return skips the other
        // bus commands.
        if (msg.startsWith("to")) {
            selectTab(msg.removePrefix("to"))
            return
        }
        when (msg) {
            "START_MAIN_SCAN" -> {
                LoeScan.scan(this, object : LoeScan.OnStringCallback {
                    override fun onString(s: String) {
                        // A scan of "#username;abc" splits into "#username" and "abc", so index 1
                        // is the user to open, and only through loadVerify's block; any other text
                        // is just toasted.
                        if (s.startsWith("#username;")) {
                            loadVerify {
                                BaseRouter.toFriendsInfo(this@MainActivity, s.split(";")[1])
                            }
                        } else {
                            toast(s)
                        }
                    }
                })
            }
            "UPDATE_POINT" -> tabView.updatePoint()
        }
    }

    private fun testNotification() {
        if (!SystemUtil.isNotificationEnabled(this)) {
            UIDialog(this)
                .msg("缺少通知权限，是否前往设置？")
                .show {
                    SystemUtil.toSetNotification(this@MainActivity)
                }
        }
    }

    private fun initTab() {
        // Tab definitions come from the "bottomMenu" array of the cached basics JSON.
        val listTab = Json(SpCache.appBasicsData).gotArray("bottomMenu").toList<MenuBean>()
        if (listTab.isEmpty()) {
            listTab.add(MenuBean().apply {
                title = "我的"
                icon = "tab_mine_unselect"
                checkedIcon = "tab_mine_select"
                url = "native://mine"
            })
        }

        fragItems = arrayListOf()
        val listTab2 = arrayListOf<MenuBean>()
        // listTab2 gets an entry only when a page is added, so tab index i and page index i always
        // describe the same menu item.
        listTab.forEach {
            val url = Url(it.url)
            try {
                // Web links become X5 web pages whose id is the link's path and whose "url"
                // argument is the full link.
                if (it.url.startsWith("http")) {
                    fragItems.add(KtFragItem(X5WebFragment::class, url.path).addArg("url", it.url))
                    listTab2.add(it)
                } else {
                    // Other links are resolved through the router; targets that are not Fragments
                    // are dropped, and any exception skips just that entry.
                    val c = LoeRouter.getClass(url.path)
                    it.path = url.path
                    if (Fragment::class.java.isAssignableFrom(c)) {
                        // the link's query (the list pages' sId) goes to the tab as its arguments, as openPage does
                        fragItems.add(KtFragItem(c as Class<Fragment>, url.path).apply { SUrl(it.url).paramMap.forEach { (k, v) -> addArg(k, v) } })
                        listTab2.add(it)
                    }
                }
            } catch (e: Exception) {
            }
        }
        // Pages with these router paths can be opened without verification.
        val idOrdinary =
            listOf(
                LoeRouter.getPath(StageFragment::class.java),
                LoeRouter.getPath(MineFragment::class.java),
                LoeRouter.getPath(MessageFragment::class.java)
            )
        viewPager.setFragItems(fragItems)
        tabView.setData(listTab2)
        // Tabs outside the ordinary list stay intercepted unless verification passes
        tabView.setOnItemIntercept { view, index, bean ->
            bean as MenuBean
            // The result stays true unless loadVerify runs its block before this lambda returns,
            // since the value is read right after the call.
            var isIntercept = true
            if (bean.path in idOrdinary) {
                isIntercept = false
            } else {
                loadVerify {
                    isIntercept = false
                }
            }
            isIntercept
        }

        // Keeps every tab's page alive instead of recreating it when it scrolls off screen.
        viewPager.offscreenPageLimit = fragItems.size
        // The app opens on the message tab; if no page has that path, nothing is selected.
        selectTab(LoeRouter.getPath(MessageFragment::class.java))
    }

    private fun selectTab(path: String) {
        fragItems.forEachIndexed { index, ktFragItem ->
            if (ktFragItem.id == path) {
                viewPager.setCurrentItem(index, false)
                tabView.select(index)
            }
        }
    }


    private var lastBackTime = 0L
    override fun onBackPressed() {
        // Exit needs two presses within 1400 ms: a press at 0 shows the toast and a press at 1000
        // exits, but a press at 2000 only toasts again.
        if (System.currentTimeMillis() - lastBackTime < 1400) {
            super.onBackPressed()
        } else {
            SystemToast.toast(this, "再按一次退出")
        }
        // The timestamp is updated on every press, so each toast restarts the window.
        lastBackTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        // The timer is stopped before the activity is torn down, so no tick runs against a
        // destroyed activity.
        tick.stop()
        super.onDestroy()
    }


}
