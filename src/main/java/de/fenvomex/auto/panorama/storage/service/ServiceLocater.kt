/*
 * Contract for looking up background executors and a repository by its type.
 */
package de.fenvomex.auto.panorama.storage.service

import de.fenvomex.auto.panorama.storage.repository.MobileRepository
import java.util.concurrent.Executor

interface ServiceLocater {
    val networkExecutor: Executor
    val diskIOExecutor: Executor
    fun getRepository(type: MobileRepository.Type): MobileRepository
}
