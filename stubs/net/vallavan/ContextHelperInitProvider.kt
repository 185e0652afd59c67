// Stand-in for the maker's unpublished net.vallavan ContextHelper: the content provider that starts
// ContextHelper before Application.onCreate, when the manifest declares it, e.g.
// <provider android:name="net.vallavan.ContextHelperInitProvider"
//     android:authorities="${applicationId}.contexthelper" android:exported="false" />
package net.vallavan

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class ContextHelperInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        (context?.applicationContext as? Application)?.let { ContextHelper.init(it) }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
