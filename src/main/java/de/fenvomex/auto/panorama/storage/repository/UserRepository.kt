/*
 * Runs RequestProvider user calls on the io scheduler, delivers their results on the main thread
 * and reports each one through a two-argument callback. All subscriptions share one
 * CompositeDisposable, so onCleared cancels any call still pending. Once it is disposed, any
 * subscription added later is disposed at once and never calls back. The second callback argument
 * is true on every error path and false on success in getThisUser and deleteLogo, but
 * toggleOptionThisUser passes true in both cases.
 */
package de.fenvomex.auto.panorama.storage.repository

import androidx.lifecycle.MutableLiveData
import de.fenvomex.auto.panorama.models.upload.User
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.util.Clearable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Repository for requests about the logged-in user.
 */
class UserRepository() : Clearable {
    private val subscription = CompositeDisposable()


    override fun onCleared() {
        if (!subscription.isDisposed) {
            subscription.dispose()
        }
    }

    fun getThisUser( onComplete: (User?, Boolean?) -> Unit) {

        val networkState = MutableLiveData<NetworkState>().apply { value = NetworkState.LOADING }

        RequestProvider.getThisUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                onComplete(data,false)
                networkState.postValue(NetworkState.LOADED)
                return@subscribe
            }, { throwable ->
                networkState.value = NetworkState.error(throwable.message)
                // On failure the caller gets a null user together with true.
                onComplete(null,true)
                return@subscribe
            })
            .addTo(subscription)
    }

    fun toggleOptionThisUser(enable:Boolean, onComplete: (Boolean?, Boolean?) -> Unit) {

        RequestProvider.toggleOptionThisUser(enable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                val freeImage = data?.freeImage == true
                // A null response or a null freeImage counts as false, and that value is written
                // to AppConfiguration before the caller is told.
                AppConfiguration.useBackgroundFree = freeImage
                onComplete(freeImage,true)
                return@subscribe
            }, { throwable ->
                onComplete(null,true)
                return@subscribe
            })
            .addTo(subscription)
    }
    fun deleteLogo(id:String, onComplete: (Boolean?, Boolean?) -> Unit) {

        val networkState = MutableLiveData<NetworkState>().apply { value = NetworkState.LOADING }

        RequestProvider.deleteThisUserLogo(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                if(data.isSuccessful){
                    // A response whose isSuccessful is false still arrives here and yields (false,
                    // false); only a thrown error yields (false, true).
                    onComplete(true,false)
                }else{
                    onComplete(false,false)
                }
                networkState.postValue(NetworkState.LOADED)
                return@subscribe
            }, { throwable ->
                networkState.value = NetworkState.error(throwable.message)
                onComplete(false,true)
                return@subscribe
            })
            .addTo(subscription)
    }
}
