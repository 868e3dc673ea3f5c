package com.lorsator.http

import android.media.MediaScannerConnection
import android.os.Environment
import com.lorsator.http.callback.HttpBooleanCallBack
import java.io.File

/**
 * Download folders (set up by LoeHttp.init) and saving images to the gallery.
 */
object HttpFileUtil {

    private val root: File get() = LoeHttp.app.let { it.getExternalFilesDir(null) ?: it.filesDir }

    /** Folder for downloads, ending with "/". */
    val downPath: String get() = File(root, "down").apply { mkdirs() }.path + "/"

    /** Folder for unfinished downloads, ending with "/". */
    val tempPath: String get() = File(root, "temp").apply { mkdirs() }.path + "/"

    fun clearDown() {
        File(downPath).listFiles()?.forEach { it.deleteRecursively() }
    }

    fun clearTemp() {
        File(tempPath).listFiles()?.forEach { it.deleteRecursively() }
    }

    /** The file name with its extension, from a URL or a path. */
    fun getUrlNameExt(urlOrPath: String): String =
        urlOrPath.substringBefore('?').substringBefore('#').trimEnd('/').substringAfterLast('/')

    /** Copies a local image into the Pictures folder and lets the gallery know. */
    fun saveImageToAlbum(path: String?, cb: HttpBooleanCallBack) {
        val ok = try {
            val file = File(path ?: "")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            val name = file.name.let { if (it.contains('.')) it else "$it.jpg" }
            val out = file.copyTo(File(dir, "${System.currentTimeMillis()}_$name"), true)
            MediaScannerConnection.scanFile(LoeHttp.app, arrayOf(out.path), null, null)
            true
        } catch (e: Exception) {
            false
        }
        cb.callback(ok)
    }
}
