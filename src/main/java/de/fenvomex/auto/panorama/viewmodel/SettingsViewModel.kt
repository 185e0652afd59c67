/*
 * Loads the signed-in user, caches it in user, and forwards option toggling to the repository.
 * Each repository result is passed straight to the caller's callback. Clearing the view model
 * releases the repository.
 */
package de.fenvomex.auto.panorama.viewmodel

import androidx.lifecycle.ViewModel
import de.fenvomex.auto.panorama.models.upload.User
import de.fenvomex.auto.panorama.storage.repository.UserRepository
import io.reactivex.disposables.CompositeDisposable
import net.vallavan.logger.logv

open class SettingsViewModel : ViewModel() {
    var repository = UserRepository()
    var user: User? = null
    private val disposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        repository.onCleared()
        disposable.dispose()
        logv("onCleared")
    }

    fun getThisUser(onComplete: (User?, Boolean?) -> Unit) {
        // The returned user is stored even when it is null, before being forwarded with the error
        // flag.
        repository.getThisUser { newUser, error ->
            user = newUser
            onComplete(newUser, error)
        }
    }

    fun toggleThisUserOption(enable: Boolean, onComplete: (Boolean?, Boolean?) -> Unit) {
        repository.toggleOptionThisUser(enable) { success, error ->
            onComplete(success, error)
        }
    }

}
