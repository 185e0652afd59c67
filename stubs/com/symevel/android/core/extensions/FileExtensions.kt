// Stand-in for the maker's unpublished com.symevel.android.core library: file URIs for app assets,
// internal storage and external storage.
package com.symevel.android.core.extensions

import android.net.Uri
import android.os.Environment
import net.vallavan.ContextHelper
import java.io.File

/** True for a file URI (or a bare path) whose file exists. */
val Uri.fileExists: Boolean
    get() = (scheme == null || scheme == "file") && path?.let { File(it).exists() } == true

/** `file:` URI of [file], keeping the trailing slash of a folder path as written. */
private fun fileUri(file: File, relative: String): Uri =
    Uri.Builder().scheme("file").authority("").path(file.absolutePath + if (relative.endsWith("/")) "/" else "").build()

/** URI of an app asset: `file:///android_asset/<name>`. */
fun parseAssetFile(fileName: String): Uri = Uri.parse("file:///android_asset/$fileName")

@JvmName("parseAssetFileOf")
fun String.parseAssetFile(): Uri = parseAssetFile(this)

/** `file:` URI of a path relative to the app's internal files folder. */
fun parseInternalStorageFile(path: String): Uri = fileUri(File(ContextHelper.getApplication()!!.filesDir, path), path)

@JvmName("parseInternalStorageFileOf")
fun String.parseInternalStorageFile(): Uri = parseInternalStorageFile(this)

/** `file:` URI of a path relative to the external storage root. */
@Suppress("DEPRECATION")
fun String.parseExternalStorageFile(): Uri = fileUri(File(Environment.getExternalStorageDirectory(), this), this)
