/*
 * Picks a file through the system document picker, turns the returned content Uri into a
 * file-system path string, and copies files byte by byte. takeFile asks for storage permission,
 * launches an ACTION_GET_CONTENT intent and hands the picked Uri to getUriPath. getUriPath tries
 * these in order: document-provider rules, content-scheme special cases, a _data column query on
 * the Uri itself, then the raw Uri path. It keeps the first non-null result. getDataColumn is the
 * shared query helper for the provider branches and the generic fallback, and no state is kept
 * between calls.
 */
package com.lorsator.mvp.util

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log

import androidx.fragment.app.FragmentActivity

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object FileUtil {
    // 文件选择
    fun takeFile(activity: FragmentActivity, fileType: String, onPath: (String) -> Unit) {
        PermissionUtil.request(activity, PermissionUtil.STORAGE, {
        }) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // intent.type holds a single MIME type, so a comma-separated list such as
            // "image/png,application/pdf" becomes a wildcard type. The two entries go in as an
            // EXTRA_MIME_TYPES array.
            if (fileType.contains(",")) {
                intent.type = "*/*"
                val arr = fileType.split(",").toTypedArray()
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arr)
            } else {
                intent.type = fileType
            }
            activity.startResult(intent){
                // Exceptions during path resolution are swallowed, so onPath runs only when a
                // non-null Uri came back. It can still receive an empty string when getUriPath
                // found nothing.
                if (it.isOk && it.data != null) {
                    try {
                        val uri = it.uri
                        if (uri != null) {
                            val path = getUriPath(activity, uri)
                            onPath(path)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun takePdfFile(activity: FragmentActivity, onPath: (String) -> Unit) {
        takeFile(activity, "application/pdf", onPath)
    }

    /**
     * Returns null without touching newPath when the source is missing, is not a regular file, or
     * cannot be read. Otherwise any existing target is deleted first and the bytes are streamed
     * across in 1024-byte chunks.
     */
    fun copyFile(path: String, newPath: String): File? {
        var ins: FileInputStream? = null
        var out: FileOutputStream? = null
        val file = File(path)
        val newFile = File(newPath)
        if (!file.exists()) {
            return null
        } else if (!file.isFile) {
            return null
        } else if (!file.canRead()) {
            return null
        }
        // The parent directories must exist before FileOutputStream can create newPath.
        if (!newFile.parentFile.exists()) {
            newFile.parentFile.mkdirs()
        }
        if (newFile.exists()) {
            newFile.delete()
        }
        try {
            ins = FileInputStream(file)
            out = FileOutputStream(newFile)
            val buffer = ByteArray(1024)
            var i = 0
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // i bytes actually read.
            while (ins.read(buffer).also { i = it } > 0) {
                out.write(buffer, 0, i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            try {
                ins?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                out?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return newFile
    }

    fun getUriPath(context: Context, uri: Uri): String {
        var new_path: String? = null
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // The DocumentsContract calls below exist only from API 19, so older devices skip straight
        // to the content-scheme and fallback steps.
        val sdk19 = Build.VERSION.SDK_INT >= 19 // api >= 19
        if (sdk19 && DocumentsContract.isDocumentUri(context, uri)) {
            try {
                if (isExternalStorageDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // A docId such as "primary:Download/a.pdf" splits into type "primary" and the
                    // relative path "Download/a.pdf", which is appended to the external storage
                    // root. Other volume types leave new_path null for the later fallbacks.
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        new_path = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                } else if (isDownloadsDocument(uri)) {
                    val id = DocumentsContract.getDocumentId(uri)
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)
                    )
                    new_path = getDataColumn(context, contentUri, null, null)
                } else if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // A docId such as "image:123" selects the images collection and then queries
                    // the row whose _id is 123.
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    var contentUri: Uri? = null
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    selection = "_id=?"
                    selectionArgs = arrayOf(
                        split[1]
                    )
                    new_path = getDataColumn(context, contentUri!!, selection, selectionArgs)
                }
            } catch (e: Exception) {
                Log.e("runtime", e.toString())
            }
        }
        // This check runs even when a document branch already set new_path, so the
        // isQQMediaDocument case can overwrite that value. The isGooglePhotosUri case returns the
        // last path segment at once and skips every later fallback.
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            try {
                if (isGooglePhotosUri(uri)) { // google 相册
                    return uri.lastPathSegment ?: ""
                } else if (isQQMediaDocument(uri)) { // qq文件
                    val path = uri.path
                    val root = Environment.getExternalStorageDirectory()
                    // The first path segment is dropped and the rest is resolved under external
                    // storage, so "/root/a/b.txt" becomes "/a/b.txt". The result is kept only if
                    // that file exists.
                    val end = path!!.indexOf("/", 1)
                    val relativePath = path.substring(end)
                    val file = File(root, relativePath)
                    new_path = if (file.exists()) file.toString() else null
                }
            } catch (e: Exception) {
                Log.e("runtime", e.toString())
            }
        }
        // Generic fallback that asks the Uri's own provider for its _data column.
        if (new_path == null) {
            try {
                new_path = getDataColumn(context, uri, null, null)
            } catch (e: Exception) {
                Log.e("runtime", e.toString())
            }
        }
        if (new_path == null) {
            try {
                // As a last resort the Uri's path component is used as it stands, which need not
                // name a real file.
                new_path = uri.path
            } catch (e: Exception) {
                Log.e("runtime", e.toString())
            }
        }
        // Callers get an empty string rather than null when every step failed.
        return new_path ?: ""
    }

    /**
     * QQ的uri
     */
    private fun isQQMediaDocument(uri: Uri): Boolean {
        return "com.tencent.mtt.fileprovider" == uri.authority
    }

    private fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    /**
     * Projects only the _data column and returns the first row's value, or null when the cursor is
     * null or empty. The cursor is closed in finally even when the query throws. Query exceptions
     * propagate, and each caller in getUriPath wraps this call in try/catch.
     */
    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column: String? = "_data"
        val projection = arrayOf(
            column
        )
        try {
            cursor = context.contentResolver.query(
                uri, projection, selection, selectionArgs,
                null
            )
            return if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                cursor.getString(column_index)
            } else null
        } finally {
            if (cursor != null) cursor.close()
        }
    }


    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

}
