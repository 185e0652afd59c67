/*
 * Generic CRUD contract whose results come through callbacks. Upsert and update take Ads, while
 * insert, delete and reads use T.
 */
package de.fenvomex.auto.panorama.storage.util

import de.fenvomex.auto.panorama.models.inventory.Ads

interface Repository<T> {

    fun upsert(item: Ads)
    fun upsert(item: List<Ads>)

    fun all(result: (List<Ads>) -> Unit)

    fun insert(item: List<T>)
    fun insert(item: T)

    fun update(item: Ads)
    fun update(item: List<Ads>)

    fun delete(item: T)

    fun readById(id: String, result: (T) -> Unit)
    /**
     * The callback's nullable parameter lets an absent id be reported as null instead of failing.
     */
    fun readByIdIfExist(id: String, result: (T?) -> Unit)
}
