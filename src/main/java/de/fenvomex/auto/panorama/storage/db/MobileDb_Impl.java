/*
 * Room database implementation backing a single `Ads` table. The open-helper delegate creates the
 * table, checks the live table against the expected column list, and drops it on destructive
 * migration, passing each event on to any registered callbacks. On open it stores the database and
 * starts the invalidation tracker, which watches only `Ads`. clearAllTables empties that table off
 * the main thread and then compacts the file. The DAO is built on the first adsDB call and then
 * shared.
 */
package de.fenvomex.auto.panorama.storage.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MobileDb_Impl extends MobileDb {
  /**
   * Kept volatile so the double-checked locking in adsDB publishes a fully constructed DAO to
   * other threads.
   */
  private volatile AdsDao adsDao;

  /**
   * RoomOpenHelper drives the delegate below: createAllTables for a new file, migrations or
   * dropAllTables on a version change, then onValidateSchema and onOpen.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 67. The two hashes at the end of this call are the identity hash and the
    // legacy hash that Room compares with the stored schema when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(67) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column list, NOT NULL flags and primary key here must stay identical to the
        // TableInfo built in onValidateSchema, or every open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Ads` (`adId` TEXT NOT NULL, `title` TEXT, `creationDate` TEXT, `mileage` TEXT, `firstRegistration` TEXT, `price` TEXT, `internalNumber` TEXT, `image` TEXT, `token` TEXT, `isLinkingCar` INTEGER NOT NULL, `uploadProgressIn` INTEGER NOT NULL, `uploadProgressEx` INTEGER NOT NULL, `processingProgressEx` INTEGER NOT NULL, `idInterior` TEXT, `interiorLocalImagePath` TEXT, `interiorLocalThumbPath` TEXT, `interiorExportFileMediaUrl` TEXT, `interiorThumbnailUrl` TEXT, `interiorImageUrl` TEXT, `idExterior` TEXT, `exteriorLocalVideoPath` TEXT, `exteriorExportFileMediaUrl` TEXT, `exteriorThumbnailUrl` TEXT, `frameFolder` TEXT, `stateUploadVideo` TEXT, `useFreeImageCollection` INTEGER NOT NULL, `isUploadingExterior` INTEGER NOT NULL, `isUploadingInterior` INTEGER NOT NULL, `isProcessingExterior` INTEGER NOT NULL, `firstFrameThumbnail` TEXT, `pageNumber` INTEGER, `pageSize` INTEGER, `totalResults` INTEGER, PRIMARY KEY(`adId`))");
        // Row 42 of the master table holds the identity hash; INSERT OR REPLACE keeps exactly one
        // such row however often this runs, and its value must match the first hash passed to
        // RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c34efd06a095315778420c1a788facd7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration, so all stored ads are lost before the table is
        // recreated.
        _db.execSQL("DROP TABLE IF EXISTS `Ads`");
        // mCallbacks is null when no callbacks were registered, hence the guard; an indexed loop
        // visits them in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Fires only for a freshly created file, after createAllTables has built the schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and the invalidation tracker are set up before user callbacks run, so a
        // callback can already query through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS content-sync triggers are dropped before any migration changes the schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to rebuild after migrating, as there are no FTS tables or views.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of `Ads`, sized for its 33 columns; Column arguments are name, affinity,
        // not-null flag, primary-key position (1 only for adId, the sole key column) and default
        // value (none).
        final HashMap<String, TableInfo.Column> _columnsAds = new HashMap<String, TableInfo.Column>(33);
        _columnsAds.put("adId", new TableInfo.Column("adId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("creationDate", new TableInfo.Column("creationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("mileage", new TableInfo.Column("mileage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("firstRegistration", new TableInfo.Column("firstRegistration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("internalNumber", new TableInfo.Column("internalNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("isLinkingCar", new TableInfo.Column("isLinkingCar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("uploadProgressIn", new TableInfo.Column("uploadProgressIn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("uploadProgressEx", new TableInfo.Column("uploadProgressEx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("processingProgressEx", new TableInfo.Column("processingProgressEx", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("idInterior", new TableInfo.Column("idInterior", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("interiorLocalImagePath", new TableInfo.Column("interiorLocalImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("interiorLocalThumbPath", new TableInfo.Column("interiorLocalThumbPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("interiorExportFileMediaUrl", new TableInfo.Column("interiorExportFileMediaUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("interiorThumbnailUrl", new TableInfo.Column("interiorThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("interiorImageUrl", new TableInfo.Column("interiorImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("idExterior", new TableInfo.Column("idExterior", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("exteriorLocalVideoPath", new TableInfo.Column("exteriorLocalVideoPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("exteriorExportFileMediaUrl", new TableInfo.Column("exteriorExportFileMediaUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("exteriorThumbnailUrl", new TableInfo.Column("exteriorThumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("frameFolder", new TableInfo.Column("frameFolder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("stateUploadVideo", new TableInfo.Column("stateUploadVideo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("useFreeImageCollection", new TableInfo.Column("useFreeImageCollection", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("isUploadingExterior", new TableInfo.Column("isUploadingExterior", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("isUploadingInterior", new TableInfo.Column("isUploadingInterior", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("isProcessingExterior", new TableInfo.Column("isProcessingExterior", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("firstFrameThumbnail", new TableInfo.Column("firstFrameThumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("pageNumber", new TableInfo.Column("pageNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("pageSize", new TableInfo.Column("pageSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("totalResults", new TableInfo.Column("totalResults", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, so the table on disk must also have no foreign keys and no indices
        // to count as equal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAds = new TableInfo("Ads", _columnsAds, _foreignKeysAds, _indicesAds);
        // Reads the real column, key and index layout of `Ads` from the open database for
        // comparison.
        final TableInfo _existingAds = TableInfo.read(_db, "Ads");
        if (! _infoAds.equals(_existingAds)) {
          // A failed result carries both layouts in its message, and Room reports it as an error
          // when opening.
          return new RoomOpenHelper.ValidationResult(false, "Ads(de.fenvomex.auto.panorama.models.inventory.Ads).\n"
                  + " Expected:\n" + _infoAds + "\n"
                  + " Found:\n" + _existingAds);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c34efd06a095315778420c1a788facd7", "9e249ce2232e1a5e9265a65c2472ee75");
    // The file name comes from the Room configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the configuration decides which SQLite helper actually opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so invalidation covers `Ads` alone; observers of
    // queries on it are notified after writes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Ads");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction so that it commits as a single unit.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Ads`");
      super.setTransactionSuccessful();
    } finally {
      // Cleanup runs even if the delete throws: the transaction is ended first, then a full WAL
      // checkpoint copies the log into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it is skipped when the caller is still in
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lists the type converters AdsDao_Impl declares as required, so Room can check at build time
   * that they were supplied.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AdsDao.class, AdsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are needed.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are contributed here.
    return Arrays.asList();
  }

  /**
   * A lock-free first check keeps later calls cheap; the second check under the lock stops two
   * threads from each building a DAO.
   */
  @Override
  public AdsDao adsDB() {
    if (adsDao != null) {
      return adsDao;
    } else {
      synchronized(this) {
        if(adsDao == null) {
          adsDao = new AdsDao_Impl(this);
        }
        return adsDao;
      }
    }
  }
}
