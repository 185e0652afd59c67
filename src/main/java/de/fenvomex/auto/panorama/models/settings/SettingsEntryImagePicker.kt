/*
 * Settings image-picker entry with a mutable image URI, empty by default, and a loading flag;
 * upload and delete run the supplied callbacks.
 */
package de.fenvomex.auto.panorama.models.settings

import android.net.Uri

class SettingsEntryImagePicker(var imageUri: Uri = Uri.EMPTY, var isLoading: Boolean = false, val openImagePicker: () -> Unit, val deleteImage: () -> Unit) {

    fun handleImageUploadAction() = openImagePicker.invoke()
    fun handleImageDeleteAction() = deleteImage.invoke()
}
