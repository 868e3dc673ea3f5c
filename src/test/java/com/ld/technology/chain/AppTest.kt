package com.ld.technology.chain

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ld.technology.chain.manager.LoginManager
import com.ld.technology.chain.manager.SpUpdate
import com.ld.technology.chain.ui.MainActivity
import com.ld.technology.chain.ui.enter.SplashActivity
import com.ld.technology.chain.view.MainTabView
import com.lorsator.mvp.util.sp.SpPublic
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.qcloud.tuicore.dao.SpCache
import com.tencent.qcloud.tuicore.dao.SpPoint
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.time.Duration

/**
 * Base of the tests: the backend stand-in on a loopback port (the app pointed at it by chain.server),
 * the main looper driven by hand, the activities the app opens started and finished as Android would,
 * and views found by their text as a user sees them. Each test starts on a fresh install.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /** One per Robolectric sandbox (a test class with other settings gets its own): freshInstall points the app at it. */
        val server: StubServer by lazy { StubServer().start(0) }

        /** The app's activities, oldest first, and whether each is in front (resumed). */
        private val stack = ArrayList<ActivityController<out Activity>>()
        private val resumed = HashSet<ActivityController<out Activity>>()
        private val lastClicks = HashMap<View, Long>()
        private val forResult = HashSet<ActivityController<out Activity>>()

        /** Starts the program as the launcher does (App is up already): SplashActivity, on no other page. */
        fun launch(): Activity {
            closeAll()
            open(Robolectric.buildActivity(SplashActivity::class.java))
            idle()
            return top
        }

        /** The activity in front. */
        val top: Activity get() = stack.last().get()

        /** Root views of the app's windows, bottom to top (activities, dialogs, popups), toasts left out. */
        fun windows(): List<View> = allWindows().filter {
            ((it.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0) and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0
        }

        private fun allWindows(): List<View> {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val field = global.getDeclaredField("mViews").apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            return (field.get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isShown }
        }

        fun views(root: View = windows().last()): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** Shown and within the screen (not on another page of a pager). */
        fun View.onScreen() = isShown && getGlobalVisibleRect(Rect())

        /** The texts a user sees in the top window. */
        fun texts(root: View = windows().last()): List<String> =
            views(root).filter { it is TextView && it.onScreen() && it.text.isNotEmpty() }.map { (it as TextView).text.toString() }

        /** Runs the main looper for ms, then starts the activities the app opened and ends the finished ones. */
        fun idle(ms: Long = 0) {
            val until = SystemClock.uptimeMillis() + ms
            while (true) {
                try {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(maxOf(0, until - SystemClock.uptimeMillis())))
                    break
                } catch (e: IllegalArgumentException) {
                    // On Android an animation stops with its view's window; Robolectric runs it to its end, where the
                    // app's overlay toast removes its window a second time. Android never gets there: skip it.
                    if (e.message?.contains("not attached to window manager") != true) throw e
                }
            }
            // what drawing a frame does for scrolls in progress (a pager's smooth scroll to a tab)
            allWindows().forEach { root -> views(root).forEach { it.computeScroll() } }
            val app = RuntimeEnvironment.getApplication()
            while (true) {
                val intent = shadowOf(app).nextStartedActivity ?: break
                if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.forEach { it.get().finish() }
                val opened = stack.lastOrNull()?.let { opener ->
                    generateSequence { shadowOf(opener.get()).nextStartedActivityForResult }.any { it.intent.filterEquals(intent) }
                } == true
                @Suppress("UNCHECKED_CAST")
                open(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent))
                if (opened) forResult += stack.last()
            }
            stack.filter { it.get().isFinishing }.forEach { finished ->
                // as Android does, the result of a page opened for one goes to the page below it
                stack.getOrNull(stack.indexOf(finished) - 1)?.takeIf { forResult.remove(finished) }?.let { below ->
                    val result = shadowOf(finished.get())
                    runCatching { shadowOf(below.get()).receiveResult(finished.get().intent, result.resultCode, result.resultIntent) }
                }
                close(finished)
            }
            stack.lastOrNull()?.takeIf { it !in resumed }?.let {
                it.restart().resume()
                it.get().window.decorView.visibility = View.VISIBLE
                resumed += it
            }
            shadowOf(Looper.getMainLooper()).idle()
        }

        private fun close(controller: ActivityController<out Activity>) {
            stack.remove(controller)
            if (resumed.remove(controller)) controller.pause().stop()
            controller.destroy()
        }

        fun closeAll() {
            stack.reversed().forEach { close(it) }
            lastClicks.clear()
            forResult.clear()
        }

        private fun open(controller: ActivityController<out Activity>) {
            stack.lastOrNull()?.takeIf { resumed.remove(it) }?.let {
                it.pause().stop()
                it.get().window.decorView.visibility = View.INVISIBLE
            }
            stack += controller.setup()
            resumed += controller
        }

        /** Runs the main looper (and lets the network answer) until [get] gives a value. */
        fun <T> waitFor(what: String, timeoutMs: Long = 15000, get: () -> T?): T {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                idle(100)
                get()?.takeIf { it != false }?.let { return it }
                Thread.sleep(20)
            }
            throw AssertionError("timed out waiting for $what; on screen: ${texts()}; toast: ${toast()}")
        }

        /** Waits until the activity in front is a [cls]. */
        fun <T : Activity> waitForPage(cls: Class<T>): T = waitFor(cls.simpleName) { stack.lastOrNull()?.get()?.takeIf { cls.isInstance(it) } as T? }

        /** The shown view with this text in any window, top first. */
        fun find(text: String): View? = windows().reversed().asSequence().flatMap { views(it) }
            .firstOrNull { it is TextView && it.onScreen() && it.text.toString() == text }

        /** The shown view with this id name ("editPhone0") in any window, top first. */
        fun <T : View> byId(name: String): T? {
            val id = top.resources.getIdentifier(name, "id", top.packageName)
            @Suppress("UNCHECKED_CAST")
            return windows().reversed().asSequence().mapNotNull { it.findViewById<View>(id) }.firstOrNull { it.onScreen() } as T?
        }

        /** Clicks the view showing this text (a view takes one click per 1.2 s, as the app's delay-click allows). */
        fun click(text: String) = clickView(waitFor("'$text'") { find(text) })

        fun clickId(name: String) = clickView(waitFor("#$name") { byId<View>(name) })

        /** Taps the view: the click goes to it or its nearest clickable parent, as a finger's would. */
        private fun clickView(target: View) {
            var view = target
            while (!view.isClickable && view.parent is View) view = view.parent as View
            lastClicks[view]?.let { Thread.sleep(maxOf(0, it + 1250 - System.currentTimeMillis())) }
            lastClicks[view] = System.currentTimeMillis()
            view.performClick()
            idle()
        }

        private var lastTap = 0L

        /** Taps the view as a finger does (list rows, row buttons and tabs take touches, not clicks). */
        fun tap(view: View) {
            Thread.sleep(maxOf(0, lastTap + 1300 - System.currentTimeMillis()))
            lastTap = System.currentTimeMillis()
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val t = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, it, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
            }
            idle(300)
        }

        /** The view, once the list it is in has settled: a refreshing list, or one closing its header, takes no touches. */
        fun settled(view: View?) =
            view?.takeIf { v -> generateSequence(v.parent) { it.parent }.filterIsInstance<SmartRefreshLayout>().all { it.state == RefreshState.None } }

        fun tap(text: String) = tap(waitFor("'$text'") { settled(find(text)) })

        /** The list row showing this text. */
        fun row(text: String): View? {
            var view: View = find(text) ?: return null
            while (view.parent !is RecyclerView) view = view.parent as? View ?: return null
            return view
        }

        /** Taps the button of the row showing this text. */
        fun tapRow(text: String, button: String) =
            tap(waitFor("'$button' of $text") { row(text)?.let { r -> settled(views(r).firstOrNull { it is TextView && it.text == button }) } })

        fun waitForRow(text: String, shows: String) = waitFor("$text $shows") { row(text)?.let { texts(it).contains(shows) } }

        /** The view with this id on the page in front, scrolled into sight (forms are longer than the test screen). */
        fun shown(id: String): View {
            val view = waitFor("#$id") { top.findViewById<View>(top.resources.getIdentifier(id, "id", top.packageName))?.takeIf { it.isShown } }
            view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
            idle()
            return view
        }

        fun clickShown(id: String) {
            shown(id)
            clickId(id)
        }

        /** Searches the picker in front for [key]. */
        fun search(key: String) {
            // the first page in, so it can't land over the search's
            waitFor("the list") { views().filterIsInstance<RecyclerView>().any { it.childCount > 0 } }
            type("editSearch", key)
            click("搜索")
        }

        /** Types text into the form field (a FormEditView) with this id, scrolled into sight. */
        fun edit(id: String, text: String) {
            shown(id).findViewById<EditText>(R.id.editText).setText(text)
            idle()
        }

        /** Types text into the edit field with this id name. */
        fun type(name: String, text: String) {
            waitFor("#$name") { byId<EditText>(name) }.setText(text)
            idle()
        }

        /** The text of the toast showing now (the app's overlay toast, else the last system toast). */
        fun toast(): String? = allWindows().filter { it !in windows() }.flatMap { views(it) }
            .lastOrNull { it is TextView && it.isShown && it.text.isNotEmpty() }?.let { (it as TextView).text.toString() }
            ?: ShadowToast.getTextOfLatestToast()

        fun waitForToast(text: String) = waitFor("toast '$text'") { toast() == text }

        /**
         * Logs a seeded user in through the real screens (privacy consent, password login) and waits for
         * the main screen: 13800000001 (verified, settled), 13800000002 (verified: then goes on to settling in),
         * 13800000003 (neither: the verification dialog shows over the main screen).
         */
        fun loginAs(phone: String, pass: String = "123456"): MainActivity {
            if (SpCache.isLogin) LoginManager.logout()
            launch()
            if (!SpCache.isAgreementProtocol) click("同意并继续")
            waitForPage(com.ld.technology.chain.ui.enter.LoginActivity::class.java)
            click("密码登录")
            type("editPhone1", phone)
            type("editPass", pass)
            click("我已阅读并同意")
            clickId("buttonLogin1")
            val main = waitForPage(MainActivity::class.java)
            waitFor("the tabs") { views(main.window.decorView).filterIsInstance<MainTabView>().firstOrNull()?.viewPager }
            return main
        }
    }

    @Before
    fun freshInstall() {
        System.setProperty("chain.server", server.url)
        listOf(SpCache, SpUpdate, SpPoint, SpPublic).forEach { it.clear() }
    }

    /** Lets the answers still on their way reach the pages that asked, then closes the app. */
    @After
    fun closeApp() {
        val end = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < end) {
            idle(50)
            Thread.sleep(20)
        }
        closeAll()
        // what the closed pages' timers posted last runs now, not in the next test
        idle()
    }
}
