package com.ld.technology.chain

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.time.Duration

/**
 * Base of the tests: the backend stand-in on a loopback port (the app pointed at it by chain.server),
 * the main looper driven by hand, and finding views by their text as a user sees them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: StubServer by lazy { StubServer().start(0).also { System.setProperty("chain.server", it.url) } }

        /** Root views of the app's windows, bottom to top (activity, then dialogs and popups). */
        fun windows(): List<View> {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val field = global.getDeclaredField("mViews").apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            return (field.get(global.getMethod("getInstance").invoke(null)) as List<View>).filter { it.isShown }
        }

        fun views(root: View = windows().last()): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** The texts a user sees in the top window. */
        fun texts(root: View = windows().last()): List<String> =
            views(root).filter { it is TextView && it.isShown && it.text.isNotEmpty() }.map { (it as TextView).text.toString() }

        fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

        /** Runs the main looper (and lets the network answer) until [get] gives a value. */
        fun <T> waitFor(what: String, timeoutMs: Long = 15000, get: () -> T?): T {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                idle(100)
                get()?.let { return it }
                Thread.sleep(20)
            }
            throw AssertionError("timed out waiting for $what; on screen: ${texts()}; toast: ${ShadowToast.getTextOfLatestToast()}")
        }

        /** The shown view with this text in any window, top first. */
        fun find(text: String): View? = windows().reversed().asSequence().flatMap { views(it) }
            .firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

        fun click(text: String) = waitFor("'$text'") { find(text) }.performClick()

        fun toast(): String? = ShadowToast.getTextOfLatestToast()
    }

    @Before
    fun startServer() {
        server
    }
}
