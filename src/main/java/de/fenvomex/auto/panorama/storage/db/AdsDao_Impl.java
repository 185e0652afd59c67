/*
 * Stores Ads records in the Ads table of a Room database and reads them back. The constructor
 * builds three statement adapters: insert-or-replace, delete by adId, and update-or-replace by
 * adId. Each turns one Ads into bound parameters, and each write method wraps one adapter call in
 * its own transaction. Read methods select rows by the isLinkingCar flag, a text search or a key.
 * They rebuild each row column by column into an Ads, folding pageNumber, pageSize and
 * totalResults into a nested Page. Observable reads hand a reusable query to the invalidation
 * tracker, which re-runs it when the ads table changes; blocking reads run once and release their
 * query.
 */
package de.fenvomex.auto.panorama.storage.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.fenvomex.auto.panorama.models.inventory.Ads;
import de.fenvomex.auto.panorama.models.inventory.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements AdsDao over one RoomDatabase. Its only state is the database handle and the three
 * write adapters, all fixed at construction, so one instance can serve any number of calls without
 * carrying row data between them.
 */
public final class AdsDao_Impl implements AdsDao {
  /**
   * Database handle used by every method. It opens the write transactions, runs each query and
   * supplies the invalidation tracker behind the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Ads rows with INSERT OR REPLACE. Both insert overloads share it, so any change to
   * its SQL or bind order affects both.
   */
  private final EntityInsertionAdapter<Ads> __insertionAdapterOfAds;

  /**
   * Removes rows by matching adId. Only the key is bound, so every other field of the passed Ads
   * is ignored, even if it no longer matches what is stored.
   */
  private final EntityDeletionOrUpdateAdapter<Ads> __deletionAdapterOfAds;

  /**
   * Rewrites every column of the row whose adId equals the object's adId. Both update overloads
   * use it, the list form once per element.
   */
  private final EntityDeletionOrUpdateAdapter<Ads> __updateAdapterOfAds;

  /**
   * Builds the three adapters once, each tied to the given database. The SQL text of each adapter
   * comes from its createQuery, and its bind maps an Ads onto that SQL's placeholders.
   */
  public AdsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous insertion adapter. bind runs once for every Ads written and must fill all 33
    // placeholders each time.
    this.__insertionAdapterOfAds = new EntityInsertionAdapter<Ads>(__db) {
      @Override
      public String createQuery() {
        // Lists 33 columns and 33 placeholders. bind below must put the nth column's value into
        // placeholder n, so adding a column means changing this list, both bind bodies and every
        // row reader together. OR REPLACE makes SQLite delete any existing row that clashes with
        // the new one on a uniqueness constraint, then insert the new row. An insert can therefore
        // overwrite a stored row instead of failing.
        return "INSERT OR REPLACE INTO `Ads` (`adId`,`title`,`creationDate`,`mileage`,`firstRegistration`,`price`,`internalNumber`,`image`,`token`,`isLinkingCar`,`uploadProgressIn`,`uploadProgressEx`,`processingProgressEx`,`idInterior`,`interiorLocalImagePath`,`interiorLocalThumbPath`,`interiorExportFileMediaUrl`,`interiorThumbnailUrl`,`interiorImageUrl`,`idExterior`,`exteriorLocalVideoPath`,`exteriorExportFileMediaUrl`,`exteriorThumbnailUrl`,`frameFolder`,`stateUploadVideo`,`useFreeImageCollection`,`isUploadingExterior`,`isUploadingInterior`,`isProcessingExterior`,`firstFrameThumbnail`,`pageNumber`,`pageSize`,`totalResults`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ads value) {
        // adId takes position 1 because it is the first name in the column list. The same position
        // is used for the key in the update adapter's SET clause.
        if (value.getAdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAdId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // creationDate is written as a string. The date-ordered queries later compare these stored
        // values as text.
        if (value.getCreationDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreationDate());
        }
        // mileage, firstRegistration and price are also bound as strings, not numbers. They are
        // stored exactly as the Ads holds them, and any SQL comparison on them would be textual,
        // where '900' sorts after '1000'.
        if (value.getMileage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMileage());
        }
        if (value.getFirstRegistration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstRegistration());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrice());
        }
        if (value.getInternalNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInternalNumber());
        }
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
        if (value.getToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getToken());
        }
        // Booleans become integers, true as 1 and false as 0. The readers turn any non-zero value
        // back into true, and the list queries filter on isLinkingCar = 0 or = 1.
        final int _tmp;
        _tmp = value.isLinkingCar() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        // The three progress values are primitive ints, so they are bound directly with no null
        // branch. bindLong widens each one to long.
        stmt.bindLong(11, value.getUploadProgressIn());
        stmt.bindLong(12, value.getUploadProgressEx());
        stmt.bindLong(13, value.getProcessingProgressEx());
        // Positions 14 to 19 hold the interior fields and 20 to 23 the exterior ones. Each is
        // nullable text, bound as a string or as NULL.
        if (value.getIdInterior() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getIdInterior());
        }
        if (value.getInteriorLocalImagePath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getInteriorLocalImagePath());
        }
        if (value.getInteriorLocalThumbPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getInteriorLocalThumbPath());
        }
        if (value.getInteriorExportFileMediaUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getInteriorExportFileMediaUrl());
        }
        if (value.getInteriorThumbnailUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getInteriorThumbnailUrl());
        }
        if (value.getInteriorImageUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getInteriorImageUrl());
        }
        if (value.getIdExterior() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIdExterior());
        }
        if (value.getExteriorLocalVideoPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExteriorLocalVideoPath());
        }
        if (value.getExteriorExportFileMediaUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExteriorExportFileMediaUrl());
        }
        if (value.getExteriorThumbnailUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getExteriorThumbnailUrl());
        }
        if (value.getFrameFolder() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFrameFolder());
        }
        if (value.getStateUploadVideo() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getStateUploadVideo());
        }
        // The remaining four flags use the same 1/0 encoding, in positions 26 to 29.
        final int _tmp_1;
        _tmp_1 = value.getUseFreeImageCollection() ? 1 : 0;
        stmt.bindLong(26, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isUploadingExterior() ? 1 : 0;
        stmt.bindLong(27, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isUploadingInterior() ? 1 : 0;
        stmt.bindLong(28, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isProcessingExterior() ? 1 : 0;
        stmt.bindLong(29, _tmp_4);
        // Position 30 is the last value taken directly from Ads. The final three positions come
        // from its nested Page.
        if (value.getFirstFrameThumbnail() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getFirstFrameThumbnail());
        }
        // Flattens the nested Page into the last three columns. Example: a Page of (2, 20, null)
        // binds 2, 20 and NULL to positions 31, 32 and 33. An Ads with no Page goes to the else
        // branch and binds three NULLs.
        final Page _tmpMetaData = value.getMetaData();
        if (_tmpMetaData != null) {
          // Each Page field is compared with null before being passed to bindLong, so a missing
          // page number binds NULL instead of failing on unboxing.
          if (_tmpMetaData.getPageNumber() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindLong(31, _tmpMetaData.getPageNumber());
          }
          if (_tmpMetaData.getPageSize() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindLong(32, _tmpMetaData.getPageSize());
          }
          if (_tmpMetaData.getTotalResults() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindLong(33, _tmpMetaData.getTotalResults());
          }
        } else {
          // A null Page and a Page whose three fields are all null both leave three NULL columns.
          // The readers rebuild both cases as a null Page, so the difference is lost in storage.
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
        }
      }
    };
    // The delete adapter uses the same database. Its bind needs only adId, so an Ads carrying
    // stale values in other fields still deletes the row with its key.
    this.__deletionAdapterOfAds = new EntityDeletionOrUpdateAdapter<Ads>(__db) {
      @Override
      public String createQuery() {
        // Matches on adId alone. With OR-less DELETE there is no conflict handling to consider;
        // the statement either removes matching rows or none.
        return "DELETE FROM `Ads` WHERE `adId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ads value) {
        // A null adId binds NULL. In SQL, adId = NULL is never true, so such a delete removes
        // nothing rather than failing.
        if (value.getAdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAdId());
        }
      }
    };
    // The update adapter repeats the insert adapter's mapping for 33 columns and adds one more
    // parameter for the WHERE key.
    this.__updateAdapterOfAds = new EntityDeletionOrUpdateAdapter<Ads>(__db) {
      @Override
      public String createQuery() {
        // Sets all 33 columns, including adId itself, and picks the row through a 34th
        // placeholder. Both placeholders receive the object's current adId, so an update never
        // moves a row to a new key. An object whose adId is not stored updates nothing. OR REPLACE
        // means that if the new values clash with another row on a uniqueness constraint, SQLite
        // deletes that row instead of aborting.
        return "UPDATE OR REPLACE `Ads` SET `adId` = ?,`title` = ?,`creationDate` = ?,`mileage` = ?,`firstRegistration` = ?,`price` = ?,`internalNumber` = ?,`image` = ?,`token` = ?,`isLinkingCar` = ?,`uploadProgressIn` = ?,`uploadProgressEx` = ?,`processingProgressEx` = ?,`idInterior` = ?,`interiorLocalImagePath` = ?,`interiorLocalThumbPath` = ?,`interiorExportFileMediaUrl` = ?,`interiorThumbnailUrl` = ?,`interiorImageUrl` = ?,`idExterior` = ?,`exteriorLocalVideoPath` = ?,`exteriorExportFileMediaUrl` = ?,`exteriorThumbnailUrl` = ?,`frameFolder` = ?,`stateUploadVideo` = ?,`useFreeImageCollection` = ?,`isUploadingExterior` = ?,`isUploadingInterior` = ?,`isProcessingExterior` = ?,`firstFrameThumbnail` = ?,`pageNumber` = ?,`pageSize` = ?,`totalResults` = ? WHERE `adId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ads value) {
        // Positions 1 to 33 are bound exactly as in the insert adapter. A change to one bind body
        // must be mirrored in the other, or inserted and updated rows would disagree.
        if (value.getAdId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAdId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCreationDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreationDate());
        }
        if (value.getMileage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMileage());
        }
        if (value.getFirstRegistration() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstRegistration());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrice());
        }
        if (value.getInternalNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInternalNumber());
        }
        if (value.getImage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImage());
        }
        if (value.getToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getToken());
        }
        // Position 10 and positions 26 to 29 use the same 1/0 encoding as the insert. Updated rows
        // therefore stay visible to the isLinkingCar = 0 and = 1 filters in the same way as
        // inserted ones.
        final int _tmp;
        _tmp = value.isLinkingCar() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        stmt.bindLong(11, value.getUploadProgressIn());
        stmt.bindLong(12, value.getUploadProgressEx());
        stmt.bindLong(13, value.getProcessingProgressEx());
        if (value.getIdInterior() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getIdInterior());
        }
        if (value.getInteriorLocalImagePath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getInteriorLocalImagePath());
        }
        if (value.getInteriorLocalThumbPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getInteriorLocalThumbPath());
        }
        if (value.getInteriorExportFileMediaUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getInteriorExportFileMediaUrl());
        }
        if (value.getInteriorThumbnailUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getInteriorThumbnailUrl());
        }
        if (value.getInteriorImageUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getInteriorImageUrl());
        }
        if (value.getIdExterior() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIdExterior());
        }
        if (value.getExteriorLocalVideoPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExteriorLocalVideoPath());
        }
        if (value.getExteriorExportFileMediaUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExteriorExportFileMediaUrl());
        }
        if (value.getExteriorThumbnailUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getExteriorThumbnailUrl());
        }
        if (value.getFrameFolder() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFrameFolder());
        }
        if (value.getStateUploadVideo() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getStateUploadVideo());
        }
        final int _tmp_1;
        _tmp_1 = value.getUseFreeImageCollection() ? 1 : 0;
        stmt.bindLong(26, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isUploadingExterior() ? 1 : 0;
        stmt.bindLong(27, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isUploadingInterior() ? 1 : 0;
        stmt.bindLong(28, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isProcessingExterior() ? 1 : 0;
        stmt.bindLong(29, _tmp_4);
        if (value.getFirstFrameThumbnail() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getFirstFrameThumbnail());
        }
        // Page flattening matches the insert. Passing an Ads without a Page writes NULL into all
        // three page columns, which clears any page data stored for that row.
        final Page _tmpMetaData = value.getMetaData();
        if (_tmpMetaData != null) {
          if (_tmpMetaData.getPageNumber() == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindLong(31, _tmpMetaData.getPageNumber());
          }
          if (_tmpMetaData.getPageSize() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindLong(32, _tmpMetaData.getPageSize());
          }
          if (_tmpMetaData.getTotalResults() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindLong(33, _tmpMetaData.getTotalResults());
          }
        } else {
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
        }
        // Position 34 feeds the WHERE clause. A null adId binds NULL there and, as with delete,
        // matches no row.
        if (value.getAdId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getAdId());
        }
      }
    };
  }

  /**
   * Inserts or replaces every given Ads inside one transaction. Either all rows are written, or,
   * if any bind or statement throws, none are. Calling it with no arguments commits an empty
   * transaction.
   */
  @Override
  public void insert(final Ads... ads) {
    // Room's check that this blocking call is not made from inside a suspending transaction. It
    // runs before the transaction opens, so a failed check leaves no transaction behind.
    __db.assertNotSuspendingTransaction();
    // Wrapping the adapter in a transaction makes a multi-element insert atomic. A failure on a
    // later element also undoes the earlier ones.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAds.insert(ads);
      // This line is reached only if insert returned normally. endTransaction then commits;
      // without this flag, endTransaction rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction must run even when an exception escapes, or the database would be left
      // inside an open transaction. The finally block guarantees that it runs.
      __db.endTransaction();
    }
  }

  /**
   * List form of insert, with the same adapter and the same all-or-nothing transaction. An empty
   * list writes nothing and commits.
   */
  @Override
  public void insertAds(final List<Ads> ads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are written in list order, one statement execution per element. With OR REPLACE and a
      // unique adId, two elements sharing adId 'A1' with titles 'X' then 'Y' leave a single row
      // titled 'Y'.
      __insertionAdapterOfAds.insert(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose adId equals ads.getAdId(), inside its own transaction. Deleting an Ads
   * that is not stored changes no row.
   */
  @Override
  public void deleteAds(final Ads ads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and executes the delete once. The affected-row count it returns is discarded,
      // so callers cannot tell whether a row existed.
      __deletionAdapterOfAds.handle(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each element by its own adId inside one transaction, so a failure part way through
   * leaves every row as it was.
   */
  @Override
  public void update(final List<Ads> ads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the total number of changed rows, which this method drops.
      __updateAdapterOfAds.handleMultiple(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-object update in its own transaction. As in the list form, a row changes only when the
   * object's adId is already stored.
   */
  @Override
  public void update(final Ads ads) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An update that matches no row is not an error; the transaction still commits with nothing
      // changed.
      __updateAdapterOfAds.handle(ads);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an observable list of ads with isLinkingCar = 0 whose title or adId contains query
   * anywhere. The pattern is built in SQL as '%' || query || '%', so query 'golf' gives '%golf%'.
   * SQLite's LIKE ignores ASCII case by default, and a % or _ inside query keeps its wildcard
   * meaning. An empty query gives '%%', which matches every row with a non-null title or adId. A
   * null query makes the whole pattern NULL, so no row matches.
   */
  @Override
  public LiveData<List<Ads>> search(final String query) {
    // The parentheses group the two LIKE tests, so isLinkingCar = 0 applies to both. Without them,
    // a linking ad whose adId matched would also be returned.
    final String _sql = "SELECT * FROM ads WHERE isLinkingCar = 0 AND (title LIKE '%' || ? || '%' OR adId LIKE '%' || ? || '%')";
    // Acquires a pooled query with room for 2 arguments. The callable below keeps this one object
    // and re-runs it, so the arguments are bound here, once, rather than inside call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same text is bound twice because the SQL has two placeholders: the first belongs to the
    // title test.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Index 2 is the placeholder inside the adId test.
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The tracker-backed LiveData watches the ads table. While it has active observers, it runs
    // call on a background executor, and runs it again whenever a write to that table is reported,
    // delivering each new list. The false argument means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ads"}, false, new Callable<List<Ads>>() {
      @Override
      public List<Ads> call() throws Exception {
        // Runs the prepared query. false asks for the cursor as it is rather than a copy, and null
        // means there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, not once per row. A missing
          // column throws here, before any row is read.
          final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
          final int _cursorIndexOfFirstRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "firstRegistration");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsLinkingCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkingCar");
          final int _cursorIndexOfUploadProgressIn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressIn");
          final int _cursorIndexOfUploadProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressEx");
          final int _cursorIndexOfProcessingProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "processingProgressEx");
          final int _cursorIndexOfIdInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idInterior");
          final int _cursorIndexOfInteriorLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalImagePath");
          final int _cursorIndexOfInteriorLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalThumbPath");
          final int _cursorIndexOfInteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorExportFileMediaUrl");
          final int _cursorIndexOfInteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorThumbnailUrl");
          final int _cursorIndexOfInteriorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorImageUrl");
          final int _cursorIndexOfIdExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idExterior");
          final int _cursorIndexOfExteriorLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorLocalVideoPath");
          final int _cursorIndexOfExteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorExportFileMediaUrl");
          final int _cursorIndexOfExteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorThumbnailUrl");
          final int _cursorIndexOfFrameFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "frameFolder");
          final int _cursorIndexOfStateUploadVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "stateUploadVideo");
          final int _cursorIndexOfUseFreeImageCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "useFreeImageCollection");
          final int _cursorIndexOfIsUploadingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingExterior");
          final int _cursorIndexOfIsUploadingInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingInterior");
          final int _cursorIndexOfIsProcessingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isProcessingExterior");
          final int _cursorIndexOfFirstFrameThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFrameThumbnail");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
          final int _cursorIndexOfTotalResults = CursorUtil.getColumnIndexOrThrow(_cursor, "totalResults");
          // The list is sized to the row count up front. An empty result yields an empty list,
          // never null.
          final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once, in the order
          // the SQL returned them.
          while (_cursor.moveToNext()) {
            final Ads _item;
            final String _tmpAdId;
            // Every text column is checked with isNull first, so SQL NULL maps to a Java null
            // field.
            if (_cursor.isNull(_cursorIndexOfAdId)) {
              _tmpAdId = null;
            } else {
              _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final String _tmpMileage;
            if (_cursor.isNull(_cursorIndexOfMileage)) {
              _tmpMileage = null;
            } else {
              _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
            }
            final String _tmpFirstRegistration;
            if (_cursor.isNull(_cursorIndexOfFirstRegistration)) {
              _tmpFirstRegistration = null;
            } else {
              _tmpFirstRegistration = _cursor.getString(_cursorIndexOfFirstRegistration);
            }
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpInternalNumber;
            if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
              _tmpInternalNumber = null;
            } else {
              _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpToken;
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            final boolean _tmpIsLinkingCar;
            final int _tmp;
            // Any non-zero stored value reads as true. Since the WHERE clause admits only 0 here,
            // every Ads from this search carries false.
            _tmp = _cursor.getInt(_cursorIndexOfIsLinkingCar);
            _tmpIsLinkingCar = _tmp != 0;
            // Progress columns are read with getInt and no null check, matching the primitive int
            // fields they fill.
            final int _tmpUploadProgressIn;
            _tmpUploadProgressIn = _cursor.getInt(_cursorIndexOfUploadProgressIn);
            final int _tmpUploadProgressEx;
            _tmpUploadProgressEx = _cursor.getInt(_cursorIndexOfUploadProgressEx);
            final int _tmpProcessingProgressEx;
            _tmpProcessingProgressEx = _cursor.getInt(_cursorIndexOfProcessingProgressEx);
            final String _tmpIdInterior;
            if (_cursor.isNull(_cursorIndexOfIdInterior)) {
              _tmpIdInterior = null;
            } else {
              _tmpIdInterior = _cursor.getString(_cursorIndexOfIdInterior);
            }
            final String _tmpInteriorLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalImagePath)) {
              _tmpInteriorLocalImagePath = null;
            } else {
              _tmpInteriorLocalImagePath = _cursor.getString(_cursorIndexOfInteriorLocalImagePath);
            }
            final String _tmpInteriorLocalThumbPath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalThumbPath)) {
              _tmpInteriorLocalThumbPath = null;
            } else {
              _tmpInteriorLocalThumbPath = _cursor.getString(_cursorIndexOfInteriorLocalThumbPath);
            }
            final String _tmpInteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorExportFileMediaUrl)) {
              _tmpInteriorExportFileMediaUrl = null;
            } else {
              _tmpInteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfInteriorExportFileMediaUrl);
            }
            final String _tmpInteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorThumbnailUrl)) {
              _tmpInteriorThumbnailUrl = null;
            } else {
              _tmpInteriorThumbnailUrl = _cursor.getString(_cursorIndexOfInteriorThumbnailUrl);
            }
            final String _tmpInteriorImageUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorImageUrl)) {
              _tmpInteriorImageUrl = null;
            } else {
              _tmpInteriorImageUrl = _cursor.getString(_cursorIndexOfInteriorImageUrl);
            }
            final String _tmpIdExterior;
            if (_cursor.isNull(_cursorIndexOfIdExterior)) {
              _tmpIdExterior = null;
            } else {
              _tmpIdExterior = _cursor.getString(_cursorIndexOfIdExterior);
            }
            final String _tmpExteriorLocalVideoPath;
            if (_cursor.isNull(_cursorIndexOfExteriorLocalVideoPath)) {
              _tmpExteriorLocalVideoPath = null;
            } else {
              _tmpExteriorLocalVideoPath = _cursor.getString(_cursorIndexOfExteriorLocalVideoPath);
            }
            final String _tmpExteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorExportFileMediaUrl)) {
              _tmpExteriorExportFileMediaUrl = null;
            } else {
              _tmpExteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfExteriorExportFileMediaUrl);
            }
            final String _tmpExteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorThumbnailUrl)) {
              _tmpExteriorThumbnailUrl = null;
            } else {
              _tmpExteriorThumbnailUrl = _cursor.getString(_cursorIndexOfExteriorThumbnailUrl);
            }
            final String _tmpFrameFolder;
            if (_cursor.isNull(_cursorIndexOfFrameFolder)) {
              _tmpFrameFolder = null;
            } else {
              _tmpFrameFolder = _cursor.getString(_cursorIndexOfFrameFolder);
            }
            final String _tmpStateUploadVideo;
            if (_cursor.isNull(_cursorIndexOfStateUploadVideo)) {
              _tmpStateUploadVideo = null;
            } else {
              _tmpStateUploadVideo = _cursor.getString(_cursorIndexOfStateUploadVideo);
            }
            // The other four flags decode the same way; for example, a stored 0 in
            // useFreeImageCollection gives false.
            final boolean _tmpUseFreeImageCollection;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUseFreeImageCollection);
            _tmpUseFreeImageCollection = _tmp_1 != 0;
            final boolean _tmpIsUploadingExterior;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploadingExterior);
            _tmpIsUploadingExterior = _tmp_2 != 0;
            final boolean _tmpIsUploadingInterior;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploadingInterior);
            _tmpIsUploadingInterior = _tmp_3 != 0;
            final boolean _tmpIsProcessingExterior;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsProcessingExterior);
            _tmpIsProcessingExterior = _tmp_4 != 0;
            final String _tmpFirstFrameThumbnail;
            if (_cursor.isNull(_cursorIndexOfFirstFrameThumbnail)) {
              _tmpFirstFrameThumbnail = null;
            } else {
              _tmpFirstFrameThumbnail = _cursor.getString(_cursorIndexOfFirstFrameThumbnail);
            }
            final Page _tmpMetaData;
            // A Page is built only when at least one of its three columns is non-null. Example:
            // pageNumber 3 with pageSize and totalResults NULL gives Page(3, null, null). Three
            // NULLs give a null Page, so a stored Page whose fields were all null comes back as no
            // Page at all.
            if (!(_cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfTotalResults))) {
              final Integer _tmpPageNumber;
              if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                _tmpPageNumber = null;
              } else {
                _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
              }
              final Integer _tmpPageSize;
              if (_cursor.isNull(_cursorIndexOfPageSize)) {
                _tmpPageSize = null;
              } else {
                _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
              }
              final Integer _tmpTotalResults;
              if (_cursor.isNull(_cursorIndexOfTotalResults)) {
                _tmpTotalResults = null;
              } else {
                _tmpTotalResults = _cursor.getInt(_cursorIndexOfTotalResults);
              }
              // Nulls in single page columns pass through as null Integers, so a Page read back
              // can be partly filled.
              _tmpMetaData = new Page(_tmpPageNumber,_tmpPageSize,_tmpTotalResults);
            }  else  {
              _tmpMetaData = null;
            }
            // The Ads constructor takes the Page first, then the other 30 values in column order,
            // leaving out the three page columns. Most of these are Strings, so two arguments
            // swapped on either side would compile and silently exchange fields.
            _item = new Ads(_tmpMetaData,_tmpAdId,_tmpTitle,_tmpCreationDate,_tmpMileage,_tmpFirstRegistration,_tmpPrice,_tmpInternalNumber,_tmpImage,_tmpToken,_tmpIsLinkingCar,_tmpUploadProgressIn,_tmpUploadProgressEx,_tmpProcessingProgressEx,_tmpIdInterior,_tmpInteriorLocalImagePath,_tmpInteriorLocalThumbPath,_tmpInteriorExportFileMediaUrl,_tmpInteriorThumbnailUrl,_tmpInteriorImageUrl,_tmpIdExterior,_tmpExteriorLocalVideoPath,_tmpExteriorExportFileMediaUrl,_tmpExteriorThumbnailUrl,_tmpFrameFolder,_tmpStateUploadVideo,_tmpUseFreeImageCollection,_tmpIsUploadingExterior,_tmpIsUploadingInterior,_tmpIsProcessingExterior,_tmpFirstFrameThumbnail);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, even when a column lookup or the constructor
          // throws. The query object itself stays open for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query cannot go back to the pool after each run, because the LiveData may run
        // it again. It is released only when the callable is garbage-collected and finalize is
        // called, whose timing the JVM does not guarantee.
        _statement.release();
      }
    });
  }

  /**
   * Observable list of every ad with isLinkingCar = 0, ordered by title and then by creationDate,
   * both ascending. In ascending order SQLite puts NULL titles first. creationDate is written as a
   * string and compared as text, so '2021-03-05' precedes '2021-11-01'; such an order is
   * chronological only for formats that sort that way as text.
   */
  @Override
  public LiveData<List<Ads>> getAllUnlinkingAdsAsLiveData() {
    // title decides the order; creationDate only orders ads whose titles are equal.
    final String _sql = "SELECT * FROM ads WHERE isLinkingCar = 0 ORDER BY title ASC, creationDate ASC";
    // Acquired with 0 arguments because this SQL has no placeholders, so nothing is bound before
    // the callable is created.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same tracker-driven re-run as search, on the ads table. Each run builds a new list of new
    // Ads objects rather than updating the ones delivered before.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ads"}, false, new Callable<List<Ads>>() {
      @Override
      public List<Ads> call() throws Exception {
        // Each run opens a new cursor over the same query object; the previous run's cursor was
        // closed in its own finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All 33 column indexes are resolved before the loop, including the three page columns
          // that only feed the nested Page.
          final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
          final int _cursorIndexOfFirstRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "firstRegistration");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsLinkingCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkingCar");
          final int _cursorIndexOfUploadProgressIn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressIn");
          final int _cursorIndexOfUploadProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressEx");
          final int _cursorIndexOfProcessingProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "processingProgressEx");
          final int _cursorIndexOfIdInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idInterior");
          final int _cursorIndexOfInteriorLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalImagePath");
          final int _cursorIndexOfInteriorLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalThumbPath");
          final int _cursorIndexOfInteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorExportFileMediaUrl");
          final int _cursorIndexOfInteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorThumbnailUrl");
          final int _cursorIndexOfInteriorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorImageUrl");
          final int _cursorIndexOfIdExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idExterior");
          final int _cursorIndexOfExteriorLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorLocalVideoPath");
          final int _cursorIndexOfExteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorExportFileMediaUrl");
          final int _cursorIndexOfExteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorThumbnailUrl");
          final int _cursorIndexOfFrameFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "frameFolder");
          final int _cursorIndexOfStateUploadVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "stateUploadVideo");
          final int _cursorIndexOfUseFreeImageCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "useFreeImageCollection");
          final int _cursorIndexOfIsUploadingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingExterior");
          final int _cursorIndexOfIsUploadingInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingInterior");
          final int _cursorIndexOfIsProcessingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isProcessingExterior");
          final int _cursorIndexOfFirstFrameThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFrameThumbnail");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
          final int _cursorIndexOfTotalResults = CursorUtil.getColumnIndexOrThrow(_cursor, "totalResults");
          // The initial capacity comes from getCount, so the list does not grow while rows are
          // added.
          final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
          // Rows are appended in cursor order, so the list keeps the title-then-date order of the
          // SQL.
          while (_cursor.moveToNext()) {
            final Ads _item;
            final String _tmpAdId;
            if (_cursor.isNull(_cursorIndexOfAdId)) {
              _tmpAdId = null;
            } else {
              _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final String _tmpMileage;
            if (_cursor.isNull(_cursorIndexOfMileage)) {
              _tmpMileage = null;
            } else {
              _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
            }
            final String _tmpFirstRegistration;
            if (_cursor.isNull(_cursorIndexOfFirstRegistration)) {
              _tmpFirstRegistration = null;
            } else {
              _tmpFirstRegistration = _cursor.getString(_cursorIndexOfFirstRegistration);
            }
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpInternalNumber;
            if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
              _tmpInternalNumber = null;
            } else {
              _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpToken;
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            // isLinkingCar is still read, although the WHERE clause fixes it at 0, because the Ads
            // constructor needs a value for it.
            final boolean _tmpIsLinkingCar;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLinkingCar);
            _tmpIsLinkingCar = _tmp != 0;
            final int _tmpUploadProgressIn;
            _tmpUploadProgressIn = _cursor.getInt(_cursorIndexOfUploadProgressIn);
            final int _tmpUploadProgressEx;
            _tmpUploadProgressEx = _cursor.getInt(_cursorIndexOfUploadProgressEx);
            final int _tmpProcessingProgressEx;
            _tmpProcessingProgressEx = _cursor.getInt(_cursorIndexOfProcessingProgressEx);
            final String _tmpIdInterior;
            if (_cursor.isNull(_cursorIndexOfIdInterior)) {
              _tmpIdInterior = null;
            } else {
              _tmpIdInterior = _cursor.getString(_cursorIndexOfIdInterior);
            }
            final String _tmpInteriorLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalImagePath)) {
              _tmpInteriorLocalImagePath = null;
            } else {
              _tmpInteriorLocalImagePath = _cursor.getString(_cursorIndexOfInteriorLocalImagePath);
            }
            final String _tmpInteriorLocalThumbPath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalThumbPath)) {
              _tmpInteriorLocalThumbPath = null;
            } else {
              _tmpInteriorLocalThumbPath = _cursor.getString(_cursorIndexOfInteriorLocalThumbPath);
            }
            final String _tmpInteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorExportFileMediaUrl)) {
              _tmpInteriorExportFileMediaUrl = null;
            } else {
              _tmpInteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfInteriorExportFileMediaUrl);
            }
            final String _tmpInteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorThumbnailUrl)) {
              _tmpInteriorThumbnailUrl = null;
            } else {
              _tmpInteriorThumbnailUrl = _cursor.getString(_cursorIndexOfInteriorThumbnailUrl);
            }
            final String _tmpInteriorImageUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorImageUrl)) {
              _tmpInteriorImageUrl = null;
            } else {
              _tmpInteriorImageUrl = _cursor.getString(_cursorIndexOfInteriorImageUrl);
            }
            final String _tmpIdExterior;
            if (_cursor.isNull(_cursorIndexOfIdExterior)) {
              _tmpIdExterior = null;
            } else {
              _tmpIdExterior = _cursor.getString(_cursorIndexOfIdExterior);
            }
            final String _tmpExteriorLocalVideoPath;
            if (_cursor.isNull(_cursorIndexOfExteriorLocalVideoPath)) {
              _tmpExteriorLocalVideoPath = null;
            } else {
              _tmpExteriorLocalVideoPath = _cursor.getString(_cursorIndexOfExteriorLocalVideoPath);
            }
            final String _tmpExteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorExportFileMediaUrl)) {
              _tmpExteriorExportFileMediaUrl = null;
            } else {
              _tmpExteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfExteriorExportFileMediaUrl);
            }
            final String _tmpExteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorThumbnailUrl)) {
              _tmpExteriorThumbnailUrl = null;
            } else {
              _tmpExteriorThumbnailUrl = _cursor.getString(_cursorIndexOfExteriorThumbnailUrl);
            }
            final String _tmpFrameFolder;
            if (_cursor.isNull(_cursorIndexOfFrameFolder)) {
              _tmpFrameFolder = null;
            } else {
              _tmpFrameFolder = _cursor.getString(_cursorIndexOfFrameFolder);
            }
            final String _tmpStateUploadVideo;
            if (_cursor.isNull(_cursorIndexOfStateUploadVideo)) {
              _tmpStateUploadVideo = null;
            } else {
              _tmpStateUploadVideo = _cursor.getString(_cursorIndexOfStateUploadVideo);
            }
            final boolean _tmpUseFreeImageCollection;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUseFreeImageCollection);
            _tmpUseFreeImageCollection = _tmp_1 != 0;
            final boolean _tmpIsUploadingExterior;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploadingExterior);
            _tmpIsUploadingExterior = _tmp_2 != 0;
            final boolean _tmpIsUploadingInterior;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploadingInterior);
            _tmpIsUploadingInterior = _tmp_3 != 0;
            final boolean _tmpIsProcessingExterior;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsProcessingExterior);
            _tmpIsProcessingExterior = _tmp_4 != 0;
            final String _tmpFirstFrameThumbnail;
            if (_cursor.isNull(_cursorIndexOfFirstFrameThumbnail)) {
              _tmpFirstFrameThumbnail = null;
            } else {
              _tmpFirstFrameThumbnail = _cursor.getString(_cursorIndexOfFirstFrameThumbnail);
            }
            final Page _tmpMetaData;
            // The && chain stops at the first non-null column. Any single non-null page column
            // sends the row into the Page branch.
            if (!(_cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfTotalResults))) {
              final Integer _tmpPageNumber;
              if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                _tmpPageNumber = null;
              } else {
                _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
              }
              final Integer _tmpPageSize;
              if (_cursor.isNull(_cursorIndexOfPageSize)) {
                _tmpPageSize = null;
              } else {
                _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
              }
              final Integer _tmpTotalResults;
              if (_cursor.isNull(_cursorIndexOfTotalResults)) {
                _tmpTotalResults = null;
              } else {
                _tmpTotalResults = _cursor.getInt(_cursorIndexOfTotalResults);
              }
              _tmpMetaData = new Page(_tmpPageNumber,_tmpPageSize,_tmpTotalResults);
            }  else  {
              _tmpMetaData = null;
            }
            // A new Ads is built for each row; nothing is shared between rows or between runs.
            _item = new Ads(_tmpMetaData,_tmpAdId,_tmpTitle,_tmpCreationDate,_tmpMileage,_tmpFirstRegistration,_tmpPrice,_tmpInternalNumber,_tmpImage,_tmpToken,_tmpIsLinkingCar,_tmpUploadProgressIn,_tmpUploadProgressEx,_tmpProcessingProgressEx,_tmpIdInterior,_tmpInteriorLocalImagePath,_tmpInteriorLocalThumbPath,_tmpInteriorExportFileMediaUrl,_tmpInteriorThumbnailUrl,_tmpInteriorImageUrl,_tmpIdExterior,_tmpExteriorLocalVideoPath,_tmpExteriorExportFileMediaUrl,_tmpExteriorThumbnailUrl,_tmpFrameFolder,_tmpStateUploadVideo,_tmpUseFreeImageCollection,_tmpIsUploadingExterior,_tmpIsUploadingInterior,_tmpIsProcessingExterior,_tmpFirstFrameThumbnail);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing here covers the loop's normal end and any exception from a row, so a failing
          // row does not leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here, rather than after call, keeps this argument-free query usable for every
        // re-run of the LiveData.
        _statement.release();
      }
    });
  }

  /**
   * Same filter as getAllUnlinkingAdsAsLiveData, but with titles in descending order. creationDate
   * stays ascending as the tie-breaker, so two ads titled 'Golf' still list the smaller
   * creationDate string first. In descending order SQLite puts NULL titles last.
   */
  @Override
  public LiveData<List<Ads>> getAllUnlinkingAdsDesc() {
    // DESC applies to title alone; creationDate keeps ASC.
    final String _sql = "SELECT * FROM ads WHERE isLinkingCar = 0 ORDER BY title DESC, creationDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only the ads table is observed, so writes to other tables never re-run this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ads"}, false, new Callable<List<Ads>>() {
      @Override
      public List<Ads> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Lookups use exact column names. A table with extra columns still works with SELECT *,
          // because unread columns are simply skipped.
          final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
          final int _cursorIndexOfFirstRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "firstRegistration");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsLinkingCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkingCar");
          final int _cursorIndexOfUploadProgressIn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressIn");
          final int _cursorIndexOfUploadProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressEx");
          final int _cursorIndexOfProcessingProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "processingProgressEx");
          final int _cursorIndexOfIdInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idInterior");
          final int _cursorIndexOfInteriorLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalImagePath");
          final int _cursorIndexOfInteriorLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalThumbPath");
          final int _cursorIndexOfInteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorExportFileMediaUrl");
          final int _cursorIndexOfInteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorThumbnailUrl");
          final int _cursorIndexOfInteriorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorImageUrl");
          final int _cursorIndexOfIdExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idExterior");
          final int _cursorIndexOfExteriorLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorLocalVideoPath");
          final int _cursorIndexOfExteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorExportFileMediaUrl");
          final int _cursorIndexOfExteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorThumbnailUrl");
          final int _cursorIndexOfFrameFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "frameFolder");
          final int _cursorIndexOfStateUploadVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "stateUploadVideo");
          final int _cursorIndexOfUseFreeImageCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "useFreeImageCollection");
          final int _cursorIndexOfIsUploadingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingExterior");
          final int _cursorIndexOfIsUploadingInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingInterior");
          final int _cursorIndexOfIsProcessingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isProcessingExterior");
          final int _cursorIndexOfFirstFrameThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFrameThumbnail");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
          final int _cursorIndexOfTotalResults = CursorUtil.getColumnIndexOrThrow(_cursor, "totalResults");
          // With zero rows, the list is created empty and observers receive an empty list rather
          // than null.
          final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Ads _item;
            final String _tmpAdId;
            if (_cursor.isNull(_cursorIndexOfAdId)) {
              _tmpAdId = null;
            } else {
              _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final String _tmpMileage;
            if (_cursor.isNull(_cursorIndexOfMileage)) {
              _tmpMileage = null;
            } else {
              _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
            }
            final String _tmpFirstRegistration;
            if (_cursor.isNull(_cursorIndexOfFirstRegistration)) {
              _tmpFirstRegistration = null;
            } else {
              _tmpFirstRegistration = _cursor.getString(_cursorIndexOfFirstRegistration);
            }
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpInternalNumber;
            if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
              _tmpInternalNumber = null;
            } else {
              _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpToken;
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            final boolean _tmpIsLinkingCar;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLinkingCar);
            _tmpIsLinkingCar = _tmp != 0;
            final int _tmpUploadProgressIn;
            _tmpUploadProgressIn = _cursor.getInt(_cursorIndexOfUploadProgressIn);
            final int _tmpUploadProgressEx;
            _tmpUploadProgressEx = _cursor.getInt(_cursorIndexOfUploadProgressEx);
            final int _tmpProcessingProgressEx;
            _tmpProcessingProgressEx = _cursor.getInt(_cursorIndexOfProcessingProgressEx);
            final String _tmpIdInterior;
            if (_cursor.isNull(_cursorIndexOfIdInterior)) {
              _tmpIdInterior = null;
            } else {
              _tmpIdInterior = _cursor.getString(_cursorIndexOfIdInterior);
            }
            final String _tmpInteriorLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalImagePath)) {
              _tmpInteriorLocalImagePath = null;
            } else {
              _tmpInteriorLocalImagePath = _cursor.getString(_cursorIndexOfInteriorLocalImagePath);
            }
            final String _tmpInteriorLocalThumbPath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalThumbPath)) {
              _tmpInteriorLocalThumbPath = null;
            } else {
              _tmpInteriorLocalThumbPath = _cursor.getString(_cursorIndexOfInteriorLocalThumbPath);
            }
            final String _tmpInteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorExportFileMediaUrl)) {
              _tmpInteriorExportFileMediaUrl = null;
            } else {
              _tmpInteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfInteriorExportFileMediaUrl);
            }
            final String _tmpInteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorThumbnailUrl)) {
              _tmpInteriorThumbnailUrl = null;
            } else {
              _tmpInteriorThumbnailUrl = _cursor.getString(_cursorIndexOfInteriorThumbnailUrl);
            }
            final String _tmpInteriorImageUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorImageUrl)) {
              _tmpInteriorImageUrl = null;
            } else {
              _tmpInteriorImageUrl = _cursor.getString(_cursorIndexOfInteriorImageUrl);
            }
            final String _tmpIdExterior;
            if (_cursor.isNull(_cursorIndexOfIdExterior)) {
              _tmpIdExterior = null;
            } else {
              _tmpIdExterior = _cursor.getString(_cursorIndexOfIdExterior);
            }
            final String _tmpExteriorLocalVideoPath;
            if (_cursor.isNull(_cursorIndexOfExteriorLocalVideoPath)) {
              _tmpExteriorLocalVideoPath = null;
            } else {
              _tmpExteriorLocalVideoPath = _cursor.getString(_cursorIndexOfExteriorLocalVideoPath);
            }
            final String _tmpExteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorExportFileMediaUrl)) {
              _tmpExteriorExportFileMediaUrl = null;
            } else {
              _tmpExteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfExteriorExportFileMediaUrl);
            }
            final String _tmpExteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorThumbnailUrl)) {
              _tmpExteriorThumbnailUrl = null;
            } else {
              _tmpExteriorThumbnailUrl = _cursor.getString(_cursorIndexOfExteriorThumbnailUrl);
            }
            final String _tmpFrameFolder;
            if (_cursor.isNull(_cursorIndexOfFrameFolder)) {
              _tmpFrameFolder = null;
            } else {
              _tmpFrameFolder = _cursor.getString(_cursorIndexOfFrameFolder);
            }
            final String _tmpStateUploadVideo;
            if (_cursor.isNull(_cursorIndexOfStateUploadVideo)) {
              _tmpStateUploadVideo = null;
            } else {
              _tmpStateUploadVideo = _cursor.getString(_cursorIndexOfStateUploadVideo);
            }
            final boolean _tmpUseFreeImageCollection;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUseFreeImageCollection);
            _tmpUseFreeImageCollection = _tmp_1 != 0;
            final boolean _tmpIsUploadingExterior;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploadingExterior);
            _tmpIsUploadingExterior = _tmp_2 != 0;
            final boolean _tmpIsUploadingInterior;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploadingInterior);
            _tmpIsUploadingInterior = _tmp_3 != 0;
            final boolean _tmpIsProcessingExterior;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsProcessingExterior);
            _tmpIsProcessingExterior = _tmp_4 != 0;
            final String _tmpFirstFrameThumbnail;
            if (_cursor.isNull(_cursorIndexOfFirstFrameThumbnail)) {
              _tmpFirstFrameThumbnail = null;
            } else {
              _tmpFirstFrameThumbnail = _cursor.getString(_cursorIndexOfFirstFrameThumbnail);
            }
            final Page _tmpMetaData;
            // A Page is skipped only when all three columns are NULL. A stored 0 is non-NULL, so
            // totalResults 0 alone still yields Page(null, null, 0).
            if (!(_cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfTotalResults))) {
              final Integer _tmpPageNumber;
              if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                _tmpPageNumber = null;
              } else {
                _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
              }
              final Integer _tmpPageSize;
              if (_cursor.isNull(_cursorIndexOfPageSize)) {
                _tmpPageSize = null;
              } else {
                _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
              }
              final Integer _tmpTotalResults;
              if (_cursor.isNull(_cursorIndexOfTotalResults)) {
                _tmpTotalResults = null;
              } else {
                _tmpTotalResults = _cursor.getInt(_cursorIndexOfTotalResults);
              }
              _tmpMetaData = new Page(_tmpPageNumber,_tmpPageSize,_tmpTotalResults);
            }  else  {
              _tmpMetaData = null;
            }
            // Argument order follows the constructor, not the table: the Page comes first although
            // its columns are last in the table.
            _item = new Ads(_tmpMetaData,_tmpAdId,_tmpTitle,_tmpCreationDate,_tmpMileage,_tmpFirstRegistration,_tmpPrice,_tmpInternalNumber,_tmpImage,_tmpToken,_tmpIsLinkingCar,_tmpUploadProgressIn,_tmpUploadProgressEx,_tmpProcessingProgressEx,_tmpIdInterior,_tmpInteriorLocalImagePath,_tmpInteriorLocalThumbPath,_tmpInteriorExportFileMediaUrl,_tmpInteriorThumbnailUrl,_tmpInteriorImageUrl,_tmpIdExterior,_tmpExteriorLocalVideoPath,_tmpExteriorExportFileMediaUrl,_tmpExteriorThumbnailUrl,_tmpFrameFolder,_tmpStateUploadVideo,_tmpUseFreeImageCollection,_tmpIsUploadingExterior,_tmpIsUploadingInterior,_tmpIsProcessingExterior,_tmpFirstFrameThumbnail);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Each run closes its own cursor before returning the list to the LiveData.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is kept for later re-runs until this callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * Observable list of ads with isLinkingCar = 0, ordered only by creationDate ascending. Rows
   * with equal creationDate have no defined relative order, and NULL values sort first. The
   * comparison is on the stored strings, so 'dd.MM.yyyy' values, for example, would sort by day
   * before year.
   */
  @Override
  public LiveData<List<Ads>> getAllUnlinkingAdsByDate() {
    // There is no second sort key, so ties on creationDate fall in whatever order SQLite produces.
    final String _sql = "SELECT * FROM ads WHERE isLinkingCar = 0 ORDER BY creationDate ASC";
    // No arguments, so the acquired query is ready to run as it is.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"ads"}, false, new Callable<List<Ads>>() {
      @Override
      public List<Ads> call() throws Exception {
        // The query runs outside a transaction, as the false flag given to createLiveData set.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
          final int _cursorIndexOfFirstRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "firstRegistration");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsLinkingCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkingCar");
          final int _cursorIndexOfUploadProgressIn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressIn");
          final int _cursorIndexOfUploadProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressEx");
          final int _cursorIndexOfProcessingProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "processingProgressEx");
          final int _cursorIndexOfIdInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idInterior");
          final int _cursorIndexOfInteriorLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalImagePath");
          final int _cursorIndexOfInteriorLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalThumbPath");
          final int _cursorIndexOfInteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorExportFileMediaUrl");
          final int _cursorIndexOfInteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorThumbnailUrl");
          final int _cursorIndexOfInteriorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorImageUrl");
          final int _cursorIndexOfIdExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idExterior");
          final int _cursorIndexOfExteriorLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorLocalVideoPath");
          final int _cursorIndexOfExteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorExportFileMediaUrl");
          final int _cursorIndexOfExteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorThumbnailUrl");
          final int _cursorIndexOfFrameFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "frameFolder");
          final int _cursorIndexOfStateUploadVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "stateUploadVideo");
          final int _cursorIndexOfUseFreeImageCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "useFreeImageCollection");
          final int _cursorIndexOfIsUploadingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingExterior");
          final int _cursorIndexOfIsUploadingInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingInterior");
          final int _cursorIndexOfIsProcessingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isProcessingExterior");
          final int _cursorIndexOfFirstFrameThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFrameThumbnail");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
          final int _cursorIndexOfTotalResults = CursorUtil.getColumnIndexOrThrow(_cursor, "totalResults");
          // The list starts at the cursor's row count and holds one Ads per row.
          final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Ads _item;
            final String _tmpAdId;
            if (_cursor.isNull(_cursorIndexOfAdId)) {
              _tmpAdId = null;
            } else {
              _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final String _tmpMileage;
            if (_cursor.isNull(_cursorIndexOfMileage)) {
              _tmpMileage = null;
            } else {
              _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
            }
            final String _tmpFirstRegistration;
            if (_cursor.isNull(_cursorIndexOfFirstRegistration)) {
              _tmpFirstRegistration = null;
            } else {
              _tmpFirstRegistration = _cursor.getString(_cursorIndexOfFirstRegistration);
            }
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpInternalNumber;
            if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
              _tmpInternalNumber = null;
            } else {
              _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpToken;
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            final boolean _tmpIsLinkingCar;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLinkingCar);
            _tmpIsLinkingCar = _tmp != 0;
            final int _tmpUploadProgressIn;
            _tmpUploadProgressIn = _cursor.getInt(_cursorIndexOfUploadProgressIn);
            final int _tmpUploadProgressEx;
            _tmpUploadProgressEx = _cursor.getInt(_cursorIndexOfUploadProgressEx);
            final int _tmpProcessingProgressEx;
            _tmpProcessingProgressEx = _cursor.getInt(_cursorIndexOfProcessingProgressEx);
            final String _tmpIdInterior;
            if (_cursor.isNull(_cursorIndexOfIdInterior)) {
              _tmpIdInterior = null;
            } else {
              _tmpIdInterior = _cursor.getString(_cursorIndexOfIdInterior);
            }
            final String _tmpInteriorLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalImagePath)) {
              _tmpInteriorLocalImagePath = null;
            } else {
              _tmpInteriorLocalImagePath = _cursor.getString(_cursorIndexOfInteriorLocalImagePath);
            }
            final String _tmpInteriorLocalThumbPath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalThumbPath)) {
              _tmpInteriorLocalThumbPath = null;
            } else {
              _tmpInteriorLocalThumbPath = _cursor.getString(_cursorIndexOfInteriorLocalThumbPath);
            }
            final String _tmpInteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorExportFileMediaUrl)) {
              _tmpInteriorExportFileMediaUrl = null;
            } else {
              _tmpInteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfInteriorExportFileMediaUrl);
            }
            final String _tmpInteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorThumbnailUrl)) {
              _tmpInteriorThumbnailUrl = null;
            } else {
              _tmpInteriorThumbnailUrl = _cursor.getString(_cursorIndexOfInteriorThumbnailUrl);
            }
            final String _tmpInteriorImageUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorImageUrl)) {
              _tmpInteriorImageUrl = null;
            } else {
              _tmpInteriorImageUrl = _cursor.getString(_cursorIndexOfInteriorImageUrl);
            }
            final String _tmpIdExterior;
            if (_cursor.isNull(_cursorIndexOfIdExterior)) {
              _tmpIdExterior = null;
            } else {
              _tmpIdExterior = _cursor.getString(_cursorIndexOfIdExterior);
            }
            final String _tmpExteriorLocalVideoPath;
            if (_cursor.isNull(_cursorIndexOfExteriorLocalVideoPath)) {
              _tmpExteriorLocalVideoPath = null;
            } else {
              _tmpExteriorLocalVideoPath = _cursor.getString(_cursorIndexOfExteriorLocalVideoPath);
            }
            final String _tmpExteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorExportFileMediaUrl)) {
              _tmpExteriorExportFileMediaUrl = null;
            } else {
              _tmpExteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfExteriorExportFileMediaUrl);
            }
            final String _tmpExteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorThumbnailUrl)) {
              _tmpExteriorThumbnailUrl = null;
            } else {
              _tmpExteriorThumbnailUrl = _cursor.getString(_cursorIndexOfExteriorThumbnailUrl);
            }
            final String _tmpFrameFolder;
            if (_cursor.isNull(_cursorIndexOfFrameFolder)) {
              _tmpFrameFolder = null;
            } else {
              _tmpFrameFolder = _cursor.getString(_cursorIndexOfFrameFolder);
            }
            final String _tmpStateUploadVideo;
            if (_cursor.isNull(_cursorIndexOfStateUploadVideo)) {
              _tmpStateUploadVideo = null;
            } else {
              _tmpStateUploadVideo = _cursor.getString(_cursorIndexOfStateUploadVideo);
            }
            final boolean _tmpUseFreeImageCollection;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUseFreeImageCollection);
            _tmpUseFreeImageCollection = _tmp_1 != 0;
            final boolean _tmpIsUploadingExterior;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploadingExterior);
            _tmpIsUploadingExterior = _tmp_2 != 0;
            final boolean _tmpIsUploadingInterior;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploadingInterior);
            _tmpIsUploadingInterior = _tmp_3 != 0;
            final boolean _tmpIsProcessingExterior;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsProcessingExterior);
            _tmpIsProcessingExterior = _tmp_4 != 0;
            final String _tmpFirstFrameThumbnail;
            if (_cursor.isNull(_cursorIndexOfFirstFrameThumbnail)) {
              _tmpFirstFrameThumbnail = null;
            } else {
              _tmpFirstFrameThumbnail = _cursor.getString(_cursorIndexOfFirstFrameThumbnail);
            }
            final Page _tmpMetaData;
            // Only a row whose three page columns are all NULL gets a null Page.
            if (!(_cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfTotalResults))) {
              final Integer _tmpPageNumber;
              if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                _tmpPageNumber = null;
              } else {
                _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
              }
              final Integer _tmpPageSize;
              if (_cursor.isNull(_cursorIndexOfPageSize)) {
                _tmpPageSize = null;
              } else {
                _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
              }
              final Integer _tmpTotalResults;
              if (_cursor.isNull(_cursorIndexOfTotalResults)) {
                _tmpTotalResults = null;
              } else {
                _tmpTotalResults = _cursor.getInt(_cursorIndexOfTotalResults);
              }
              _tmpMetaData = new Page(_tmpPageNumber,_tmpPageSize,_tmpTotalResults);
            }  else  {
              _tmpMetaData = null;
            }
            // The constructor receives the decoded values; the page columns reach it only through
            // the Page built above.
            _item = new Ads(_tmpMetaData,_tmpAdId,_tmpTitle,_tmpCreationDate,_tmpMileage,_tmpFirstRegistration,_tmpPrice,_tmpInternalNumber,_tmpImage,_tmpToken,_tmpIsLinkingCar,_tmpUploadProgressIn,_tmpUploadProgressEx,_tmpProcessingProgressEx,_tmpIdInterior,_tmpInteriorLocalImagePath,_tmpInteriorLocalThumbPath,_tmpInteriorExportFileMediaUrl,_tmpInteriorThumbnailUrl,_tmpInteriorImageUrl,_tmpIdExterior,_tmpExteriorLocalVideoPath,_tmpExteriorExportFileMediaUrl,_tmpExteriorThumbnailUrl,_tmpFrameFolder,_tmpStateUploadVideo,_tmpUseFreeImageCollection,_tmpIsUploadingExterior,_tmpIsUploadingInterior,_tmpIsProcessingExterior,_tmpFirstFrameThumbnail);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed here; the pooled query waits for finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query back only once the LiveData no longer holds this callable.
        _statement.release();
      }
    });
  }

  /**
   * Reverse of getAllUnlinkingAdsByDate: the largest creationDate string comes first, and NULL
   * creationDate values come last, since SQLite puts NULLs last in descending order.
   */
  @Override
  public LiveData<List<Ads>> getAllUnlinkingAdsByDateDesc() {
    // A single DESC key on the text column; ties again have no defined order.
    final String _sql = "SELECT * FROM ads WHERE isLinkingCar = 0 ORDER BY creationDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes the ads table, so any insert, update or delete made through this DAO leads to a
    // fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ads"}, false, new Callable<List<Ads>>() {
      @Override
      public List<Ads> call() throws Exception {
        // DBUtil.query runs on the tracker's background executor, not on the caller of
        // getAllUnlinkingAdsByDateDesc.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
          final int _cursorIndexOfFirstRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "firstRegistration");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsLinkingCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkingCar");
          final int _cursorIndexOfUploadProgressIn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressIn");
          final int _cursorIndexOfUploadProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressEx");
          final int _cursorIndexOfProcessingProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "processingProgressEx");
          final int _cursorIndexOfIdInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idInterior");
          final int _cursorIndexOfInteriorLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalImagePath");
          final int _cursorIndexOfInteriorLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalThumbPath");
          final int _cursorIndexOfInteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorExportFileMediaUrl");
          final int _cursorIndexOfInteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorThumbnailUrl");
          final int _cursorIndexOfInteriorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorImageUrl");
          final int _cursorIndexOfIdExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idExterior");
          final int _cursorIndexOfExteriorLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorLocalVideoPath");
          final int _cursorIndexOfExteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorExportFileMediaUrl");
          final int _cursorIndexOfExteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorThumbnailUrl");
          final int _cursorIndexOfFrameFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "frameFolder");
          final int _cursorIndexOfStateUploadVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "stateUploadVideo");
          final int _cursorIndexOfUseFreeImageCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "useFreeImageCollection");
          final int _cursorIndexOfIsUploadingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingExterior");
          final int _cursorIndexOfIsUploadingInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingInterior");
          final int _cursorIndexOfIsProcessingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isProcessingExterior");
          final int _cursorIndexOfFirstFrameThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFrameThumbnail");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
          final int _cursorIndexOfTotalResults = CursorUtil.getColumnIndexOrThrow(_cursor, "totalResults");
          // An empty table or no unlinked ads yields an empty list.
          final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Ads _item;
            final String _tmpAdId;
            if (_cursor.isNull(_cursorIndexOfAdId)) {
              _tmpAdId = null;
            } else {
              _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final String _tmpMileage;
            if (_cursor.isNull(_cursorIndexOfMileage)) {
              _tmpMileage = null;
            } else {
              _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
            }
            final String _tmpFirstRegistration;
            if (_cursor.isNull(_cursorIndexOfFirstRegistration)) {
              _tmpFirstRegistration = null;
            } else {
              _tmpFirstRegistration = _cursor.getString(_cursorIndexOfFirstRegistration);
            }
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpInternalNumber;
            if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
              _tmpInternalNumber = null;
            } else {
              _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpToken;
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            final boolean _tmpIsLinkingCar;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLinkingCar);
            _tmpIsLinkingCar = _tmp != 0;
            final int _tmpUploadProgressIn;
            _tmpUploadProgressIn = _cursor.getInt(_cursorIndexOfUploadProgressIn);
            final int _tmpUploadProgressEx;
            _tmpUploadProgressEx = _cursor.getInt(_cursorIndexOfUploadProgressEx);
            final int _tmpProcessingProgressEx;
            _tmpProcessingProgressEx = _cursor.getInt(_cursorIndexOfProcessingProgressEx);
            final String _tmpIdInterior;
            if (_cursor.isNull(_cursorIndexOfIdInterior)) {
              _tmpIdInterior = null;
            } else {
              _tmpIdInterior = _cursor.getString(_cursorIndexOfIdInterior);
            }
            final String _tmpInteriorLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalImagePath)) {
              _tmpInteriorLocalImagePath = null;
            } else {
              _tmpInteriorLocalImagePath = _cursor.getString(_cursorIndexOfInteriorLocalImagePath);
            }
            final String _tmpInteriorLocalThumbPath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalThumbPath)) {
              _tmpInteriorLocalThumbPath = null;
            } else {
              _tmpInteriorLocalThumbPath = _cursor.getString(_cursorIndexOfInteriorLocalThumbPath);
            }
            final String _tmpInteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorExportFileMediaUrl)) {
              _tmpInteriorExportFileMediaUrl = null;
            } else {
              _tmpInteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfInteriorExportFileMediaUrl);
            }
            final String _tmpInteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorThumbnailUrl)) {
              _tmpInteriorThumbnailUrl = null;
            } else {
              _tmpInteriorThumbnailUrl = _cursor.getString(_cursorIndexOfInteriorThumbnailUrl);
            }
            final String _tmpInteriorImageUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorImageUrl)) {
              _tmpInteriorImageUrl = null;
            } else {
              _tmpInteriorImageUrl = _cursor.getString(_cursorIndexOfInteriorImageUrl);
            }
            final String _tmpIdExterior;
            if (_cursor.isNull(_cursorIndexOfIdExterior)) {
              _tmpIdExterior = null;
            } else {
              _tmpIdExterior = _cursor.getString(_cursorIndexOfIdExterior);
            }
            final String _tmpExteriorLocalVideoPath;
            if (_cursor.isNull(_cursorIndexOfExteriorLocalVideoPath)) {
              _tmpExteriorLocalVideoPath = null;
            } else {
              _tmpExteriorLocalVideoPath = _cursor.getString(_cursorIndexOfExteriorLocalVideoPath);
            }
            final String _tmpExteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorExportFileMediaUrl)) {
              _tmpExteriorExportFileMediaUrl = null;
            } else {
              _tmpExteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfExteriorExportFileMediaUrl);
            }
            final String _tmpExteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorThumbnailUrl)) {
              _tmpExteriorThumbnailUrl = null;
            } else {
              _tmpExteriorThumbnailUrl = _cursor.getString(_cursorIndexOfExteriorThumbnailUrl);
            }
            final String _tmpFrameFolder;
            if (_cursor.isNull(_cursorIndexOfFrameFolder)) {
              _tmpFrameFolder = null;
            } else {
              _tmpFrameFolder = _cursor.getString(_cursorIndexOfFrameFolder);
            }
            final String _tmpStateUploadVideo;
            if (_cursor.isNull(_cursorIndexOfStateUploadVideo)) {
              _tmpStateUploadVideo = null;
            } else {
              _tmpStateUploadVideo = _cursor.getString(_cursorIndexOfStateUploadVideo);
            }
            final boolean _tmpUseFreeImageCollection;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUseFreeImageCollection);
            _tmpUseFreeImageCollection = _tmp_1 != 0;
            final boolean _tmpIsUploadingExterior;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploadingExterior);
            _tmpIsUploadingExterior = _tmp_2 != 0;
            final boolean _tmpIsUploadingInterior;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploadingInterior);
            _tmpIsUploadingInterior = _tmp_3 != 0;
            final boolean _tmpIsProcessingExterior;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsProcessingExterior);
            _tmpIsProcessingExterior = _tmp_4 != 0;
            final String _tmpFirstFrameThumbnail;
            if (_cursor.isNull(_cursorIndexOfFirstFrameThumbnail)) {
              _tmpFirstFrameThumbnail = null;
            } else {
              _tmpFirstFrameThumbnail = _cursor.getString(_cursorIndexOfFirstFrameThumbnail);
            }
            final Page _tmpMetaData;
            // Page construction is skipped only for three NULL page columns.
            if (!(_cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfTotalResults))) {
              final Integer _tmpPageNumber;
              if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                _tmpPageNumber = null;
              } else {
                _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
              }
              final Integer _tmpPageSize;
              if (_cursor.isNull(_cursorIndexOfPageSize)) {
                _tmpPageSize = null;
              } else {
                _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
              }
              final Integer _tmpTotalResults;
              if (_cursor.isNull(_cursorIndexOfTotalResults)) {
                _tmpTotalResults = null;
              } else {
                _tmpTotalResults = _cursor.getInt(_cursorIndexOfTotalResults);
              }
              _tmpMetaData = new Page(_tmpPageNumber,_tmpPageSize,_tmpTotalResults);
            }  else  {
              _tmpMetaData = null;
            }
            // Each decoded row becomes one Ads, added in descending-date order.
            _item = new Ads(_tmpMetaData,_tmpAdId,_tmpTitle,_tmpCreationDate,_tmpMileage,_tmpFirstRegistration,_tmpPrice,_tmpInternalNumber,_tmpImage,_tmpToken,_tmpIsLinkingCar,_tmpUploadProgressIn,_tmpUploadProgressEx,_tmpProcessingProgressEx,_tmpIdInterior,_tmpInteriorLocalImagePath,_tmpInteriorLocalThumbPath,_tmpInteriorExportFileMediaUrl,_tmpInteriorThumbnailUrl,_tmpInteriorImageUrl,_tmpIdExterior,_tmpExteriorLocalVideoPath,_tmpExteriorExportFileMediaUrl,_tmpExteriorThumbnailUrl,_tmpFrameFolder,_tmpStateUploadVideo,_tmpUseFreeImageCollection,_tmpIsUploadingExterior,_tmpIsUploadingInterior,_tmpIsProcessingExterior,_tmpFirstFrameThumbnail);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so a decoding error still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release waits for garbage collection of the callable, because the LiveData can re-run
        // the query at any time before that.
        _statement.release();
      }
    });
  }

  /**
   * Observable counterpart of getAllLinkingAds: rows with isLinkingCar = 1, ordered by title
   * descending, re-delivered whenever the ads table changes. The adapters write only 0 or 1 for
   * the flag, so this query and the isLinkingCar = 0 queries split the rows they wrote between
   * them.
   */
  @Override
  public LiveData<List<Ads>> getAllLinkingAdsAsLiveData() {
    // title is the only sort key, so ads with the same title appear in whatever order SQLite
    // produces.
    final String _sql = "SELECT * FROM ads WHERE isLinkingCar = 1 ORDER BY title DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker re-runs this query after writes to the ads table, including writes that only
    // change non-linking rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ads"}, false, new Callable<List<Ads>>() {
      @Override
      public List<Ads> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
          final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
          final int _cursorIndexOfFirstRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "firstRegistration");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfIsLinkingCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkingCar");
          final int _cursorIndexOfUploadProgressIn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressIn");
          final int _cursorIndexOfUploadProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressEx");
          final int _cursorIndexOfProcessingProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "processingProgressEx");
          final int _cursorIndexOfIdInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idInterior");
          final int _cursorIndexOfInteriorLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalImagePath");
          final int _cursorIndexOfInteriorLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalThumbPath");
          final int _cursorIndexOfInteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorExportFileMediaUrl");
          final int _cursorIndexOfInteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorThumbnailUrl");
          final int _cursorIndexOfInteriorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorImageUrl");
          final int _cursorIndexOfIdExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idExterior");
          final int _cursorIndexOfExteriorLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorLocalVideoPath");
          final int _cursorIndexOfExteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorExportFileMediaUrl");
          final int _cursorIndexOfExteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorThumbnailUrl");
          final int _cursorIndexOfFrameFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "frameFolder");
          final int _cursorIndexOfStateUploadVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "stateUploadVideo");
          final int _cursorIndexOfUseFreeImageCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "useFreeImageCollection");
          final int _cursorIndexOfIsUploadingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingExterior");
          final int _cursorIndexOfIsUploadingInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingInterior");
          final int _cursorIndexOfIsProcessingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isProcessingExterior");
          final int _cursorIndexOfFirstFrameThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFrameThumbnail");
          final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
          final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
          final int _cursorIndexOfTotalResults = CursorUtil.getColumnIndexOrThrow(_cursor, "totalResults");
          final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Ads _item;
            final String _tmpAdId;
            if (_cursor.isNull(_cursorIndexOfAdId)) {
              _tmpAdId = null;
            } else {
              _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpCreationDate;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmpCreationDate = null;
            } else {
              _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
            }
            final String _tmpMileage;
            if (_cursor.isNull(_cursorIndexOfMileage)) {
              _tmpMileage = null;
            } else {
              _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
            }
            final String _tmpFirstRegistration;
            if (_cursor.isNull(_cursorIndexOfFirstRegistration)) {
              _tmpFirstRegistration = null;
            } else {
              _tmpFirstRegistration = _cursor.getString(_cursorIndexOfFirstRegistration);
            }
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpInternalNumber;
            if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
              _tmpInternalNumber = null;
            } else {
              _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            final String _tmpToken;
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpToken = null;
            } else {
              _tmpToken = _cursor.getString(_cursorIndexOfToken);
            }
            final boolean _tmpIsLinkingCar;
            final int _tmp;
            // The WHERE clause admits only 1 here, so every Ads from this query carries true.
            _tmp = _cursor.getInt(_cursorIndexOfIsLinkingCar);
            _tmpIsLinkingCar = _tmp != 0;
            final int _tmpUploadProgressIn;
            _tmpUploadProgressIn = _cursor.getInt(_cursorIndexOfUploadProgressIn);
            final int _tmpUploadProgressEx;
            _tmpUploadProgressEx = _cursor.getInt(_cursorIndexOfUploadProgressEx);
            final int _tmpProcessingProgressEx;
            _tmpProcessingProgressEx = _cursor.getInt(_cursorIndexOfProcessingProgressEx);
            final String _tmpIdInterior;
            if (_cursor.isNull(_cursorIndexOfIdInterior)) {
              _tmpIdInterior = null;
            } else {
              _tmpIdInterior = _cursor.getString(_cursorIndexOfIdInterior);
            }
            final String _tmpInteriorLocalImagePath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalImagePath)) {
              _tmpInteriorLocalImagePath = null;
            } else {
              _tmpInteriorLocalImagePath = _cursor.getString(_cursorIndexOfInteriorLocalImagePath);
            }
            final String _tmpInteriorLocalThumbPath;
            if (_cursor.isNull(_cursorIndexOfInteriorLocalThumbPath)) {
              _tmpInteriorLocalThumbPath = null;
            } else {
              _tmpInteriorLocalThumbPath = _cursor.getString(_cursorIndexOfInteriorLocalThumbPath);
            }
            final String _tmpInteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorExportFileMediaUrl)) {
              _tmpInteriorExportFileMediaUrl = null;
            } else {
              _tmpInteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfInteriorExportFileMediaUrl);
            }
            final String _tmpInteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorThumbnailUrl)) {
              _tmpInteriorThumbnailUrl = null;
            } else {
              _tmpInteriorThumbnailUrl = _cursor.getString(_cursorIndexOfInteriorThumbnailUrl);
            }
            final String _tmpInteriorImageUrl;
            if (_cursor.isNull(_cursorIndexOfInteriorImageUrl)) {
              _tmpInteriorImageUrl = null;
            } else {
              _tmpInteriorImageUrl = _cursor.getString(_cursorIndexOfInteriorImageUrl);
            }
            final String _tmpIdExterior;
            if (_cursor.isNull(_cursorIndexOfIdExterior)) {
              _tmpIdExterior = null;
            } else {
              _tmpIdExterior = _cursor.getString(_cursorIndexOfIdExterior);
            }
            final String _tmpExteriorLocalVideoPath;
            if (_cursor.isNull(_cursorIndexOfExteriorLocalVideoPath)) {
              _tmpExteriorLocalVideoPath = null;
            } else {
              _tmpExteriorLocalVideoPath = _cursor.getString(_cursorIndexOfExteriorLocalVideoPath);
            }
            final String _tmpExteriorExportFileMediaUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorExportFileMediaUrl)) {
              _tmpExteriorExportFileMediaUrl = null;
            } else {
              _tmpExteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfExteriorExportFileMediaUrl);
            }
            final String _tmpExteriorThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfExteriorThumbnailUrl)) {
              _tmpExteriorThumbnailUrl = null;
            } else {
              _tmpExteriorThumbnailUrl = _cursor.getString(_cursorIndexOfExteriorThumbnailUrl);
            }
            final String _tmpFrameFolder;
            if (_cursor.isNull(_cursorIndexOfFrameFolder)) {
              _tmpFrameFolder = null;
            } else {
              _tmpFrameFolder = _cursor.getString(_cursorIndexOfFrameFolder);
            }
            final String _tmpStateUploadVideo;
            if (_cursor.isNull(_cursorIndexOfStateUploadVideo)) {
              _tmpStateUploadVideo = null;
            } else {
              _tmpStateUploadVideo = _cursor.getString(_cursorIndexOfStateUploadVideo);
            }
            final boolean _tmpUseFreeImageCollection;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfUseFreeImageCollection);
            _tmpUseFreeImageCollection = _tmp_1 != 0;
            final boolean _tmpIsUploadingExterior;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploadingExterior);
            _tmpIsUploadingExterior = _tmp_2 != 0;
            final boolean _tmpIsUploadingInterior;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploadingInterior);
            _tmpIsUploadingInterior = _tmp_3 != 0;
            final boolean _tmpIsProcessingExterior;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsProcessingExterior);
            _tmpIsProcessingExterior = _tmp_4 != 0;
            final String _tmpFirstFrameThumbnail;
            if (_cursor.isNull(_cursorIndexOfFirstFrameThumbnail)) {
              _tmpFirstFrameThumbnail = null;
            } else {
              _tmpFirstFrameThumbnail = _cursor.getString(_cursorIndexOfFirstFrameThumbnail);
            }
            final Page _tmpMetaData;
            // A Page is built unless all three page columns are NULL.
            if (!(_cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfTotalResults))) {
              final Integer _tmpPageNumber;
              if (_cursor.isNull(_cursorIndexOfPageNumber)) {
                _tmpPageNumber = null;
              } else {
                _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
              }
              final Integer _tmpPageSize;
              if (_cursor.isNull(_cursorIndexOfPageSize)) {
                _tmpPageSize = null;
              } else {
                _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
              }
              final Integer _tmpTotalResults;
              if (_cursor.isNull(_cursorIndexOfTotalResults)) {
                _tmpTotalResults = null;
              } else {
                _tmpTotalResults = _cursor.getInt(_cursorIndexOfTotalResults);
              }
              _tmpMetaData = new Page(_tmpPageNumber,_tmpPageSize,_tmpTotalResults);
            }  else  {
              _tmpMetaData = null;
            }
            // The Ads built here has the Page as its first argument.
            _item = new Ads(_tmpMetaData,_tmpAdId,_tmpTitle,_tmpCreationDate,_tmpMileage,_tmpFirstRegistration,_tmpPrice,_tmpInternalNumber,_tmpImage,_tmpToken,_tmpIsLinkingCar,_tmpUploadProgressIn,_tmpUploadProgressEx,_tmpProcessingProgressEx,_tmpIdInterior,_tmpInteriorLocalImagePath,_tmpInteriorLocalThumbPath,_tmpInteriorExportFileMediaUrl,_tmpInteriorThumbnailUrl,_tmpInteriorImageUrl,_tmpIdExterior,_tmpExteriorLocalVideoPath,_tmpExteriorExportFileMediaUrl,_tmpExteriorThumbnailUrl,_tmpFrameFolder,_tmpStateUploadVideo,_tmpUseFreeImageCollection,_tmpIsUploadingExterior,_tmpIsUploadingInterior,_tmpIsProcessingExterior,_tmpFirstFrameThumbnail);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run; the query object stays for the next.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query returns to the pool only when this callable is finalized.
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of the same rows as getAllLinkingAdsAsLiveData, run once. The result is a
   * snapshot that does not follow later changes.
   */
  @Override
  public List<Ads> getAllLinkingAds() {
    // Same SQL as the observable version, so both list linking ads in the same title-descending
    // order.
    final String _sql = "SELECT * FROM ads WHERE isLinkingCar = 1 ORDER BY title DESC";
    // The query is acquired for this single call and released in the finally below, after the rows
    // are read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same suspending-transaction check as the writes, applied before the query runs.
    __db.assertNotSuspendingTransaction();
    // The query runs immediately, and the whole result is read before the method returns; no
    // tracker is involved.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
      final int _cursorIndexOfFirstRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "firstRegistration");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfIsLinkingCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkingCar");
      final int _cursorIndexOfUploadProgressIn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressIn");
      final int _cursorIndexOfUploadProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressEx");
      final int _cursorIndexOfProcessingProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "processingProgressEx");
      final int _cursorIndexOfIdInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idInterior");
      final int _cursorIndexOfInteriorLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalImagePath");
      final int _cursorIndexOfInteriorLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalThumbPath");
      final int _cursorIndexOfInteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorExportFileMediaUrl");
      final int _cursorIndexOfInteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorThumbnailUrl");
      final int _cursorIndexOfInteriorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorImageUrl");
      final int _cursorIndexOfIdExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idExterior");
      final int _cursorIndexOfExteriorLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorLocalVideoPath");
      final int _cursorIndexOfExteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorExportFileMediaUrl");
      final int _cursorIndexOfExteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorThumbnailUrl");
      final int _cursorIndexOfFrameFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "frameFolder");
      final int _cursorIndexOfStateUploadVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "stateUploadVideo");
      final int _cursorIndexOfUseFreeImageCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "useFreeImageCollection");
      final int _cursorIndexOfIsUploadingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingExterior");
      final int _cursorIndexOfIsUploadingInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingInterior");
      final int _cursorIndexOfIsProcessingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isProcessingExterior");
      final int _cursorIndexOfFirstFrameThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFrameThumbnail");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
      final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
      final int _cursorIndexOfTotalResults = CursorUtil.getColumnIndexOrThrow(_cursor, "totalResults");
      // The list holds every matching row at once; with no linking ads it is empty, not null.
      final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Ads _item;
        final String _tmpAdId;
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
        }
        final String _tmpMileage;
        if (_cursor.isNull(_cursorIndexOfMileage)) {
          _tmpMileage = null;
        } else {
          _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
        }
        final String _tmpFirstRegistration;
        if (_cursor.isNull(_cursorIndexOfFirstRegistration)) {
          _tmpFirstRegistration = null;
        } else {
          _tmpFirstRegistration = _cursor.getString(_cursorIndexOfFirstRegistration);
        }
        final String _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        }
        final String _tmpInternalNumber;
        if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
          _tmpInternalNumber = null;
        } else {
          _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
        }
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final boolean _tmpIsLinkingCar;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLinkingCar);
        _tmpIsLinkingCar = _tmp != 0;
        final int _tmpUploadProgressIn;
        _tmpUploadProgressIn = _cursor.getInt(_cursorIndexOfUploadProgressIn);
        final int _tmpUploadProgressEx;
        _tmpUploadProgressEx = _cursor.getInt(_cursorIndexOfUploadProgressEx);
        final int _tmpProcessingProgressEx;
        _tmpProcessingProgressEx = _cursor.getInt(_cursorIndexOfProcessingProgressEx);
        final String _tmpIdInterior;
        if (_cursor.isNull(_cursorIndexOfIdInterior)) {
          _tmpIdInterior = null;
        } else {
          _tmpIdInterior = _cursor.getString(_cursorIndexOfIdInterior);
        }
        final String _tmpInteriorLocalImagePath;
        if (_cursor.isNull(_cursorIndexOfInteriorLocalImagePath)) {
          _tmpInteriorLocalImagePath = null;
        } else {
          _tmpInteriorLocalImagePath = _cursor.getString(_cursorIndexOfInteriorLocalImagePath);
        }
        final String _tmpInteriorLocalThumbPath;
        if (_cursor.isNull(_cursorIndexOfInteriorLocalThumbPath)) {
          _tmpInteriorLocalThumbPath = null;
        } else {
          _tmpInteriorLocalThumbPath = _cursor.getString(_cursorIndexOfInteriorLocalThumbPath);
        }
        final String _tmpInteriorExportFileMediaUrl;
        if (_cursor.isNull(_cursorIndexOfInteriorExportFileMediaUrl)) {
          _tmpInteriorExportFileMediaUrl = null;
        } else {
          _tmpInteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfInteriorExportFileMediaUrl);
        }
        final String _tmpInteriorThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfInteriorThumbnailUrl)) {
          _tmpInteriorThumbnailUrl = null;
        } else {
          _tmpInteriorThumbnailUrl = _cursor.getString(_cursorIndexOfInteriorThumbnailUrl);
        }
        final String _tmpInteriorImageUrl;
        if (_cursor.isNull(_cursorIndexOfInteriorImageUrl)) {
          _tmpInteriorImageUrl = null;
        } else {
          _tmpInteriorImageUrl = _cursor.getString(_cursorIndexOfInteriorImageUrl);
        }
        final String _tmpIdExterior;
        if (_cursor.isNull(_cursorIndexOfIdExterior)) {
          _tmpIdExterior = null;
        } else {
          _tmpIdExterior = _cursor.getString(_cursorIndexOfIdExterior);
        }
        final String _tmpExteriorLocalVideoPath;
        if (_cursor.isNull(_cursorIndexOfExteriorLocalVideoPath)) {
          _tmpExteriorLocalVideoPath = null;
        } else {
          _tmpExteriorLocalVideoPath = _cursor.getString(_cursorIndexOfExteriorLocalVideoPath);
        }
        final String _tmpExteriorExportFileMediaUrl;
        if (_cursor.isNull(_cursorIndexOfExteriorExportFileMediaUrl)) {
          _tmpExteriorExportFileMediaUrl = null;
        } else {
          _tmpExteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfExteriorExportFileMediaUrl);
        }
        final String _tmpExteriorThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfExteriorThumbnailUrl)) {
          _tmpExteriorThumbnailUrl = null;
        } else {
          _tmpExteriorThumbnailUrl = _cursor.getString(_cursorIndexOfExteriorThumbnailUrl);
        }
        final String _tmpFrameFolder;
        if (_cursor.isNull(_cursorIndexOfFrameFolder)) {
          _tmpFrameFolder = null;
        } else {
          _tmpFrameFolder = _cursor.getString(_cursorIndexOfFrameFolder);
        }
        final String _tmpStateUploadVideo;
        if (_cursor.isNull(_cursorIndexOfStateUploadVideo)) {
          _tmpStateUploadVideo = null;
        } else {
          _tmpStateUploadVideo = _cursor.getString(_cursorIndexOfStateUploadVideo);
        }
        final boolean _tmpUseFreeImageCollection;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUseFreeImageCollection);
        _tmpUseFreeImageCollection = _tmp_1 != 0;
        final boolean _tmpIsUploadingExterior;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploadingExterior);
        _tmpIsUploadingExterior = _tmp_2 != 0;
        final boolean _tmpIsUploadingInterior;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploadingInterior);
        _tmpIsUploadingInterior = _tmp_3 != 0;
        final boolean _tmpIsProcessingExterior;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsProcessingExterior);
        _tmpIsProcessingExterior = _tmp_4 != 0;
        final String _tmpFirstFrameThumbnail;
        if (_cursor.isNull(_cursorIndexOfFirstFrameThumbnail)) {
          _tmpFirstFrameThumbnail = null;
        } else {
          _tmpFirstFrameThumbnail = _cursor.getString(_cursorIndexOfFirstFrameThumbnail);
        }
        // Page columns that are all NULL give a null Page for that Ads.
        final Page _tmpMetaData;
        if (!(_cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfTotalResults))) {
          final Integer _tmpPageNumber;
          if (_cursor.isNull(_cursorIndexOfPageNumber)) {
            _tmpPageNumber = null;
          } else {
            _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
          }
          final Integer _tmpPageSize;
          if (_cursor.isNull(_cursorIndexOfPageSize)) {
            _tmpPageSize = null;
          } else {
            _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
          }
          final Integer _tmpTotalResults;
          if (_cursor.isNull(_cursorIndexOfTotalResults)) {
            _tmpTotalResults = null;
          } else {
            _tmpTotalResults = _cursor.getInt(_cursorIndexOfTotalResults);
          }
          _tmpMetaData = new Page(_tmpPageNumber,_tmpPageSize,_tmpTotalResults);
        }  else  {
          _tmpMetaData = null;
        }
        // Rows are added in title-descending order.
        _item = new Ads(_tmpMetaData,_tmpAdId,_tmpTitle,_tmpCreationDate,_tmpMileage,_tmpFirstRegistration,_tmpPrice,_tmpInternalNumber,_tmpImage,_tmpToken,_tmpIsLinkingCar,_tmpUploadProgressIn,_tmpUploadProgressEx,_tmpProcessingProgressEx,_tmpIdInterior,_tmpInteriorLocalImagePath,_tmpInteriorLocalThumbPath,_tmpInteriorExportFileMediaUrl,_tmpInteriorThumbnailUrl,_tmpInteriorImageUrl,_tmpIdExterior,_tmpExteriorLocalVideoPath,_tmpExteriorExportFileMediaUrl,_tmpExteriorThumbnailUrl,_tmpFrameFolder,_tmpStateUploadVideo,_tmpUseFreeImageCollection,_tmpIsUploadingExterior,_tmpIsUploadingInterior,_tmpIsProcessingExterior,_tmpFirstFrameThumbnail);
        _result.add(_item);
      }
      // The list is returned before the finally runs, but everything has already been copied out
      // of the cursor.
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. After release, the query
      // object must not be used, since the pool may hand it to another caller.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking read of every row with isLinkingCar = 0, with no ORDER BY, so the row order is
   * whatever SQLite yields and is not guaranteed to match the sorted LiveData variants.
   */
  @Override
  public List<Ads> getAllUnlinkingAds() {
    // No ORDER BY clause, so callers needing an order must sort the list themselves.
    final String _sql = "SELECT * FROM ads WHERE isLinkingCar = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checked before the query runs, as in the other blocking reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
      final int _cursorIndexOfFirstRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "firstRegistration");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfIsLinkingCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkingCar");
      final int _cursorIndexOfUploadProgressIn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressIn");
      final int _cursorIndexOfUploadProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressEx");
      final int _cursorIndexOfProcessingProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "processingProgressEx");
      final int _cursorIndexOfIdInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idInterior");
      final int _cursorIndexOfInteriorLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalImagePath");
      final int _cursorIndexOfInteriorLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalThumbPath");
      final int _cursorIndexOfInteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorExportFileMediaUrl");
      final int _cursorIndexOfInteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorThumbnailUrl");
      final int _cursorIndexOfInteriorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorImageUrl");
      final int _cursorIndexOfIdExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idExterior");
      final int _cursorIndexOfExteriorLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorLocalVideoPath");
      final int _cursorIndexOfExteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorExportFileMediaUrl");
      final int _cursorIndexOfExteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorThumbnailUrl");
      final int _cursorIndexOfFrameFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "frameFolder");
      final int _cursorIndexOfStateUploadVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "stateUploadVideo");
      final int _cursorIndexOfUseFreeImageCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "useFreeImageCollection");
      final int _cursorIndexOfIsUploadingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingExterior");
      final int _cursorIndexOfIsUploadingInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingInterior");
      final int _cursorIndexOfIsProcessingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isProcessingExterior");
      final int _cursorIndexOfFirstFrameThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFrameThumbnail");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
      final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
      final int _cursorIndexOfTotalResults = CursorUtil.getColumnIndexOrThrow(_cursor, "totalResults");
      // Sized to the row count; an empty result gives an empty list.
      final List<Ads> _result = new ArrayList<Ads>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Ads _item;
        final String _tmpAdId;
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
        }
        final String _tmpMileage;
        if (_cursor.isNull(_cursorIndexOfMileage)) {
          _tmpMileage = null;
        } else {
          _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
        }
        final String _tmpFirstRegistration;
        if (_cursor.isNull(_cursorIndexOfFirstRegistration)) {
          _tmpFirstRegistration = null;
        } else {
          _tmpFirstRegistration = _cursor.getString(_cursorIndexOfFirstRegistration);
        }
        final String _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        }
        final String _tmpInternalNumber;
        if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
          _tmpInternalNumber = null;
        } else {
          _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
        }
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final boolean _tmpIsLinkingCar;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLinkingCar);
        _tmpIsLinkingCar = _tmp != 0;
        final int _tmpUploadProgressIn;
        _tmpUploadProgressIn = _cursor.getInt(_cursorIndexOfUploadProgressIn);
        final int _tmpUploadProgressEx;
        _tmpUploadProgressEx = _cursor.getInt(_cursorIndexOfUploadProgressEx);
        final int _tmpProcessingProgressEx;
        _tmpProcessingProgressEx = _cursor.getInt(_cursorIndexOfProcessingProgressEx);
        final String _tmpIdInterior;
        if (_cursor.isNull(_cursorIndexOfIdInterior)) {
          _tmpIdInterior = null;
        } else {
          _tmpIdInterior = _cursor.getString(_cursorIndexOfIdInterior);
        }
        final String _tmpInteriorLocalImagePath;
        if (_cursor.isNull(_cursorIndexOfInteriorLocalImagePath)) {
          _tmpInteriorLocalImagePath = null;
        } else {
          _tmpInteriorLocalImagePath = _cursor.getString(_cursorIndexOfInteriorLocalImagePath);
        }
        final String _tmpInteriorLocalThumbPath;
        if (_cursor.isNull(_cursorIndexOfInteriorLocalThumbPath)) {
          _tmpInteriorLocalThumbPath = null;
        } else {
          _tmpInteriorLocalThumbPath = _cursor.getString(_cursorIndexOfInteriorLocalThumbPath);
        }
        final String _tmpInteriorExportFileMediaUrl;
        if (_cursor.isNull(_cursorIndexOfInteriorExportFileMediaUrl)) {
          _tmpInteriorExportFileMediaUrl = null;
        } else {
          _tmpInteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfInteriorExportFileMediaUrl);
        }
        final String _tmpInteriorThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfInteriorThumbnailUrl)) {
          _tmpInteriorThumbnailUrl = null;
        } else {
          _tmpInteriorThumbnailUrl = _cursor.getString(_cursorIndexOfInteriorThumbnailUrl);
        }
        final String _tmpInteriorImageUrl;
        if (_cursor.isNull(_cursorIndexOfInteriorImageUrl)) {
          _tmpInteriorImageUrl = null;
        } else {
          _tmpInteriorImageUrl = _cursor.getString(_cursorIndexOfInteriorImageUrl);
        }
        final String _tmpIdExterior;
        if (_cursor.isNull(_cursorIndexOfIdExterior)) {
          _tmpIdExterior = null;
        } else {
          _tmpIdExterior = _cursor.getString(_cursorIndexOfIdExterior);
        }
        final String _tmpExteriorLocalVideoPath;
        if (_cursor.isNull(_cursorIndexOfExteriorLocalVideoPath)) {
          _tmpExteriorLocalVideoPath = null;
        } else {
          _tmpExteriorLocalVideoPath = _cursor.getString(_cursorIndexOfExteriorLocalVideoPath);
        }
        final String _tmpExteriorExportFileMediaUrl;
        if (_cursor.isNull(_cursorIndexOfExteriorExportFileMediaUrl)) {
          _tmpExteriorExportFileMediaUrl = null;
        } else {
          _tmpExteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfExteriorExportFileMediaUrl);
        }
        final String _tmpExteriorThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfExteriorThumbnailUrl)) {
          _tmpExteriorThumbnailUrl = null;
        } else {
          _tmpExteriorThumbnailUrl = _cursor.getString(_cursorIndexOfExteriorThumbnailUrl);
        }
        final String _tmpFrameFolder;
        if (_cursor.isNull(_cursorIndexOfFrameFolder)) {
          _tmpFrameFolder = null;
        } else {
          _tmpFrameFolder = _cursor.getString(_cursorIndexOfFrameFolder);
        }
        final String _tmpStateUploadVideo;
        if (_cursor.isNull(_cursorIndexOfStateUploadVideo)) {
          _tmpStateUploadVideo = null;
        } else {
          _tmpStateUploadVideo = _cursor.getString(_cursorIndexOfStateUploadVideo);
        }
        final boolean _tmpUseFreeImageCollection;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUseFreeImageCollection);
        _tmpUseFreeImageCollection = _tmp_1 != 0;
        final boolean _tmpIsUploadingExterior;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploadingExterior);
        _tmpIsUploadingExterior = _tmp_2 != 0;
        final boolean _tmpIsUploadingInterior;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploadingInterior);
        _tmpIsUploadingInterior = _tmp_3 != 0;
        final boolean _tmpIsProcessingExterior;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsProcessingExterior);
        _tmpIsProcessingExterior = _tmp_4 != 0;
        final String _tmpFirstFrameThumbnail;
        if (_cursor.isNull(_cursorIndexOfFirstFrameThumbnail)) {
          _tmpFirstFrameThumbnail = null;
        } else {
          _tmpFirstFrameThumbnail = _cursor.getString(_cursorIndexOfFirstFrameThumbnail);
        }
        final Page _tmpMetaData;
        // A null Page results only when all three page columns are NULL.
        if (!(_cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfTotalResults))) {
          final Integer _tmpPageNumber;
          if (_cursor.isNull(_cursorIndexOfPageNumber)) {
            _tmpPageNumber = null;
          } else {
            _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
          }
          final Integer _tmpPageSize;
          if (_cursor.isNull(_cursorIndexOfPageSize)) {
            _tmpPageSize = null;
          } else {
            _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
          }
          final Integer _tmpTotalResults;
          if (_cursor.isNull(_cursorIndexOfTotalResults)) {
            _tmpTotalResults = null;
          } else {
            _tmpTotalResults = _cursor.getInt(_cursorIndexOfTotalResults);
          }
          _tmpMetaData = new Page(_tmpPageNumber,_tmpPageSize,_tmpTotalResults);
        }  else  {
          _tmpMetaData = null;
        }
        // One Ads is built per unlinked row, with the Page first.
        _item = new Ads(_tmpMetaData,_tmpAdId,_tmpTitle,_tmpCreationDate,_tmpMileage,_tmpFirstRegistration,_tmpPrice,_tmpInternalNumber,_tmpImage,_tmpToken,_tmpIsLinkingCar,_tmpUploadProgressIn,_tmpUploadProgressEx,_tmpProcessingProgressEx,_tmpIdInterior,_tmpInteriorLocalImagePath,_tmpInteriorLocalThumbPath,_tmpInteriorExportFileMediaUrl,_tmpInteriorThumbnailUrl,_tmpInteriorImageUrl,_tmpIdExterior,_tmpExteriorLocalVideoPath,_tmpExteriorExportFileMediaUrl,_tmpExteriorThumbnailUrl,_tmpFrameFolder,_tmpStateUploadVideo,_tmpUseFreeImageCollection,_tmpIsUploadingExterior,_tmpIsUploadingInterior,_tmpIsProcessingExterior,_tmpFirstFrameThumbnail);
        _result.add(_item);
      }
      // Every row is read before the cursor is closed in the finally.
      return _result;
    } finally {
      // The cursor is closed first, then the query is released for reuse by the pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one ad by key and returns it, or null when no row matches. The SQL says adID while
   * the column is adId; SQLite matches identifiers regardless of case, so both name the same
   * column. A null key binds NULL, and adID = NULL is never true, so that call returns null.
   */
  @Override
  public Ads getAdsWithKey(final String key) {
    final String _sql = "SELECT * FROM ads WHERE adID = ?";
    // One argument slot, for the key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as NULL instead of being passed to bindString.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Checked before the query runs, as in the other blocking calls.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
      final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
      final int _cursorIndexOfFirstRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "firstRegistration");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfInternalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "internalNumber");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfIsLinkingCar = CursorUtil.getColumnIndexOrThrow(_cursor, "isLinkingCar");
      final int _cursorIndexOfUploadProgressIn = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressIn");
      final int _cursorIndexOfUploadProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadProgressEx");
      final int _cursorIndexOfProcessingProgressEx = CursorUtil.getColumnIndexOrThrow(_cursor, "processingProgressEx");
      final int _cursorIndexOfIdInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idInterior");
      final int _cursorIndexOfInteriorLocalImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalImagePath");
      final int _cursorIndexOfInteriorLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorLocalThumbPath");
      final int _cursorIndexOfInteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorExportFileMediaUrl");
      final int _cursorIndexOfInteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorThumbnailUrl");
      final int _cursorIndexOfInteriorImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "interiorImageUrl");
      final int _cursorIndexOfIdExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "idExterior");
      final int _cursorIndexOfExteriorLocalVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorLocalVideoPath");
      final int _cursorIndexOfExteriorExportFileMediaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorExportFileMediaUrl");
      final int _cursorIndexOfExteriorThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "exteriorThumbnailUrl");
      final int _cursorIndexOfFrameFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "frameFolder");
      final int _cursorIndexOfStateUploadVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "stateUploadVideo");
      final int _cursorIndexOfUseFreeImageCollection = CursorUtil.getColumnIndexOrThrow(_cursor, "useFreeImageCollection");
      final int _cursorIndexOfIsUploadingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingExterior");
      final int _cursorIndexOfIsUploadingInterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isUploadingInterior");
      final int _cursorIndexOfIsProcessingExterior = CursorUtil.getColumnIndexOrThrow(_cursor, "isProcessingExterior");
      final int _cursorIndexOfFirstFrameThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "firstFrameThumbnail");
      final int _cursorIndexOfPageNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNumber");
      final int _cursorIndexOfPageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSize");
      final int _cursorIndexOfTotalResults = CursorUtil.getColumnIndexOrThrow(_cursor, "totalResults");
      // Declared final, so each branch below must assign it: an Ads when a row exists, null
      // otherwise.
      final Ads _result;
      // Only the first row is read. If several rows shared the key, the rest would be ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpAdId;
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpCreationDate;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmpCreationDate = null;
        } else {
          _tmpCreationDate = _cursor.getString(_cursorIndexOfCreationDate);
        }
        final String _tmpMileage;
        if (_cursor.isNull(_cursorIndexOfMileage)) {
          _tmpMileage = null;
        } else {
          _tmpMileage = _cursor.getString(_cursorIndexOfMileage);
        }
        final String _tmpFirstRegistration;
        if (_cursor.isNull(_cursorIndexOfFirstRegistration)) {
          _tmpFirstRegistration = null;
        } else {
          _tmpFirstRegistration = _cursor.getString(_cursorIndexOfFirstRegistration);
        }
        final String _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        }
        final String _tmpInternalNumber;
        if (_cursor.isNull(_cursorIndexOfInternalNumber)) {
          _tmpInternalNumber = null;
        } else {
          _tmpInternalNumber = _cursor.getString(_cursorIndexOfInternalNumber);
        }
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        final String _tmpToken;
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _tmpToken = null;
        } else {
          _tmpToken = _cursor.getString(_cursorIndexOfToken);
        }
        final boolean _tmpIsLinkingCar;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLinkingCar);
        _tmpIsLinkingCar = _tmp != 0;
        final int _tmpUploadProgressIn;
        _tmpUploadProgressIn = _cursor.getInt(_cursorIndexOfUploadProgressIn);
        final int _tmpUploadProgressEx;
        _tmpUploadProgressEx = _cursor.getInt(_cursorIndexOfUploadProgressEx);
        final int _tmpProcessingProgressEx;
        _tmpProcessingProgressEx = _cursor.getInt(_cursorIndexOfProcessingProgressEx);
        final String _tmpIdInterior;
        if (_cursor.isNull(_cursorIndexOfIdInterior)) {
          _tmpIdInterior = null;
        } else {
          _tmpIdInterior = _cursor.getString(_cursorIndexOfIdInterior);
        }
        final String _tmpInteriorLocalImagePath;
        if (_cursor.isNull(_cursorIndexOfInteriorLocalImagePath)) {
          _tmpInteriorLocalImagePath = null;
        } else {
          _tmpInteriorLocalImagePath = _cursor.getString(_cursorIndexOfInteriorLocalImagePath);
        }
        final String _tmpInteriorLocalThumbPath;
        if (_cursor.isNull(_cursorIndexOfInteriorLocalThumbPath)) {
          _tmpInteriorLocalThumbPath = null;
        } else {
          _tmpInteriorLocalThumbPath = _cursor.getString(_cursorIndexOfInteriorLocalThumbPath);
        }
        final String _tmpInteriorExportFileMediaUrl;
        if (_cursor.isNull(_cursorIndexOfInteriorExportFileMediaUrl)) {
          _tmpInteriorExportFileMediaUrl = null;
        } else {
          _tmpInteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfInteriorExportFileMediaUrl);
        }
        final String _tmpInteriorThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfInteriorThumbnailUrl)) {
          _tmpInteriorThumbnailUrl = null;
        } else {
          _tmpInteriorThumbnailUrl = _cursor.getString(_cursorIndexOfInteriorThumbnailUrl);
        }
        final String _tmpInteriorImageUrl;
        if (_cursor.isNull(_cursorIndexOfInteriorImageUrl)) {
          _tmpInteriorImageUrl = null;
        } else {
          _tmpInteriorImageUrl = _cursor.getString(_cursorIndexOfInteriorImageUrl);
        }
        final String _tmpIdExterior;
        if (_cursor.isNull(_cursorIndexOfIdExterior)) {
          _tmpIdExterior = null;
        } else {
          _tmpIdExterior = _cursor.getString(_cursorIndexOfIdExterior);
        }
        final String _tmpExteriorLocalVideoPath;
        if (_cursor.isNull(_cursorIndexOfExteriorLocalVideoPath)) {
          _tmpExteriorLocalVideoPath = null;
        } else {
          _tmpExteriorLocalVideoPath = _cursor.getString(_cursorIndexOfExteriorLocalVideoPath);
        }
        final String _tmpExteriorExportFileMediaUrl;
        if (_cursor.isNull(_cursorIndexOfExteriorExportFileMediaUrl)) {
          _tmpExteriorExportFileMediaUrl = null;
        } else {
          _tmpExteriorExportFileMediaUrl = _cursor.getString(_cursorIndexOfExteriorExportFileMediaUrl);
        }
        final String _tmpExteriorThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfExteriorThumbnailUrl)) {
          _tmpExteriorThumbnailUrl = null;
        } else {
          _tmpExteriorThumbnailUrl = _cursor.getString(_cursorIndexOfExteriorThumbnailUrl);
        }
        final String _tmpFrameFolder;
        if (_cursor.isNull(_cursorIndexOfFrameFolder)) {
          _tmpFrameFolder = null;
        } else {
          _tmpFrameFolder = _cursor.getString(_cursorIndexOfFrameFolder);
        }
        final String _tmpStateUploadVideo;
        if (_cursor.isNull(_cursorIndexOfStateUploadVideo)) {
          _tmpStateUploadVideo = null;
        } else {
          _tmpStateUploadVideo = _cursor.getString(_cursorIndexOfStateUploadVideo);
        }
        final boolean _tmpUseFreeImageCollection;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUseFreeImageCollection);
        _tmpUseFreeImageCollection = _tmp_1 != 0;
        final boolean _tmpIsUploadingExterior;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsUploadingExterior);
        _tmpIsUploadingExterior = _tmp_2 != 0;
        final boolean _tmpIsUploadingInterior;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsUploadingInterior);
        _tmpIsUploadingInterior = _tmp_3 != 0;
        final boolean _tmpIsProcessingExterior;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsProcessingExterior);
        _tmpIsProcessingExterior = _tmp_4 != 0;
        final String _tmpFirstFrameThumbnail;
        if (_cursor.isNull(_cursorIndexOfFirstFrameThumbnail)) {
          _tmpFirstFrameThumbnail = null;
        } else {
          _tmpFirstFrameThumbnail = _cursor.getString(_cursorIndexOfFirstFrameThumbnail);
        }
        final Page _tmpMetaData;
        // The Page rule is the same as in the list queries: three NULL page columns give a null
        // Page.
        if (!(_cursor.isNull(_cursorIndexOfPageNumber) && _cursor.isNull(_cursorIndexOfPageSize) && _cursor.isNull(_cursorIndexOfTotalResults))) {
          final Integer _tmpPageNumber;
          if (_cursor.isNull(_cursorIndexOfPageNumber)) {
            _tmpPageNumber = null;
          } else {
            _tmpPageNumber = _cursor.getInt(_cursorIndexOfPageNumber);
          }
          final Integer _tmpPageSize;
          if (_cursor.isNull(_cursorIndexOfPageSize)) {
            _tmpPageSize = null;
          } else {
            _tmpPageSize = _cursor.getInt(_cursorIndexOfPageSize);
          }
          final Integer _tmpTotalResults;
          if (_cursor.isNull(_cursorIndexOfTotalResults)) {
            _tmpTotalResults = null;
          } else {
            _tmpTotalResults = _cursor.getInt(_cursorIndexOfTotalResults);
          }
          _tmpMetaData = new Page(_tmpPageNumber,_tmpPageSize,_tmpTotalResults);
        }  else  {
          _tmpMetaData = null;
        }
        // The single result uses the same constructor order as the list queries.
        _result = new Ads(_tmpMetaData,_tmpAdId,_tmpTitle,_tmpCreationDate,_tmpMileage,_tmpFirstRegistration,_tmpPrice,_tmpInternalNumber,_tmpImage,_tmpToken,_tmpIsLinkingCar,_tmpUploadProgressIn,_tmpUploadProgressEx,_tmpProcessingProgressEx,_tmpIdInterior,_tmpInteriorLocalImagePath,_tmpInteriorLocalThumbPath,_tmpInteriorExportFileMediaUrl,_tmpInteriorThumbnailUrl,_tmpInteriorImageUrl,_tmpIdExterior,_tmpExteriorLocalVideoPath,_tmpExteriorExportFileMediaUrl,_tmpExteriorThumbnailUrl,_tmpFrameFolder,_tmpStateUploadVideo,_tmpUseFreeImageCollection,_tmpIsUploadingExterior,_tmpIsUploadingInterior,_tmpIsProcessingExterior,_tmpFirstFrameThumbnail);
      } else {
        _result = null;
      }
      // Returns the Ads, or null when the key matched no row.
      return _result;
    } finally {
      // The cursor is closed and the query released even when decoding the row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this DAO needs no type converters: every column is read and written directly as
   * text or an integer, with the Page handled by the code itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
