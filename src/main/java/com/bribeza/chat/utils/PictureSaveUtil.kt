package com.bribeza.chat.utils

import android.content.ContentValues
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.bribeza.base.app.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.URL

object PictureSaveUtil {

    /** Downloads the picture at [url] into the gallery (Pictures); false when that fails. */
    suspend fun savePicture(url: String): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val app = BaseApplication.application()
            val conn = URL(url).openConnection()
            val mime = conn.contentType?.substringBefore(';')?.takeIf { it.startsWith("image/") } ?: "image/png"
            val name = "ai_art_" + System.currentTimeMillis() + "." + mime.substringAfter('/')
            conn.getInputStream().use { input ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, name)
                        put(MediaStore.Images.Media.MIME_TYPE, mime)
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }
                    val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    app.contentResolver.openOutputStream(uri)!!.use { input.copyTo(it) }
                } else {
                    // Below API 29 the host has asked for the storage permission first.
                    @Suppress("DEPRECATION")
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    dir.mkdirs()
                    val file = File(dir, name)
                    FileOutputStream(file).use { input.copyTo(it) }
                    MediaScannerConnection.scanFile(app, arrayOf(file.path), arrayOf(mime), null)
                }
            }
            true
        }.getOrDefault(false)
    }
}
