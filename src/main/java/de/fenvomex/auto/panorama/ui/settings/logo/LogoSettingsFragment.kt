/*
 * Shows a settings screen for the user's logo image as a list of four rows: a header, one position
 * choice, a second header and an image picker. createItems rebuilds these rows from imageUri and
 * checkedIndex, and every state change (user loaded, image picked, delete finished, upload state)
 * resubmits a fresh list. Picking goes from the gallery intent through onActivityResult to
 * uploadLogo, which enqueues a background upload and shows an overlay. onWorkerInfos then reacts
 * to finished logo work, either storing the parsed User or resetting the image. subscribeUi
 * creates the adapter and observers, and unsubscribeUi removes both.
 */
package de.fenvomex.auto.panorama.ui.settings.logo

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.work.WorkInfo

import com.symevel.android.core.extensions.getResString
import com.symevel.android.core.extensions.hide
import com.symevel.android.core.extensions.show
import com.symevel.android.core.gson.GsonProvider
import com.symevel.android.core.uid.PrimaryKeyGenerator
import com.google.gson.reflect.TypeToken

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.getPathFromURI
import de.fenvomex.auto.panorama.extensions.isConnected
import de.fenvomex.auto.panorama.extensions.showDeleteLinkCarAlert
import de.fenvomex.auto.panorama.extensions.showDeletionFailureAlert
import de.fenvomex.auto.panorama.extensions.showNoInternetConnectionAlert
import de.fenvomex.auto.panorama.models.settings.SettingsEntryChoice
import de.fenvomex.auto.panorama.models.settings.SettingsEntryHeader
import de.fenvomex.auto.panorama.models.settings.SettingsEntryImagePicker
import de.fenvomex.auto.panorama.models.upload.User
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.settings.SettingsItemHeaderPresenter
import de.fenvomex.auto.panorama.upload.MediaObjectOperations
import de.fenvomex.auto.panorama.viewmodel.LogoViewModel

import kotlinx.android.synthetic.main.fragment_logo_settings.*

import net.vallavan.android.recyclerviewpresenter.PresenterAdapter
import net.vallavan.android.recyclerviewpresenter.PresenterModel
import net.vallavan.logger.Logger

import org.koin.android.ext.android.inject

class LogoSettingsFragment : BaseFragment() {

    /**
     * Exists only between subscribeUi and unsubscribeUi; every use goes through ?. so calls
     * outside that window do nothing.
     */
    private var adapter: PresenterAdapter? = null

    val logoViewModel: LogoViewModel by inject()

    /**
     * Uri.EMPTY means no image; the picker row receives whatever value this holds when createItems
     * runs.
     */
    var imageUri: Uri = Uri.EMPTY

    /**
     * Compared with the list size at the moment the choice row is added, which is 1 because one
     * header precedes it, so the default marks the only choice as checked.
     */
    var checkedIndex = 1

    override val layout = R.layout.fragment_logo_settings

    override val screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

    override fun subscribeUi() {
        super.subscribeUi()

        adapter = PresenterAdapter().apply {

            registerPresenter(SettingsItemHeaderPresenter())
            registerPresenter(SettingsItemChoicePresenter())
            registerPresenter(SettingsItemImagePickerPresenter())

        }.also { settings_list.adapter = it }

        // The first list shows the picker as loading until the user observer below replaces it.
        adapter?.submitList(createItems(true))

        initTitleBar()

        // Cancelling only hides the overlay here; resetting the image is left to the CANCELLED
        // branch of onWorkerInfos.
        cancel_TV.setOnClickListener {

            uploadLogoContainer.hide()
            logoViewModel.cancel()
        }

        logoViewModel.getOutputStatus().observe(this) { onWorkerInfos(it) }

        logoViewModel.user.observe(this) {

            // Takes the image from the loaded user's logo and rebuilds without the loading flag.
            imageUri = logoUri()
            adapter?.submitList(createItems())
        }

        logoViewModel.getThisUser()
    }

    override fun unsubscribeUi() {
        super.unsubscribeUi()

        logoViewModel.getOutputStatus().removeObservers(this)
        logoViewModel.user.removeObservers(this)

        adapter?.clear()
        adapter = null
    }

    /**
     * A new PrimaryKeyGenerator per call gives every row new ids on each rebuild; inside apply,
     * size is the row count built so far.
     */
    private fun createItems(isLoading: Boolean = false) = PrimaryKeyGenerator().run {

        mutableListOf<PresenterModel<*>>().apply {
            add(
                PresenterModel(
                    SettingsEntryHeader(""),
                    R.layout.item_setting_header,
                    newUID().toString()
                )
            )

            add(
                PresenterModel(
                    SettingsEntryChoice(
                        title = getResString(R.string.kLinksOben),
                        checked = this@LogoSettingsFragment.checkedIndex == size
                    ),
                    R.layout.item_setting_choice,
                    newUID().toString(),
                    onItemClickListener = { _, _, position -> this@LogoSettingsFragment.onChoose(position) }
                )
            )

            add(
                PresenterModel(
                    SettingsEntryHeader(""),
                    R.layout.item_setting_header,
                    newUID().toString()
                )
            )

            // Delete goes through deleteAction so a confirmation alert comes first; picking goes
            // straight to openImagePicker.
            add(
                PresenterModel(
                    SettingsEntryImagePicker(
                        imageUri = this@LogoSettingsFragment.imageUri,
                        isLoading = isLoading,
                        openImagePicker = { this@LogoSettingsFragment.openImagePicker() },
                        deleteImage = { this@LogoSettingsFragment.deleteAction() }
                    ),
                    R.layout.item_setting_logopicker,
                    newUID().toString()
                )
            )
        }
    }

    /**
     * Gives the 1080 interior_view public URL of the user's logo, or Uri.EMPTY when there is no
     * user or no logo.
     */
    private fun logoUri() = (if (logoViewModel.user.value?.logo != null) Uri.parse(logoViewModel.user.value?.logo!!.publicUrls!!.interior_view_1080) else null) ?: Uri.EMPTY

    private fun initTitleBar() {

        settings_titlebar.findViewById<Button>(R.id.back_button).show()
        settings_titlebar.findViewById<TextView>(R.id.title).text = getResString(R.string.kWasserzeichen)

        settings_titlebar.findViewById<Button>(R.id.back_button).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun onChoose(index: Int) {
        // Choosing a logo position has no effect.
    }

    private fun openImagePicker() {

        // Only a definite false stops here; with no activity the comparison gives null and the
        // picker still starts.
        if (activity?.isConnected() == false) {
            activity?.showNoInternetConnectionAlert()
            return
        }

        val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "image/*"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // The pick comes back through onActivityResult under REQUEST_GALLERY_PHOTO.
        startActivityForResult(photoPickerIntent, REQUEST_GALLERY_PHOTO)
    }

    private fun deleteImage() {

        // Shows the picker as loading until deleteCompletion redraws it.
        adapter?.submitList(createItems(true))

        logoViewModel.deleteThisUserLogo { deleted, error -> deleteCompletion(deleted, error) }
    }

    private fun deleteAction() {
        activity?.showDeleteLinkCarAlert { _, _ -> deleteImage() }
    }

    /**
     * Example: deleted=true and error=true shows the failure alert and still clears the image;
     * deleted=false shows the alert and keeps the image. Every outcome redraws without the loading
     * flag.
     */
    private fun deleteCompletion(deleted: Boolean, error: Boolean) {
        if (error || !deleted)
            activity?.showDeletionFailureAlert()
        if (deleted) {
            imageUri = Uri.EMPTY
        }
        adapter?.submitList(createItems())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Each branch leaves early, so only a matching, successful result with data reaches the
        // upload.
        when {
            requestCode != REQUEST_GALLERY_PHOTO -> return // isn't our request code
            resultCode != Activity.RESULT_OK -> return // something went wrong
            data == null -> return // no image was transported
        }

        // A result whose data holds no URI is ignored.
        data?.data?.let { uri -> uploadLogo(uri) }
    }

    /**
     * - update imageUri with the picked image
     * - update (recyclerView) adapter items
     * - show upload view
     * - enqueue the logo upload of the picked image
     *
     * @param uri from onActivityResult(...)
     */
    internal fun uploadLogo(uri: Uri) {

        imageUri = uri
        adapter?.submitList(createItems())
        uploadLogoContainer.show()
        // Converts the content URI to a file path before queuing; onWorkerInfos handles only work
        // tagged MediaObjectOperations.UPLOAD_LOGO.
        MediaObjectOperations().JobEnqueuer().addImage(requireContext().getPathFromURI(uri)).setLogoFlag().enqueue()
    }

    /**
     * - our uploadLogoContainer is a ConstraintLayout
     * - fade it out using TransitionManager
     */
    private fun fadeOutUploadView() {

        // The transition must begin before hide so that the visibility change is animated as a
        // fade.
        TransitionManager.beginDelayedTransition(uploadLogoContainer, Fade(Fade.OUT))
        uploadLogoContainer.hide()
    }

    /**
     * Reacts on finished logo upload workers; other states are only logged.
     *
     * @param workInfos
     */
    private fun onWorkerInfos(workInfos: List<WorkInfo>) {

        // return@forEach skips to the next WorkInfo and never leaves the function.
        workInfos.forEach { workInfo ->

            val isLogoUpload = workInfo.tags.contains(MediaObjectOperations.UPLOAD_LOGO)

            when (workInfo.state) {

                WorkInfo.State.SUCCEEDED -> {

                    if (!isLogoUpload) return@forEach

                    // Assigning the parsed User fires the user observer, which takes imageUri from
                    // the uploaded logo; the overlay fades only when a result string is present.
                    workInfo.outputData.getString(MediaObjectOperations.UPLOAD_MEDIA_OBJECTS_RESULT)?.let {
                        logoViewModel.user.value = GsonProvider.getGson().fromJson<User>(it, object : TypeToken<User>() {}.type)
                        fadeOutUploadView()
                    }
                    // pruneWork removes finished work records from WorkManager's database.
                    logoViewModel.workManager.pruneWork()
                }

                WorkInfo.State.CANCELLED -> {

                    if (!isLogoUpload) return@forEach

                    // A cancelled or failed upload drops the picked preview.
                    imageUri = Uri.EMPTY
                    adapter?.submitList(createItems())

                    logoViewModel.workManager.pruneWork()
                }

                WorkInfo.State.FAILED -> {

                    if (!isLogoUpload) return@forEach

                    imageUri = Uri.EMPTY
                    adapter?.submitList(createItems())

                    logoViewModel.workManager.pruneWork()
                }

                else -> {
                    Logger.logv(this) { "State not supported." }
                }
            }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the gallery pick apart from other results.
         */
        private const val REQUEST_GALLERY_PHOTO = 102
    }
}
