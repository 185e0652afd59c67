// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves: asks for
// runtime permissions through the activity and emits the answers. Permissions already granted
// (on a device, or under Robolectric through ShadowApplication.grantPermissions) are answered at once.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    /**
     * Requests [permissions] and emits one combined Permission: granted when all are granted;
     * shouldShowRequestPermissionRationale when one denied permission may still be asked again.
     */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val names = permissions.toList()
        if (names.isEmpty()) {
            emitter.onError(IllegalArgumentException("requestEachCombined needs at least one permission"))
            return@create
        }
        val request = Runnable {
            if (names.all(::isGranted)) {
                emitter.onNext(Permission(names.joinToString(", "), true, false))
                emitter.onComplete()
                return@Runnable
            }
            try {
                fragment().request(names.toTypedArray()) { result ->
                    val denied = names.filter { result[it] != true && !isGranted(it) }
                    val rationale = denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
                    if (!emitter.isDisposed) {
                        emitter.onNext(Permission(names.joinToString(", "), denied.isEmpty(), rationale))
                        emitter.onComplete()
                    }
                }
            } catch (e: IllegalStateException) {
                emitter.tryOnError(e)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) request.run()
        else Handler(Looper.getMainLooper()).post(request)
    }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun fragment(): RxPermissionsFragment {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(FRAGMENT_TAG) as? RxPermissionsFragment)?.let { return it }
        return RxPermissionsFragment().also { manager.beginTransaction().add(it, FRAGMENT_TAG).commitNow() }
    }

    private companion object {
        const val FRAGMENT_TAG = "RxPermissions"
    }
}
