/*
 * Room database for the pre-operation data, at schema version 3 with eight tables.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops, validates and opens the
 * schema, and Room calls these hooks when the file is created, opened or migrated. Each open turns
 * foreign keys on and starts the invalidation tracker. This enforces the data_form to
 * data_operation reference and lets observers hear of table changes. clearAllTables empties every
 * table in one transaction. PreopDao hands out a single lazily built DAO shared by all callers.
 */
package velrenix.ui.admin.preop.models;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PreopDatabase_Impl extends PreopDatabase {
  /**
   * volatile, so a DAO assigned inside the synchronized block is seen fully built by threads that
   * read the field without the lock.
   */
  private volatile PreopDao _preopDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(3) carries the schema version. The two strings after the delegate are the identity
    // and legacy hashes, which Room checks against room_master_table to tell whether the stored
    // schema matches this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run when some tables are already present. data_form has the only
        // foreign key: every ope_form_id must be an ope_id in data_operation. The NO ACTION rules
        // mean that, once checks are on, deleting an operation that still has form rows is
        // rejected.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `data_form` (`frm_id` INTEGER NOT NULL, `ope_form_id` INTEGER NOT NULL, `frm_ite_id` INTEGER NOT NULL, `frm_val` TEXT, `frm_obs` TEXT, `frm_timestamp` TEXT, `frm_syncstatus` INTEGER, PRIMARY KEY(`frm_id`), FOREIGN KEY(`ope_form_id`) REFERENCES `data_operation`(`ope_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `data_operation` (`ope_id` INTEGER NOT NULL, `ope_date` TEXT, `ope_timestamp_start` TEXT, `ope_timestamp_end` TEXT, `ope_car_id` INTEGER NOT NULL, `ope_dri_id` INTEGER NOT NULL, `ope_syncstatus` INTEGER, PRIMARY KEY(`ope_id`))");
        // Only rem_id uses AUTOINCREMENT, so SQLite assigns it and never reuses a value. No other
        // key here is declared AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `data_remembers` (`rem_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rem_type` TEXT, `rem_object_id` INTEGER NOT NULL, `rem_desc` TEXT, `rem_date` TEXT, `rem_syncstatus` INTEGER, `rem_value_type` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `info_cars` (`car_id` INTEGER NOT NULL, `car_key` TEXT, `car_code` TEXT, `car_type` TEXT, `car_data` TEXT, PRIMARY KEY(`car_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `info_categories` (`cat_id` INTEGER NOT NULL, `cat_order` INTEGER NOT NULL, `cat_desc` TEXT, PRIMARY KEY(`cat_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `info_drivers` (`dri_id` INTEGER NOT NULL, `dri_nid` TEXT, `dri_code` TEXT, `dri_name` TEXT, PRIMARY KEY(`dri_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `info_items` (`ite_id` INTEGER NOT NULL, `ite_cat_id` INTEGER NOT NULL, `ite_order` INTEGER NOT NULL, `ite_desc` TEXT, PRIMARY KEY(`ite_id`))");
        // Keyed by ope_id alone, so an operation has at most one signature row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sign_sync` (`ope_id` INTEGER NOT NULL, `sign_syncstatus` INTEGER, `sign_date` TEXT, PRIMARY KEY(`ope_id`))");
        // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites it with
        // the identity hash that Room reads on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '90713f561fdceb40d1e3dc56ffc7cefb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes all eight tables without keeping data, then reports the destructive migration to
        // each registered callback.
        _db.execSQL("DROP TABLE IF EXISTS `data_form`");
        _db.execSQL("DROP TABLE IF EXISTS `data_operation`");
        _db.execSQL("DROP TABLE IF EXISTS `data_remembers`");
        _db.execSQL("DROP TABLE IF EXISTS `info_cars`");
        _db.execSQL("DROP TABLE IF EXISTS `info_categories`");
        _db.execSQL("DROP TABLE IF EXISTS `info_drivers`");
        _db.execSQL("DROP TABLE IF EXISTS `info_items`");
        _db.execSQL("DROP TABLE IF EXISTS `sign_sync`");
        // Callbacks are optional, and the null check covers a database built without any.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // On a brand-new file this runs after createAllTables and forwards the event to each
        // callback.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so the invalidation tracker setup and the callbacks below see
        // the open database.
        mDatabase = _db;
        // SQLite leaves foreign key checks off on each new connection, so they are enabled at
        // every open. Without this line the data_form reference would go unchecked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the change-tracking state on this connection before any callback can run
        // queries.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears Room's FTS sync triggers before a migration touches the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Checks the tables in creation order. For each one it builds the expected TableInfo,
        // reads the live one with TableInfo.read, and at the first mismatch returns a failure that
        // names the table with Expected and Found text. Later tables are then not checked. Column
        // arguments are name, type, not-null flag, primary key position (0 means not part of the
        // key), default value and origin. For example, frm_id is INTEGER, not null, first key
        // column, with no default.
        final HashMap<String, TableInfo.Column> _columnsData_form = new HashMap<String, TableInfo.Column>(7);
        _columnsData_form.put("frm_id", new TableInfo.Column("frm_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_form.put("ope_form_id", new TableInfo.Column("ope_form_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_form.put("frm_ite_id", new TableInfo.Column("frm_ite_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The not-null flags must agree with the CREATE statement: frm_val has no NOT NULL there,
        // so false is expected. Any drift between the two makes validation fail on open.
        _columnsData_form.put("frm_val", new TableInfo.Column("frm_val", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_form.put("frm_obs", new TableInfo.Column("frm_obs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_form.put("frm_timestamp", new TableInfo.Column("frm_timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_form.put("frm_syncstatus", new TableInfo.Column("frm_syncstatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysData_form = new HashSet<TableInfo.ForeignKey>(1);
        // The live foreign key must match this one in target table, both NO ACTION rules and the
        // column pairing ope_form_id to ope_id.
        _foreignKeysData_form.add(new TableInfo.ForeignKey("data_operation", "NO ACTION", "NO ACTION", Arrays.asList("ope_form_id"), Arrays.asList("ope_id")));
        final HashSet<TableInfo.Index> _indicesData_form = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoData_form = new TableInfo("data_form", _columnsData_form, _foreignKeysData_form, _indicesData_form);
        final TableInfo _existingData_form = TableInfo.read(_db, "data_form");
        if (! _infoData_form.equals(_existingData_form)) {
          return new RoomOpenHelper.ValidationResult(false, "data_form(velrenix.ui.admin.preop.models.data_form).\n"
                  + " Expected:\n" + _infoData_form + "\n"
                  + " Found:\n" + _existingData_form);
        }
        final HashMap<String, TableInfo.Column> _columnsData_operation = new HashMap<String, TableInfo.Column>(7);
        _columnsData_operation.put("ope_id", new TableInfo.Column("ope_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_operation.put("ope_date", new TableInfo.Column("ope_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_operation.put("ope_timestamp_start", new TableInfo.Column("ope_timestamp_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_operation.put("ope_timestamp_end", new TableInfo.Column("ope_timestamp_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_operation.put("ope_car_id", new TableInfo.Column("ope_car_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_operation.put("ope_dri_id", new TableInfo.Column("ope_dri_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_operation.put("ope_syncstatus", new TableInfo.Column("ope_syncstatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysData_operation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesData_operation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoData_operation = new TableInfo("data_operation", _columnsData_operation, _foreignKeysData_operation, _indicesData_operation);
        final TableInfo _existingData_operation = TableInfo.read(_db, "data_operation");
        if (! _infoData_operation.equals(_existingData_operation)) {
          return new RoomOpenHelper.ValidationResult(false, "data_operation(velrenix.ui.admin.preop.models.data_operation).\n"
                  + " Expected:\n" + _infoData_operation + "\n"
                  + " Found:\n" + _existingData_operation);
        }
        final HashMap<String, TableInfo.Column> _columnsData_remembers = new HashMap<String, TableInfo.Column>(7);
        _columnsData_remembers.put("rem_id", new TableInfo.Column("rem_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_remembers.put("rem_type", new TableInfo.Column("rem_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_remembers.put("rem_object_id", new TableInfo.Column("rem_object_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_remembers.put("rem_desc", new TableInfo.Column("rem_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_remembers.put("rem_date", new TableInfo.Column("rem_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_remembers.put("rem_syncstatus", new TableInfo.Column("rem_syncstatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsData_remembers.put("rem_value_type", new TableInfo.Column("rem_value_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysData_remembers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesData_remembers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoData_remembers = new TableInfo("data_remembers", _columnsData_remembers, _foreignKeysData_remembers, _indicesData_remembers);
        final TableInfo _existingData_remembers = TableInfo.read(_db, "data_remembers");
        if (! _infoData_remembers.equals(_existingData_remembers)) {
          return new RoomOpenHelper.ValidationResult(false, "data_remembers(velrenix.ui.admin.preop.models.data_remembers).\n"
                  + " Expected:\n" + _infoData_remembers + "\n"
                  + " Found:\n" + _existingData_remembers);
        }
        final HashMap<String, TableInfo.Column> _columnsInfo_cars = new HashMap<String, TableInfo.Column>(5);
        _columnsInfo_cars.put("car_id", new TableInfo.Column("car_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_cars.put("car_key", new TableInfo.Column("car_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_cars.put("car_code", new TableInfo.Column("car_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_cars.put("car_type", new TableInfo.Column("car_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_cars.put("car_data", new TableInfo.Column("car_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInfo_cars = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInfo_cars = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInfo_cars = new TableInfo("info_cars", _columnsInfo_cars, _foreignKeysInfo_cars, _indicesInfo_cars);
        final TableInfo _existingInfo_cars = TableInfo.read(_db, "info_cars");
        if (! _infoInfo_cars.equals(_existingInfo_cars)) {
          return new RoomOpenHelper.ValidationResult(false, "info_cars(velrenix.ui.admin.preop.models.info_cars).\n"
                  + " Expected:\n" + _infoInfo_cars + "\n"
                  + " Found:\n" + _existingInfo_cars);
        }
        final HashMap<String, TableInfo.Column> _columnsInfo_categories = new HashMap<String, TableInfo.Column>(3);
        _columnsInfo_categories.put("cat_id", new TableInfo.Column("cat_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_categories.put("cat_order", new TableInfo.Column("cat_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_categories.put("cat_desc", new TableInfo.Column("cat_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInfo_categories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInfo_categories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInfo_categories = new TableInfo("info_categories", _columnsInfo_categories, _foreignKeysInfo_categories, _indicesInfo_categories);
        final TableInfo _existingInfo_categories = TableInfo.read(_db, "info_categories");
        if (! _infoInfo_categories.equals(_existingInfo_categories)) {
          return new RoomOpenHelper.ValidationResult(false, "info_categories(velrenix.ui.admin.preop.models.info_categories).\n"
                  + " Expected:\n" + _infoInfo_categories + "\n"
                  + " Found:\n" + _existingInfo_categories);
        }
        final HashMap<String, TableInfo.Column> _columnsInfo_drivers = new HashMap<String, TableInfo.Column>(4);
        _columnsInfo_drivers.put("dri_id", new TableInfo.Column("dri_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_drivers.put("dri_nid", new TableInfo.Column("dri_nid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_drivers.put("dri_code", new TableInfo.Column("dri_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_drivers.put("dri_name", new TableInfo.Column("dri_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInfo_drivers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInfo_drivers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInfo_drivers = new TableInfo("info_drivers", _columnsInfo_drivers, _foreignKeysInfo_drivers, _indicesInfo_drivers);
        final TableInfo _existingInfo_drivers = TableInfo.read(_db, "info_drivers");
        if (! _infoInfo_drivers.equals(_existingInfo_drivers)) {
          return new RoomOpenHelper.ValidationResult(false, "info_drivers(velrenix.ui.admin.preop.models.info_drivers).\n"
                  + " Expected:\n" + _infoInfo_drivers + "\n"
                  + " Found:\n" + _existingInfo_drivers);
        }
        final HashMap<String, TableInfo.Column> _columnsInfo_items = new HashMap<String, TableInfo.Column>(4);
        _columnsInfo_items.put("ite_id", new TableInfo.Column("ite_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_items.put("ite_cat_id", new TableInfo.Column("ite_cat_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_items.put("ite_order", new TableInfo.Column("ite_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInfo_items.put("ite_desc", new TableInfo.Column("ite_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInfo_items = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInfo_items = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInfo_items = new TableInfo("info_items", _columnsInfo_items, _foreignKeysInfo_items, _indicesInfo_items);
        final TableInfo _existingInfo_items = TableInfo.read(_db, "info_items");
        if (! _infoInfo_items.equals(_existingInfo_items)) {
          return new RoomOpenHelper.ValidationResult(false, "info_items(velrenix.ui.admin.preop.models.info_items).\n"
                  + " Expected:\n" + _infoInfo_items + "\n"
                  + " Found:\n" + _existingInfo_items);
        }
        final HashMap<String, TableInfo.Column> _columnsSign_sync = new HashMap<String, TableInfo.Column>(3);
        // Expects ope_id as the sole key and no foreign key, so the database does not tie
        // signature rows to existing operations.
        _columnsSign_sync.put("ope_id", new TableInfo.Column("ope_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSign_sync.put("sign_syncstatus", new TableInfo.Column("sign_syncstatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSign_sync.put("sign_date", new TableInfo.Column("sign_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSign_sync = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSign_sync = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSign_sync = new TableInfo("sign_sync", _columnsSign_sync, _foreignKeysSign_sync, _indicesSign_sync);
        final TableInfo _existingSign_sync = TableInfo.read(_db, "sign_sync");
        if (! _infoSign_sync.equals(_existingSign_sync)) {
          return new RoomOpenHelper.ValidationResult(false, "sign_sync(velrenix.ui.admin.preop.models.sign_sync).\n"
                  + " Expected:\n" + _infoSign_sync + "\n"
                  + " Found:\n" + _existingSign_sync);
        }
        // Reached only after all eight tables match, which lets RoomOpenHelper go on with the
        // open.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "90713f561fdceb40d1e3dc56ffc7cefb", "c8f43c27388524239a1a37b36719289c");
    // The helper uses the configured database name and sends create, upgrade and open events to
    // the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the actual SQLite helper, so the storage backend comes from
    // the configuration, not from this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables or views to track, only the
    // tables listed below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can only be told about writes to tables named here, so a new table must be added
    // to this list to be tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "data_form","data_operation","data_remembers","info_cars","info_categories","info_drivers","info_items","sign_sync");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, the checkpoint and VACUUM all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Chooses how to keep foreign key checks from failing partway through the clear. From API 21
    // (LOLLIPOP) it defers them. Older versions switch them off instead.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys only works inside a transaction and resets when it ends, so it is set
        // after beginTransaction. Checks then run at commit, when both linked tables are already
        // empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Children go before parents: data_form rows are deleted before the data_operation rows they
      // reference.
      _db.execSQL("DELETE FROM `data_form`");
      _db.execSQL("DELETE FROM `data_operation`");
      _db.execSQL("DELETE FROM `data_remembers`");
      _db.execSQL("DELETE FROM `info_cars`");
      _db.execSQL("DELETE FROM `info_categories`");
      _db.execSQL("DELETE FROM `info_drivers`");
      _db.execSQL("DELETE FROM `info_items`");
      _db.execSQL("DELETE FROM `sign_sync`");
      // Without this call endTransaction rolls the deletes back, which is what happens when any
      // DELETE throws before reaching it.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even after a failed delete. It ends the transaction, turns checks
      // back on for older versions, checkpoints the WAL and tries VACUUM.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies the WAL into the main file. The cursor is closed at once because
      // only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. It is skipped when the caller had one open around this
      // call, since the nested endTransaction above leaves that outer one active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PreopDao PreopDao() {
    // Double-checked locking. The unlocked read skips synchronization once the DAO exists, and the
    // second check inside the lock stops two threads from each building one.
    if (_preopDao != null) {
      return _preopDao;
    } else {
      synchronized(this) {
        if(_preopDao == null) {
          _preopDao = new PreopDao_Impl(this);
        }
        return _preopDao;
      }
    }
  }
}
