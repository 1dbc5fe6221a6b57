/*
 * Picks app and shared storage folders, deletes and copies files, turns content or file Uris into
 * filesystem paths, and publishes videos and bitmaps to the system gallery. Path lookup goes from
 * getFilePathByUri through the version and authority branches down to getDataColumn, which queries
 * the _data column. Gallery saving splits on Android Q: older releases check the storage
 * permission, place a file under getCameraDirectory and ask the media scanner to index it, while Q
 * and later insert a pending MediaStore row, write into it, then clear the pending flag. Many
 * helpers reach the context through App.mInstance, so it must be set before they are called.
 */
package com.dorrefen.live.me8.helper.utils

import android.Manifest
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.dorrefen.live.me8.helper.App

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import okio.BufferedSource
import okio.Sink
import okio.buffer
import okio.sink
import okio.source

/**
 * 获取设备的存储根目录
 */
fun getDeviceRootDirectory(): File {
    // When shared storage is mounted the app-specific external files dir is preferred; if that
    // returns null, a MYFLY_DIRECTORY folder under the storage root is used and created when
    // missing, and unmounted storage falls back to the internal filesDir.
    return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        App.mInstance.getExternalFilesDir("") ?: File(
            Environment.getExternalStorageDirectory(),
            MYFLY_DIRECTORY
        ).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    } else {
        App.mInstance.filesDir
    }
}

/**
 * 获取缓存文件的目录（非持久化）
 */
fun getCacheDirectory(): File {
    // External cache comes first; the internal cacheDir is used when the external call returns
    // null, as it does when shared storage is unavailable.
    return App.mInstance.externalCacheDir ?: App.mInstance.cacheDir
}

/**
 * 获取图片缓存目录
 */
fun getPictureDirectory(): File {
    // The path is rebuilt under the storage root on each call and created when missing; the mkdirs
    // result is ignored, so callers needing a guarantee can pass the result to isDirectory.
    return File(
        Environment.getExternalStorageDirectory(),
        "$SELLANEX_DOWNLOAD_DIRECTORY/$PICTURE_DIRECTORY"
    ).apply {
        if (!exists()) {
            mkdirs()
        }
    }
}

/**
 * 获取视频缓存目录
 */
fun getVideoDirectory(): File {
    // Same layout as getPictureDirectory, with VIDEO_DIRECTORY as the last segment.
    return File(
        Environment.getExternalStorageDirectory(),
        "$SELLANEX_DOWNLOAD_DIRECTORY/$VIDEO_DIRECTORY"
    ).apply {
        if (!exists()) {
            mkdirs()
        }
    }
}

/**
 * 获取最新app固件目录
 */
fun getLatestAppDirectory(): File {
    // Same layout as getPictureDirectory, with LATEST_APP_DIRECTORY as the last segment.
    return File(
        Environment.getExternalStorageDirectory(),
        "$SELLANEX_DOWNLOAD_DIRECTORY/$LATEST_APP_DIRECTORY"
    ).apply {
        if (!exists()) {
            mkdirs()
        }
    }
}

/**
 * 获取图片/视频的最终目录（系统图库目录）
 */
fun getCameraDirectory(): File {
    // Before Q the first existing candidate wins, in this order: CAMERA_DIRECTORY under the
    // storage root (checked only when mounted), CAMERA_DIRECTORY2 inside DCIM, DCIM itself, and
    // finally getPictureDirectory, which is created. From Q on a relative path starting with DCIM
    // is returned, because the MediaStore inserts below pass it as RELATIVE_PATH rather than
    // writing to it.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            File(Environment.getExternalStorageDirectory(), CAMERA_DIRECTORY).apply {
                if (exists()) { // 检查这个目录是否存在，如果存在就直接使用这个目录
                    return@getCameraDirectory this
                }
            }
        }

        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            CAMERA_DIRECTORY2
        ).apply {
            if (exists()) { // 检查这个目录是否存在，如果存在就直接使用这个目录
                return@getCameraDirectory this
            }
        }

        File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            ""
        ).apply {
            if (exists()) { // 检查这个目录是否存在，如果存在就直接使用这个目录
                return@getCameraDirectory this
            }
        }

        getPictureDirectory()
    } else {
        File(Environment.DIRECTORY_DCIM, CAMERA_DIRECTORY2)
    }
}

/**
 * 确定要操作的目录存在或者创建成功
 */
fun isDirectory(file: File): Boolean {
    // An existing regular file gives false; a missing path is created along with its parents, and
    // the result reports whether that worked.
    return if (file.exists()) {
        file.isDirectory
    } else {
        file.mkdirs()
    }
}

/**
 * 删除文件
 */
fun deleteFile(directory: File, fileName: String?) {
    // A null or empty name clears every entry directly inside directory; subdirectories that still
    // hold files stay, since File.delete only removes empty ones, and a missing or non-directory
    // path makes listFiles return null so nothing happens.
    if (TextUtils.isEmpty(fileName)) { // 删除目录下所有文件
        val files = directory.listFiles() ?: return
        for (f in files) {
            if (f.exists()) {
                f.delete()
            }
        }
    } else { // 删除指定文件
        // Only this one name is removed; a missing file is not an error.
        val f = File(directory, fileName.toString())
        if (f.exists()) {
            f.delete()
        }
    }
}

/**
 * 复制文件到输出流
 * @return false when the copy failed
 */
fun copyFile(file: File, outputStream: OutputStream): Boolean {
    var bufferedSource: BufferedSource? = null
    var sink: Sink? = null
    // okio pulls the whole file into the sink through readAll; any exception, such as a missing
    // source file, is printed and turned into false.
    try {
        sink = outputStream.sink()
        bufferedSource = file.source().buffer()
        bufferedSource.readAll(sink)
        return true
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    } finally {
        // Both ends are closed whatever happened, and closing the sink also closes outputStream,
        // so the caller must not write to it afterwards.
        sink?.close()
        bufferedSource?.close()
    }
}

/**
 * 用于从Uri中解析出该文件的路径
 */
fun getFilePathByUri(uri: Uri?): String? {
    if (uri == null) return null
    // A null uri or scheme gives null; file Uris return their path as is, and any other scheme,
    // such as http, yields null.
    val scheme: String = uri.scheme ?: return null
    return if (ContentResolver.SCHEME_CONTENT.equals(scheme, ignoreCase = true)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4及其以上版本的处理
            getRealPathFromUriAboveApi19(uri)
        } else { //4.4以下版本的处理
            getRealPathFromUriBelowAPI19(uri)
        }
    } else if (ContentResolver.SCHEME_FILE.equals(scheme, ignoreCase = true)) {
        uri.path
    } else {
        null
    }
}

/**
 * 用于获取4.4以上版本的文件路径
 */
private fun getRealPathFromUriAboveApi19(uri: Uri): String? {
    var filePath: String? = null
    // Document Uris are resolved per provider authority; plain content Uris drop to the else
    // branch and query the provider directly.
    if (DocumentsContract.isDocumentUri(App.mInstance, uri)) {
        val documentId = DocumentsContract.getDocumentId(uri)
        if ("com.android.providers.media.documents" == uri.authority) { // 处理媒体文件
            // Media document ids have the form type:id, so image:42 gives type image and row id
            // 42, and the query below becomes _id=? with 42 against the images table; an unknown
            // type leaves contentUri null and the path null.
            val type = documentId.split(":".toRegex()).toTypedArray()[0]
            val contentUri = when (type) {
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> null
            }
            val selection = "_id=?"
            val selectionArgs = arrayOf(
                documentId.split(":".toRegex()).toTypedArray()[1]
            )
            if (contentUri != null) {
                filePath = getDataColumn(contentUri, selection, selectionArgs)
            }
        } else if ("com.android.providers.downloads.documents" == uri.authority) { // 处理下载文件
            val downloadsUri: Uri =
                Uri.parse("content://downloads/public_downloads")
            val contentUri =
                ContentUris.withAppendedId(downloadsUri, documentId.toLongOrNull() ?: return null) // 传入参数为下载文件的id
            filePath = getDataColumn(contentUri, null, null)
        } else if ("com.android.externalstorage.documents" == uri.authority) { // 外部存储的处理
            val split = DocumentsContract.getDocumentId(uri).split(":".toRegex())
                .toTypedArray()
            // Only the primary volume is mapped: primary:DCIM/a.jpg becomes the storage root plus
            // /DCIM/a.jpg, while other volumes leave the path null.
            if ("primary".equals(split[0], ignoreCase = true)) { // primary表示主外部存储
                filePath = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }
        } else {
            LogUtil.e("路径错误")
        }
    } else {
        if ("content".equals(uri.scheme, ignoreCase = true)) // 如果是其他类型的file文件
        {
            filePath = getDataColumn(uri, null, null)
        } else if ("file" == uri.scheme) {
            filePath = uri.path
        }
    }
    return filePath
}

/**
 * 用于获取4.4以下的路径
 */
private fun getRealPathFromUriBelowAPI19(uri: Uri): String? {
    // Older releases have no document Uris, so the provider is queried directly for _data.
    return getDataColumn(uri, null, null)
}

/**
 * 通过查询相关的provider获取_data字段中的文件路径
 */
private fun getDataColumn(
    uri: Uri,
    selection: String?,
    selectionArgs: Array<String>?
): String? {
    var path: String? = null
    // _data holds the absolute file path in MediaStore-style providers; only the first matching
    // row is read.
    val column = "_data"
    val projection = arrayOf(column)
    var cursor: Cursor? = null
    try {
        cursor = App.mInstance.contentResolver
            .query(uri, projection, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            val index = cursor.getColumnIndexOrThrow(column)
            path = cursor.getString(index)
        }
    } catch (e: Exception) {
        // Query failures, such as a provider without that column, are printed and leave the path
        // null.
        e.printStackTrace()
    } finally {
        cursor?.close()
    }
    return path
}

/**
 * time is in epoch milliseconds: before Q it becomes the last-modified time of the gallery file,
 * and from Q on it fills DATE_TAKEN and DATE_MODIFIED, defaulting to the current time.
 */
fun syncVideoToGallery(videoFile: File?, time: Long? = null) {
    if (videoFile == null) return
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        if (!isGranted()) {
            LogUtil.e("save to album need storage permission")
            return
        }
        // Before Q this only targets a file of the same name already under getCameraDirectory;
        // videoFile itself is not moved, and the scanner broadcast is sent only when that target
        // exists.
        File(getCameraDirectory(), videoFile.name).apply {
            time?.let { this.setLastModified(it) }
            if (exists()) {
                App.mInstance.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(this)
                    )
                )
            }
        }
    } else {
        // Width, height and duration come from the file's own metadata; a missing key gives null,
        // which is stored as a null column value.
        val mmr = MediaMetadataRetriever().apply {
            this.setDataSource(videoFile.absolutePath)
        }
        val width =
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
        val height =
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
        val duration =
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
        mmr.release()
        val now = time ?: System.currentTimeMillis()
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.TITLE, "$VIDEO_PREFIX${videoFile.name}")
            put(MediaStore.MediaColumns.DISPLAY_NAME, "$VIDEO_PREFIX${videoFile.name}")
            put(MediaStore.MediaColumns.DATE_TAKEN, now) // 拍摄的时间
            // DATE_TAKEN is in milliseconds but DATE_MODIFIED is in seconds, so a now of 5,500 is
            // stored as 5.
            put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000)
            put(MediaStore.MediaColumns.MIME_TYPE, "video/*")
            put(MediaStore.MediaColumns.WIDTH, width)
            put(MediaStore.MediaColumns.HEIGHT, height)
            // Width 1920 and height 1080 give the string 1920x1080.
            put(MediaStore.MediaColumns.RESOLUTION, "${width}x${height}")
            put(MediaStore.MediaColumns.SIZE, videoFile.length())
            put(MediaStore.MediaColumns.DURATION, duration)
            put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                getCameraDirectory().toString()
            ) // 设置指定想要保存的文件夹
            // IS_PENDING 1 hides the row from other apps until the data is written and the flag is
            // cleared below.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val external = Uri.parse("content://media/external/video/media")
        val insert = App.mInstance.contentResolver.insert(external, values) ?: return
        // A null from insert or openOutputStream ends the call and leaves videoFile untouched.
        val os = App.mInstance.contentResolver.openOutputStream(insert, "rw") ?: return
        // copyFile closes os through its okio sink, and it logs copy errors rather than throwing
        // them; a failed copy removes the pending row and keeps the source file.
        if (!copyFile(videoFile, os)) {
            App.mInstance.contentResolver.delete(insert, null, null)
            return
        }

        values.clear()
        // Clearing IS_PENDING makes the finished video visible in the gallery, and only after that
        // is the source file deleted.
        values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        App.mInstance.contentResolver.update(insert, values, null, null)

        // 删除原始文件
        videoFile.delete()
    }
}

/**
 * 保存图片到图库
 * @param recycle 是否释放bitmap
 */
fun savePictureToGallery(
    bitmap: Bitmap,
    format: Bitmap.CompressFormat,
    quality: Int,
    recycle: Boolean
) {
    // JPEG maps to jpg and other formats use their enum name, so quality 90 gives <millis>_90.jpg
    // for JPEG and <millis>_90.PNG for PNG.
    val ext = if (Bitmap.CompressFormat.JPEG == format) "jpg" else format.name
    val fileName = "${System.currentTimeMillis()}_$quality.$ext"
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        if (!isGranted()) {
            LogUtil.e("save to album need storage permission")
            return
        }
        // save creates and writes the file, and the scanner is asked to index it only if the file
        // exists afterwards.
        File(getCameraDirectory(), fileName).apply {
            save(bitmap, this, format, quality, recycle)
            if (this.exists()) {
                App.mInstance.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + this.absolutePath)
                    )
                )
            }
        }
    } else {
        // When external storage is not mounted, the row goes into the internal images table.
        val external =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, getCameraDirectory().toString())
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        val insert = App.mInstance.contentResolver.insert(external, values) ?: return
        var outputStream: OutputStream? = null
        try {
            outputStream = App.mInstance.contentResolver.openOutputStream(insert)
            // A null output stream throws at !!, and the catch handles that like any write error
            // by deleting the pending row.
            bitmap.compress(format, quality, outputStream!!)

            values.clear()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            App.mInstance.contentResolver.update(insert, values, null, null)
        } catch (e: Exception) {
            App.mInstance.contentResolver.delete(insert, null, null)
            e.printStackTrace()
        } finally {
            outputStream?.close()
        }
    }
}

/**
 * 同步写入bitmap到文件
 * @param recycle 是否释放bitmap
 */
@Synchronized
fun save(
    bitmap: Bitmap,
    file: File,
    format: Bitmap.CompressFormat,
    quality: Int,
    recycle: Boolean
) {
    // @Synchronized serializes concurrent calls. Recycled or zero-sized bitmaps return at once,
    // without creating the file or recycling anything.
    if (bitmap.isRecycled || bitmap.width == 0 || bitmap.height == 0) {
        return
    }

    if (!file.exists()) {
        file.createNewFile()
    }

    var os: OutputStream? = null
    try {
        os = BufferedOutputStream(FileOutputStream(file))
        // Only IOException is caught; the finally still closes the stream, and with recycle true
        // the bitmap is freed even if writing failed.
        bitmap.compress(format, quality, os)
    } catch (e: IOException) {
        e.printStackTrace() // 写入到本地文件出现异常
    } finally {
        os?.close()
        if (recycle && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}

/**
 * 是否已有写入本地存储的权限
 */
private fun isGranted(): Boolean {
    // Before M the storage permission is granted at install time, so no runtime check is made.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        true
    } else ContextCompat.checkSelfPermission(
        App.mInstance,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED
}
