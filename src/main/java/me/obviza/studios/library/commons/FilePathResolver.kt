/*
 * Turns a content, file or document Uri into a file-system path string, or "" when none is found.
 * getPathFromUri first rewrites document Uris by authority: external-storage ids become a path at
 * once, download ids become a numbered downloads content Uri, and media ids become a MediaStore
 * table plus an _id selection. The rewritten Uri then either goes to a content query for the DATA
 * column or, for a file Uri, gives its path directly. The three authority checks feed only that
 * first step.
 */
package me.obviza.studios.library.commons

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.net.URISyntaxException

object FilePathResolver {
    @SuppressLint("NewApi")
    @Throws(URISyntaxException::class)
    fun getPathFromUri(
        context: Context,
        uri: Uri
    ): String {
        var photoUri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null

        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.applicationContext, photoUri)) {
            if (isExternalStorageDocument(photoUri)) {
                val docId = DocumentsContract.getDocumentId(photoUri)
                // A document id has the form type:rest, so "primary:DCIM/a.jpg" splits into
                // ["primary", "DCIM/a.jpg"] and yields <external storage>/DCIM/a.jpg; split[0] is
                // not used.
                val split: Array<String> = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else if (isDownloadsDocument(photoUri)) {
                val docId = DocumentsContract.getDocumentId(photoUri)
                photoUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    java.lang.Long.valueOf(docId)
                )
            } else if (isMediaDocument(photoUri)) {
                val docId = DocumentsContract.getDocumentId(photoUri)
                val split: Array<String> = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                // For "image:17" the target becomes the external images table with selection _id=?
                // and argument "17"; a type other than the three keeps the document Uri as the
                // target but still applies the _id selection.
                when (type) {
                    "image" -> {
                        photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }

                    "video" -> {
                        photoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }

                    "audio" -> {
                        photoUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }

                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }

        if ("content".equals(photoUri.scheme, ignoreCase = true)) {
            val projection: Array<String> = arrayOf(MediaStore.Images.Media.DATA)
            // A null cursor, a missing column or any query failure is swallowed, and the method
            // falls through to return "". use closes the cursor on every way out.
            try {
                val cursor: Cursor =
                    context.contentResolver.query(photoUri, projection, selection, selectionArgs, null)!!
                cursor.use {
                    val columnIndex: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    if (cursor.moveToFirst()) {
                        // Only the first row's DATA value is returned; a cursor with no rows
                        // leaves the use block, and the method ends with "".
                        return cursor.getString(columnIndex)
                    }
                }
            } catch (e: Exception) {
            }
        } else if ("file".equals(photoUri.scheme, ignoreCase = true)) {
            return photoUri.path!!
        }

        return ""
    }

    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
