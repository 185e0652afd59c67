/*
 * Room queries over the inventory table, split by the linking flag. Rows with linking = 0 come
 * back in several orderings as observable LiveData. The plain List methods run synchronously on
 * the calling thread, which Room rejects on the main thread by default.
 */
package de.fenvomex.auto.panorama.storage.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import de.fenvomex.auto.panorama.models.inventory.Ads

@Dao
interface AdsDao {
    @Query("SELECT * from inventory WHERE link = :key")
    fun getAdsWithKey(key: String): Ads

    /**
     * LiveData queries emit again whenever the inventory table changes, and Room runs them off the
     * main thread itself.
     */
    @Query("SELECT * from inventory WHERE linking = 0 ORDER BY uploadTime DESC")
    fun getAllUnlinkingAdsByDateDesc(): LiveData<List<Ads>>

    @Query("SELECT * from inventory WHERE linking = 0 ORDER BY link DESC")
    fun getAllUnlinkingAdsDesc(): LiveData<List<Ads>>

    @Query("SELECT * from inventory WHERE linking = 0 ORDER BY uploadTime ASC")
    fun getAllUnlinkingAdsByDate(): LiveData<List<Ads>>

    @Query("SELECT * from inventory WHERE linking = 0 ORDER BY link ASC")
    fun getAllUnlinkingAdsAsLiveData(): LiveData<List<Ads>>

    @Query("SELECT * from inventory WHERE linking = 1 ORDER BY link ASC")
    fun getAllLinkingAdsAsLiveData(): LiveData<List<Ads>>

    @Query("SELECT * from inventory WHERE linking = 1")
    fun getAllLinkingAds(): List<Ads>

    @Query("SELECT * from inventory WHERE linking = 0")
    fun getAllUnlinkingAds(): List<Ads>

    /**
     * Each column is compared with = against the whole query, so partial text finds nothing;
     * matches come back ordered by link ascending.
     */
    @Query("SELECT * from inventory WHERE link = :query OR price = :query OR omniVariantName = :query OR omniModelName = :query OR omniMakeName = :query OR omniModelVersion = :query OR omniVariantModelYear = :query OR omniBorrowedImage = :query ORDER BY link ASC")
    fun search(query:String): LiveData<List<Ads>>

    /**
     * With REPLACE, an existing row that has the same primary key is removed and the new row is
     * written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg ads: Ads)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAds(ads: List<Ads>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(ads: Ads)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(ads: List<Ads>)

    @Delete
    fun deleteAds(ads: Ads)

}
