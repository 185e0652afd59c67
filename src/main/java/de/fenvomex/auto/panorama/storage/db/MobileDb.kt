/*
 * Builds the Room database file mobile.db, which holds the inventory ads, and exposes its AdsDao.
 */
package de.fenvomex.auto.panorama.storage.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import de.fenvomex.auto.panorama.models.inventory.Ads

@Database(entities = [Ads::class], version = 67)
abstract class MobileDb : RoomDatabase() {
    abstract fun adsDB(): AdsDao

    companion object {
        fun create(context: Context): MobileDb {
            val databaseBuilder = Room.databaseBuilder(context, MobileDb::class.java, "mobile.db")
            // When no migration path leads from the stored version to 67, Room drops and recreates
            // the tables, and all cached ads are lost.
            return databaseBuilder
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }
}
