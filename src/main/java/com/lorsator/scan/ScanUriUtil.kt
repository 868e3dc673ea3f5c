package com.lorsator.scan

import android.content.Context
import android.content.Intent
import android.util.Log
import java.io.File

/**
 * Path of the picture an album pick returned: a file uri as it is, any other uri copied into the
 * cache first.
 */
object ScanUriUtil {
    fun getImagePath(context: Context?, data: Intent): String? {
        val uri = data.data ?: return null
        if (uri.scheme == "file") return uri.path
        if (context == null) return null
        return try {
            val file = File(context.cacheDir, "scan_album")
            context.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            file.path
        } catch (e: Exception) {
            Log.e("ScanUriUtil", "" + e)
            null
        }
    }
}
