package com.ld.technology.chain

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.EditText
import com.ld.technology.chain.ui.enter.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the program as Android would (App, then the launcher SplashActivity) against the backend stand-in,
 * then runs the steps given in -Dsteps (";"-separated: "click:<text>", "type:<view id name>=<text>",
 * "wait:<ms>", "back"). After the start and after each step it prints the texts on screen and saves a
 * screenshot to screenshots/<n>.png. See README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun run() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle(2000)
        show(0, "start")
        System.getProperty("steps", "").split(";").filter { it.isNotBlank() }.forEachIndexed { i, step ->
            val (verb, arg) = step.trim().split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "click" -> click(arg)
                "type" -> {
                    val id = controller.get().resources.getIdentifier(arg.substringBefore("="), "id", controller.get().packageName)
                    windows().reversed().firstNotNullOf { it.findViewById<EditText>(id) }.setText(arg.substringAfter("="))
                }
                "wait" -> Unit
                "back" -> windows().last().dispatchKeyEvent(android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK)).also {
                    windows().last().dispatchKeyEvent(android.view.KeyEvent(1, android.view.KeyEvent.KEYCODE_BACK))
                }
            }
            val end = System.currentTimeMillis() + (if (verb == "wait") arg.toLong() else 1500)
            while (System.currentTimeMillis() < end) { idle(100); Thread.sleep(20) }
            show(i + 1, step)
        }
    }

    private fun show(n: Int, step: String) {
        val roots = windows()
        println("== [$n] after $step: ${roots.last().context.javaClass.simpleName}")
        roots.forEach { root -> println("  window: " + texts(root).joinToString(" | ")) }
        toast()?.let { println("  toast: $it") }
        val base = roots.first()
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots.forEachIndexed { i, root ->
            canvas.save()
            if (i > 0) {
                canvas.drawColor(0x66000000)
                canvas.translate((base.width - root.width) / 2f, (base.height - root.height) / 2f)
            }
            root.draw(canvas)
            canvas.restore()
        }
        File("screenshots").mkdirs()
        File("screenshots/$n.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
