/*
 * Holds the signed-in user's record for logo screens and tracks WorkManager jobs tagged for logo
 * upload. The user is requested from the repository during construction, and its result is
 * published through the user LiveData. Deleting the logo needs that load to have delivered a user
 * that has a logo. When the view model is cleared, the repository is released and the
 * subscriptions are disposed.
 */
package de.fenvomex.auto.panorama.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.fenvomex.auto.panorama.models.upload.User
import de.fenvomex.auto.panorama.storage.repository.UserRepository
import de.fenvomex.auto.panorama.upload.MediaObjectOperations
import io.reactivex.disposables.CompositeDisposable
import net.vallavan.logger.logv

open class LogoViewModel : ViewModel() {
    val workManager: WorkManager = WorkManager.getInstance()
    var repository = UserRepository()
    private val disposable = CompositeDisposable()

    val user: MutableLiveData<User> = MutableLiveData()

    init {
        getThisUser()
    }

    override fun onCleared() {
        super.onCleared()
        repository.onCleared()
        disposable.dispose()
        logv("onCleared")
    }

    fun getThisUser() {
        repository.getThisUser { newUser, _ ->
            user.value = newUser
        }
    }

    fun deleteThisUserLogo(onComplete: (Boolean, Boolean) -> Unit) {
        // The !! requires a loaded user with a logo; otherwise a NullPointerException is thrown
        // before the repository is called. The callback receives (success, error): an error gives
        // (false, true), a success clears the local logo and gives (true, false), and anything
        // else, including null flags, gives (false, false).
        repository.deleteLogo(user.value?.logo?.id!!) { isSuccess, error ->
            if (error == true) {
                onComplete(false, true)
            } else {
                if (isSuccess == true) {
                    user.value?.logo = null
                    onComplete(true, false)
                } else {
                    onComplete(false, false)
                }
            }
        }
    }

    internal fun getOutputStatus(): LiveData<List<WorkInfo>> {
        // This returns every job carrying the upload tag, so the screen can observe all logo
        // uploads.
        return workManager.getWorkInfosByTagLiveData(MediaObjectOperations.UPLOAD_LOGO)
    }

    internal fun cancel() {
        workManager.cancelAllWorkByTag(MediaObjectOperations.UPLOAD_LOGO)
    }
}
