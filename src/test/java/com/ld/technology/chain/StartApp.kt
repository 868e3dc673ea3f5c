package com.ld.technology.chain

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the program as Android would (App, then the launcher SplashActivity) against the backend stand-in,
 * then runs the steps given in -Dsteps (";"-separated: "click:<text>", "tap:<view id name>",
 * "type:<view id name>=<text>", "wait:<ms>", "back"). After the start and after each step it prints the
 * texts on screen and saves a screenshot to screenshots/<n>.png. See README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun run() {
        launch()
        settle(2000)
        show(0, "start")
        System.getProperty("steps", "").split(";").filter { it.isNotBlank() }.forEachIndexed { i, step ->
            val (verb, arg) = step.trim().split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "click" -> click(arg)
                "tap" -> clickId(arg)
                "type" -> type(arg.substringBefore("="), arg.substringAfter("="))
                "back" -> top.onBackPressed()
            }
            settle(if (verb == "wait") arg.toLong() else 1500)
            show(i + 1, step)
        }
    }

    /** Lets the app run for ms (the looper and the network). */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            idle(100)
            Thread.sleep(20)
        }
    }

    private fun show(n: Int, step: String) {
        val roots = windows()
        println("== [$n] after $step: ${top.javaClass.simpleName}")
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
