/*
 * Declares a Koin module of singletons: the MobileDb built from the Android application, one
 * AppExecutors, and two repositories that DefaultServiceLocater looks up by MobileRepository type.
 */
package de.fenvomex.auto.panorama.koin.modules

import de.fenvomex.auto.panorama.AppExecutors
import de.fenvomex.auto.panorama.storage.db.MobileDb
import de.fenvomex.auto.panorama.storage.repository.MobileRepository
import de.fenvomex.auto.panorama.storage.service.DefaultServiceLocater
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Database
 */
val dbModule = module {

    // SINGLETON DB
    single { MobileDb.create(androidApplication()) }

    // EXECUTOR
    single { AppExecutors() }

    // SERVICE LOCATER
    single(named("ADS")) { DefaultServiceLocater().getRepository(MobileRepository.Type.ADS) }
    // Each repository comes from its own DefaultServiceLocater instance. Consumers must ask for it
    // with the matching named qualifier.
    single(named("LINKING_ADS")) { DefaultServiceLocater().getRepository(MobileRepository.Type.LINKING_ADS) }
}
