/*
 * Gives out executors and repository instances, resolving AppExecutors and MobileDb from Koin
 * lazily. Each getRepository call builds a new repository for the requested type.
 */
package de.fenvomex.auto.panorama.storage.service

import de.fenvomex.auto.panorama.AppExecutors
import de.fenvomex.auto.panorama.storage.db.MobileDb
import de.fenvomex.auto.panorama.storage.repository.MobileRepository
import de.fenvomex.auto.panorama.storage.repository.inventory.AdsRepository
import de.fenvomex.auto.panorama.storage.repository.inventory.LinkingAdsRepository
import net.vallavan.logger.Logger
import org.koin.core.context.GlobalContext
import java.util.concurrent.Executor

open class DefaultServiceLocater : ServiceLocater {

    val executors: AppExecutors by lazy { GlobalContext.get().koin.get<AppExecutors>() }

    /**
     * Fetched from AppExecutors on every read rather than cached.
     */
    override val networkExecutor: Executor
        get() = executors.networkIO()
    override val diskIOExecutor: Executor
        get() = executors.diskIO()

    val db: MobileDb by lazy { GlobalContext.get().koin.get<MobileDb>() }

    override fun getRepository(type: MobileRepository.Type): MobileRepository {
        Logger.e(type.name)
        // For ADS only, an empty transaction is queued on the disk executor. It runs
        // asynchronously, so the repository is returned without waiting for it.
        if (type == MobileRepository.Type.ADS)
            diskIOExecutor.execute {
                db.runInTransaction {
                }
            }
        // The when covers every Type value, and each call returns a new instance.
        return when (type) {
            MobileRepository.Type.ADS -> AdsRepository()
            MobileRepository.Type.LINKING_ADS -> LinkingAdsRepository()
        }
    }

}
