/*
 * Koin module that creates a new RxPermissions on every request, built on the AppCompatActivity
 * that the graph resolves.
 */
package de.fenvomex.auto.panorama.koin.modules

import androidx.appcompat.app.AppCompatActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import org.koin.dsl.module

// Permission
val permissionModule = module {
    factory { RxPermissions(get<AppCompatActivity>()) }
}
