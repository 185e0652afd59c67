/*
 * Holds three reassignable OkHttp interceptors for debug tools, each starting as EmptyInterceptor,
 * together with Flipper and Stetho init hooks that take the Application.
 */
package de.fenvomex.auto.panorama.debug

import android.app.Application

import com.symevel.android.core.services.network.interceptors.EmptyInterceptor

import okhttp3.Interceptor

/**
 * this is initDebugTools related code
 */
object BuildConfigRuntime {
    /**
     * optional debug tools
     */
    var flipperInterceptor: Interceptor = EmptyInterceptor()
    var stethoInterceptor: Interceptor = EmptyInterceptor()
    var okLogInterceptor: Interceptor = EmptyInterceptor()

    fun initFlipper(context: Application) {

    }

    fun initStetho(context: Application) {

    }
}
