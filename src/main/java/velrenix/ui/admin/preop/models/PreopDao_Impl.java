/*
 * Implements the PreopDao contract on a Room database, storing cars, drivers, checklist categories
 * and items, reminders, operations, filled form rows and signature sync rows in SQLite and reading
 * them back as entity objects. The constructor prepares one insert adapter per table, update
 * adapters for the four mutable tables and four whole-table DELETE statements; each write method
 * runs one of these inside its own transaction. Read methods bind arguments to a pooled
 * RoomSQLiteQuery, copy cursor columns by name onto new entity objects, and close the cursor and
 * release the query in finally. Boolean sync flags are stored as 1, 0 or NULL, and the *ToSend
 * queries pick rows whose flag is exactly 0, which the update methods later change.
 */
package velrenix.ui.admin.preop.models;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PreopDao_Impl implements PreopDao {
  /**
   * Database every adapter, shared statement and query runs against; its begin/setSuccessful/end
   * calls bracket each write and DBUtil.query opens each read cursor on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes info_cars rows with the caller's car_id bound as given; any constraint conflict aborts
   * the statement with an exception instead of replacing the row.
   */
  private final EntityInsertionAdapter<info_cars> __insertionAdapterOfinfo_cars;

  /**
   * Writes info_drivers rows; the driver id is bound exactly as the object holds it, with no id
   * assigned by the database.
   */
  private final EntityInsertionAdapter<info_drivers> __insertionAdapterOfinfo_drivers;

  /**
   * Writes info_categories rows, which getItems later reads back through the relation fetch at the
   * end of the class.
   */
  private final EntityInsertionAdapter<info_categories> __insertionAdapterOfinfo_categories;

  /**
   * Writes info_items rows; ite_cat_id is what getItems joins against info_categories.cat_id.
   */
  private final EntityInsertionAdapter<info_items> __insertionAdapterOfinfo_items;

  /**
   * Writes data_remembers rows and is the only insert that passes its id through nullif, so a
   * rem_id of 0 reaches the table as NULL.
   */
  private final EntityInsertionAdapter<data_remembers> __insertionAdapterOfdata_remembers;

  /**
   * Writes data_operation rows with ope_id bound as given; newForm is its only caller.
   */
  private final EntityInsertionAdapter<data_operation> __insertionAdapterOfdata_operation;

  /**
   * Writes data_form rows, linking each one to an operation through ope_form_id.
   */
  private final EntityInsertionAdapter<data_form> __insertionAdapterOfdata_form;

  /**
   * Writes sign_sync rows, which are keyed by ope_id.
   */
  private final EntityInsertionAdapter<sign_sync> __insertionAdapterOfsign_sync;

  /**
   * Rewrites a whole data_remembers row found by rem_id; the same id is bound twice, once in SET
   * and once in WHERE.
   */
  private final EntityDeletionOrUpdateAdapter<data_remembers> __updateAdapterOfdata_remembers;

  /**
   * Rewrites a whole data_operation row found by ope_id, which is how a sync flag of 0 can be
   * turned into 1.
   */
  private final EntityDeletionOrUpdateAdapter<data_operation> __updateAdapterOfdata_operation;

  /**
   * Rewrites a whole data_form row found by frm_id.
   */
  private final EntityDeletionOrUpdateAdapter<data_form> __updateAdapterOfdata_form;

  /**
   * Rewrites a whole sign_sync row found by ope_id.
   */
  private final EntityDeletionOrUpdateAdapter<sign_sync> __updateAdapterOfsign_sync;

  /**
   * Each of these four statements deletes every row of one info_* table; they take no arguments,
   * so one compiled statement can serve every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCars;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDrivers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCategories;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItems;

  /**
   * Only prepares SQL text and binding callbacks; nothing is run against the database here, so
   * constructing the DAO has no effect on stored data.
   */
  public PreopDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfinfo_cars = new EntityInsertionAdapter<info_cars>(__db) {
      @Override
      public String createQuery() {
        // The column order in this text fixes the bind indexes below: 1 car_id, 2 car_key, 3
        // car_code, 4 car_type, 5 car_data.
        return "INSERT OR ABORT INTO `info_cars` (`car_id`,`car_key`,`car_code`,`car_type`,`car_data`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, info_cars value) {
        // The id is a primitive int and is always bound; each String is bound as SQL NULL when it
        // is null, because bindString does not accept a null argument.
        stmt.bindLong(1, value.getCar_id());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getData());
        }
      }
    };
    this.__insertionAdapterOfinfo_drivers = new EntityInsertionAdapter<info_drivers>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes follow this list: 1 dri_id, 2 dri_nid, 3 dri_code, 4 dri_name.
        return "INSERT OR ABORT INTO `info_drivers` (`dri_id`,`dri_nid`,`dri_code`,`dri_name`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, info_drivers value) {
        // getNid fills dri_nid, the column getDriverByKey searches.
        stmt.bindLong(1, value.getDri_id());
        if (value.getNid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNid());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
      }
    };
    this.__insertionAdapterOfinfo_categories = new EntityInsertionAdapter<info_categories>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes: 1 cat_id, 2 cat_order, 3 cat_desc.
        return "INSERT OR ABORT INTO `info_categories` (`cat_id`,`cat_order`,`cat_desc`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, info_categories value) {
        stmt.bindLong(1, value.getCat_id());
        // The order value is a primitive and cannot be NULL; only the description may be.
        stmt.bindLong(2, value.getOrder());
        if (value.getDesc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDesc());
        }
      }
    };
    this.__insertionAdapterOfinfo_items = new EntityInsertionAdapter<info_items>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes: 1 ite_id, 2 ite_cat_id, 3 ite_order, 4 ite_desc.
        return "INSERT OR ABORT INTO `info_items` (`ite_id`,`ite_cat_id`,`ite_order`,`ite_desc`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, info_items value) {
        stmt.bindLong(1, value.getIte_id());
        // A category id with no matching info_categories row is still stored, but getItems then
        // drops the item because its join is INNER.
        stmt.bindLong(2, value.getCat_id());
        stmt.bindLong(3, value.getOrder());
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
      }
    };
    this.__insertionAdapterOfdata_remembers = new EntityInsertionAdapter<data_remembers>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) yields NULL when the bound rem_id is 0 and the value itself otherwise; for
        // example rem_id 0 stores NULL, letting SQLite pick the key if rem_id is its integer row
        // key, while rem_id 12 stores 12.
        return "INSERT OR ABORT INTO `data_remembers` (`rem_id`,`rem_type`,`rem_object_id`,`rem_desc`,`rem_date`,`rem_syncstatus`,`rem_value_type`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, data_remembers value) {
        stmt.bindLong(1, value.getRem_id());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        // The object id is a primitive and always bound; it is later matched together with
        // rem_type, so the same number can refer to a car or a driver.
        stmt.bindLong(3, value.getObject_id());
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        // The Boolean flag becomes 1 for true, 0 for false and stays NULL for null; a NULL row
        // never matches getRemembersToSend, whose filter is rem_syncstatus = 0.
        final Integer _tmp;
        if (value.getSyncstatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSyncstatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getValue_type() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValue_type());
        }
      }
    };
    this.__insertionAdapterOfdata_operation = new EntityInsertionAdapter<data_operation>(__db) {
      @Override
      public String createQuery() {
        // Unlike data_remembers, ope_id is bound without nullif, so an operation whose id is 0 is
        // stored with id 0.
        return "INSERT OR ABORT INTO `data_operation` (`ope_id`,`ope_date`,`ope_timestamp_start`,`ope_timestamp_end`,`ope_car_id`,`ope_dri_id`,`ope_syncstatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, data_operation value) {
        stmt.bindLong(1, value.getOpe_id());
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getTimestamp_start() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimestamp_start());
        }
        if (value.getTimestamp_end() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTimestamp_end());
        }
        // Car and driver ids are primitives and always bound; nothing here checks that they exist
        // in info_cars or info_drivers, although getHistoryList only shows metadata for operations
        // whose car and driver both match.
        stmt.bindLong(5, value.getCar_id());
        stmt.bindLong(6, value.getDri_id());
        // Same true 1, false 0, null NULL mapping; getFormsToSend selects only rows stored as 0.
        final Integer _tmp;
        if (value.getSyncstatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSyncstatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
      }
    };
    this.__insertionAdapterOfdata_form = new EntityInsertionAdapter<data_form>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes: 1 frm_id, 2 ope_form_id, 3 frm_ite_id, 4 frm_val, 5 frm_obs, 6
        // frm_timestamp, 7 frm_syncstatus.
        return "INSERT OR ABORT INTO `data_form` (`frm_id`,`ope_form_id`,`frm_ite_id`,`frm_val`,`frm_obs`,`frm_timestamp`,`frm_syncstatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, data_form value) {
        stmt.bindLong(1, value.getFrm_id());
        // ope_form_id takes getOpe_id; getHistoryList, getFilledItemsByOpe_id and
        // getFilledItemsToSend all group or join on this column.
        stmt.bindLong(2, value.getOpe_id());
        stmt.bindLong(3, value.getIte_id());
        // frm_val is stored as text; getHistoryList counts only the values '1', '2' and '3', so
        // any other string or NULL is left out of its totals.
        if (value.getFrm_val() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFrm_val());
        }
        if (value.getObs() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getObs());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimestamp());
        }
        // The flag follows the same 1, 0 or NULL mapping; getFilledItemsToSend needs 0 here and 1
        // on the parent operation.
        final Integer _tmp;
        if (value.getSyncstatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSyncstatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
      }
    };
    this.__insertionAdapterOfsign_sync = new EntityInsertionAdapter<sign_sync>(__db) {
      @Override
      public String createQuery() {
        // Bind indexes: 1 ope_id, 2 sign_syncstatus, 3 sign_date.
        return "INSERT OR ABORT INTO `sign_sync` (`ope_id`,`sign_syncstatus`,`sign_date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, sign_sync value) {
        stmt.bindLong(1, value.getOpe_id());
        // A null flag is stored as NULL, which getSignsToSend does not match.
        final Integer _tmp;
        if (value.getSyncstatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSyncstatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
      }
    };
    this.__updateAdapterOfdata_remembers = new EntityDeletionOrUpdateAdapter<data_remembers>(__db) {
      @Override
      public String createQuery() {
        // SET also rewrites rem_id, and the WHERE clause looks the row up by rem_id; when no row
        // has that id nothing changes and no error is raised.
        return "UPDATE OR ABORT `data_remembers` SET `rem_id` = ?,`rem_type` = ?,`rem_object_id` = ?,`rem_desc` = ?,`rem_date` = ?,`rem_syncstatus` = ?,`rem_value_type` = ? WHERE `rem_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, data_remembers value) {
        // Indexes 1 to 7 mirror the insert binding so that every column is overwritten, including
        // fields the caller left null.
        stmt.bindLong(1, value.getRem_id());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        stmt.bindLong(3, value.getObject_id());
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        final Integer _tmp;
        if (value.getSyncstatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSyncstatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getValue_type() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getValue_type());
        }
        // Index 8 feeds the WHERE clause and must carry the same id as index 1; otherwise the
        // matched row would take a different key.
        stmt.bindLong(8, value.getRem_id());
      }
    };
    this.__updateAdapterOfdata_operation = new EntityDeletionOrUpdateAdapter<data_operation>(__db) {
      @Override
      public String createQuery() {
        // Whole-row update keyed on ope_id; a conflict on any constraint aborts the statement and
        // the surrounding transaction rolls back.
        return "UPDATE OR ABORT `data_operation` SET `ope_id` = ?,`ope_date` = ?,`ope_timestamp_start` = ?,`ope_timestamp_end` = ?,`ope_car_id` = ?,`ope_dri_id` = ?,`ope_syncstatus` = ? WHERE `ope_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, data_operation value) {
        // Bound values mirror newForm's insert, so a caller who only wants to change the sync flag
        // must pass an object with every other field still filled.
        stmt.bindLong(1, value.getOpe_id());
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getTimestamp_start() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTimestamp_start());
        }
        if (value.getTimestamp_end() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTimestamp_end());
        }
        stmt.bindLong(5, value.getCar_id());
        stmt.bindLong(6, value.getDri_id());
        final Integer _tmp;
        if (value.getSyncstatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSyncstatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        // WHERE key, bound from the same ope_id as index 1.
        stmt.bindLong(8, value.getOpe_id());
      }
    };
    this.__updateAdapterOfdata_form = new EntityDeletionOrUpdateAdapter<data_form>(__db) {
      @Override
      public String createQuery() {
        // Whole-row update of data_form keyed on frm_id.
        return "UPDATE OR ABORT `data_form` SET `frm_id` = ?,`ope_form_id` = ?,`frm_ite_id` = ?,`frm_val` = ?,`frm_obs` = ?,`frm_timestamp` = ?,`frm_syncstatus` = ? WHERE `frm_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, data_form value) {
        stmt.bindLong(1, value.getFrm_id());
        // The operation link can be changed by this update, since ope_form_id is rewritten like
        // every other column.
        stmt.bindLong(2, value.getOpe_id());
        stmt.bindLong(3, value.getIte_id());
        if (value.getFrm_val() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFrm_val());
        }
        if (value.getObs() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getObs());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimestamp());
        }
        final Integer _tmp;
        if (value.getSyncstatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSyncstatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        // WHERE key, bound from the same frm_id as index 1.
        stmt.bindLong(8, value.getFrm_id());
      }
    };
    this.__updateAdapterOfsign_sync = new EntityDeletionOrUpdateAdapter<sign_sync>(__db) {
      @Override
      public String createQuery() {
        // Whole-row update of sign_sync keyed on ope_id.
        return "UPDATE OR ABORT `sign_sync` SET `ope_id` = ?,`sign_syncstatus` = ?,`sign_date` = ? WHERE `ope_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, sign_sync value) {
        stmt.bindLong(1, value.getOpe_id());
        final Integer _tmp;
        if (value.getSyncstatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.getSyncstatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        // WHERE key, bound from the same ope_id as index 1.
        stmt.bindLong(4, value.getOpe_id());
      }
    };
    // A DELETE with no WHERE clause empties info_cars completely; acquire and release let later
    // calls reuse the same compiled statement.
    this.__preparedStmtOfDeleteCars = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM info_cars";
        return _query;
      }
    };
    // Empties info_drivers; it has no link to data_operation here, so existing operations keep
    // their ope_dri_id values.
    this.__preparedStmtOfDeleteDrivers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM info_drivers";
        return _query;
      }
    };
    // Empties info_categories; items are not touched, so getItems returns nothing for items whose
    // category has been removed.
    this.__preparedStmtOfDeleteCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM info_categories";
        return _query;
      }
    };
    // Empties info_items; stored data_form rows that reference them stay in place.
    this.__preparedStmtOfDeleteItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM info_items";
        return _query;
      }
    };
  }

  /**
   * Wraps the single insert in a transaction: setTransactionSuccessful is reached only if insert
   * returns normally, so on a constraint failure endTransaction rolls back and the exception
   * reaches the caller.
   */
  @Override
  public void newCar(final info_cars _car) {
    // Room's check that this blocking method is not being called from inside a suspending
    // transaction; it runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfinfo_cars.insert(_car);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as newCar, inserting one info_drivers row.
   */
  @Override
  public void newDriver(final info_drivers _driver) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfinfo_drivers.insert(_driver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one info_categories row inside its own transaction.
   */
  @Override
  public void newCategory(final info_categories _category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfinfo_categories.insert(_category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one info_items row inside its own transaction; no check is made that its category
   * exists.
   */
  @Override
  public void newItem(final info_items _item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfinfo_items.insert(_item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one reminder; a rem_id of 0 is turned into NULL by the adapter's SQL.
   */
  @Override
  public void newRemember(final data_remembers _remember) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfdata_remembers.insert(_remember);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts a data_operation row, not a data_form row; data_form rows go through newItemFilled.
   */
  @Override
  public void newForm(final data_operation _form) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfdata_operation.insert(_form);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one data_form row for a checklist item of an operation.
   */
  @Override
  public void newItemFilled(final data_form _item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfdata_form.insert(_item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts one sign_sync row; a second row for the same ope_id aborts if ope_id is a unique key,
   * otherwise getSign returns whichever row the query meets first.
   */
  @Override
  public void newSign(final sign_sync _sign) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfsign_sync.insert(_sign);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle returns the number of rows changed, which is discarded here, so an update that matched
   * nothing looks the same to the caller as one that succeeded.
   */
  @Override
  public void updateRemember(final data_remembers _remember) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfdata_remembers.handle(_remember);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates a data_operation row by ope_id; this is the path by which ope_syncstatus becomes 1,
   * which getFilledItemsToSend needs before it returns that operation's form rows.
   */
  @Override
  public void updateForm(final data_operation _form) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfdata_operation.handle(_form);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates one data_form row by frm_id, for example to set frm_syncstatus to 1 after sending.
   */
  @Override
  public void updateItemFilled(final data_form _item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfdata_form.handle(_item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates one sign_sync row by ope_id.
   */
  @Override
  public void updateSignSync(final sign_sync _sign) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfsign_sync.handle(_sign);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before opening the transaction and releases it in finally after
   * endTransaction, so the statement goes back for reuse even when the delete throws.
   */
  @Override
  public void deleteCars() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCars.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by the statement but ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCars.release(_stmt);
    }
  }

  /**
   * Same acquire, transaction, release order as deleteCars, emptying info_drivers.
   */
  @Override
  public void deleteDrivers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDrivers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDrivers.release(_stmt);
    }
  }

  /**
   * Empties info_categories with the same acquire, transaction and release order.
   */
  @Override
  public void deleteCategories() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCategories.release(_stmt);
    }
  }

  /**
   * Empties info_items with the same acquire, transaction and release order.
   */
  @Override
  public void deleteItems() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItems.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteItems.release(_stmt);
    }
  }

  /**
   * Returns the first car whose car_code matches the argument under SQLite LIKE, or null when none
   * does; LIKE ignores ASCII case by default and treats % and _ in the argument as wildcards, so
   * "ab%" matches any code starting with "ab".
   */
  @Override
  public info_cars getCarByCode(final String _code) {
    final String _sql = "SELECT * FROM info_cars WHERE info_cars.car_code LIKE ? LIMIT 1";
    // Takes a pooled query object with one argument slot; it must be released in finally so the
    // pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, and LIKE NULL is never true, so the method then returns null.
    if (_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _code);
    }
    __db.assertNotSuspendingTransaction();
    // No cursor copy and no cancellation signal; the cursor is read once and closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so SELECT * may return them in any order; a missing column
      // throws instead of reading the wrong one.
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "car_key");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "car_code");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "car_type");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "car_data");
      final info_cars _result;
      // With LIMIT 1 and no ORDER BY, when several codes match, which row comes back is left to
      // SQLite.
      if(_cursor.moveToFirst()) {
        final int _tmpCar_id;
        _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        // The constructor takes four fields; car_data is set afterwards through the setter.
        _result = new info_cars(_tmpCar_id,_tmpKey,_tmpCode,_tmpType);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _result.setData(_tmpData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, on both the found and
      // the not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same lookup as getCarByCode but matching car_key with LIKE, so the same wildcard and case
   * rules apply to the key.
   */
  @Override
  public info_cars getCarByKey(final String _key) {
    final String _sql = "SELECT * FROM info_cars WHERE info_cars.car_key LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL and gives a null result.
    if (_key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "car_key");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "car_code");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "car_type");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "car_data");
      final info_cars _result;
      if(_cursor.moveToFirst()) {
        final int _tmpCar_id;
        _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        // Built the same way as in getCarByCode, with car_data applied after construction.
        _result = new info_cars(_tmpCar_id,_tmpKey,_tmpCode,_tmpType);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        _result.setData(_tmpData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first driver whose dri_code matches under LIKE, or null.
   */
  @Override
  public info_drivers getDriverByCode(final String _code) {
    final String _sql = "SELECT * FROM info_drivers WHERE info_drivers.dri_code LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL and yields null.
    if (_code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDriId = CursorUtil.getColumnIndexOrThrow(_cursor, "dri_id");
      final int _cursorIndexOfNid = CursorUtil.getColumnIndexOrThrow(_cursor, "dri_nid");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "dri_code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "dri_name");
      final info_drivers _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDri_id;
        _tmpDri_id = _cursor.getInt(_cursorIndexOfDriId);
        final String _tmpNid;
        _tmpNid = _cursor.getString(_cursorIndexOfNid);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        // All four driver columns go through the constructor; no setters are needed.
        _result = new info_drivers(_tmpDri_id,_tmpNid,_tmpCode,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches the argument against dri_nid, not dri_code, using LIKE with LIMIT 1; returns null when
   * nothing matches.
   */
  @Override
  public info_drivers getDriverByKey(final String _key) {
    final String _sql = "SELECT * FROM info_drivers WHERE info_drivers.dri_nid  LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (_key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDriId = CursorUtil.getColumnIndexOrThrow(_cursor, "dri_id");
      final int _cursorIndexOfNid = CursorUtil.getColumnIndexOrThrow(_cursor, "dri_nid");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "dri_code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "dri_name");
      final info_drivers _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDri_id;
        _tmpDri_id = _cursor.getInt(_cursorIndexOfDriId);
        final String _tmpNid;
        _tmpNid = _cursor.getString(_cursorIndexOfNid);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new info_drivers(_tmpDri_id,_tmpNid,_tmpCode,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every reminder of type 'car' whose object id equals the first argument and every
   * reminder of type 'driver' whose object id equals the second; for example (4, 9) returns car
   * reminders for 4 and driver reminders for 9, never a car reminder for 9.
   */
  @Override
  public List<data_remembers> getRemembers(final int _ope_id, final int _dri_id) {
    final String _sql = "SELECT * FROM data_remembers WHERE (rem_object_id = ? AND rem_type = 'car') OR (rem_object_id = ? AND rem_type = 'driver')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The first argument fills the placeholder in the 'car' branch and the second fills the
    // 'driver' branch.
    _statement.bindLong(_argIndex, _ope_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, _dri_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRemId = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_type");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_object_id");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_desc");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_date");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_syncstatus");
      final int _cursorIndexOfValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_value_type");
      // Capacity comes from the row count; when nothing matches the result is an empty list, never
      // null.
      final List<data_remembers> _result = new ArrayList<data_remembers>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final data_remembers _item;
        final int _tmpRem_id;
        _tmpRem_id = _cursor.getInt(_cursorIndexOfRemId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpObject_id;
        _tmpObject_id = _cursor.getInt(_cursorIndexOfObjectId);
        final String _tmpDesc;
        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        // NULL stays null, 0 becomes false and any other number becomes true, so a stored 2 would
        // read back as true.
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        final String _tmpValue_type;
        _tmpValue_type = _cursor.getString(_cursorIndexOfValueType);
        // data_remembers is built with its no-argument constructor and filled through setters, in
        // contrast to the constructor-based entities above.
        _item = new data_remembers();
        _item.setRem_id(_tmpRem_id);
        _item.setType(_tmpType);
        _item.setObject_id(_tmpObject_id);
        _item.setDesc(_tmpDesc);
        _item.setDate(_tmpDate);
        _item.setSyncstatus(_tmpSyncstatus);
        _item.setValue_type(_tmpValue_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all reminders whose object id, type and description all match exactly; = is used here
   * rather than LIKE, so case and wildcards are not relaxed.
   */
  @Override
  public List<data_remembers> getRemembersByParams(final String _type, final int _object_id,
      final String _desc) {
    final String _sql = "SELECT * FROM data_remembers WHERE rem_object_id = ? AND rem_type = ? and rem_desc = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bind order follows the SQL, not the parameter list: object id first, then type, then
    // description.
    _statement.bindLong(_argIndex, _object_id);
    _argIndex = 2;
    // A null type or description binds NULL, and = NULL is never true, so such a call returns an
    // empty list.
    if (_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _type);
    }
    _argIndex = 3;
    if (_desc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _desc);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRemId = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_type");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_object_id");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_desc");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_date");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_syncstatus");
      final int _cursorIndexOfValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_value_type");
      final List<data_remembers> _result = new ArrayList<data_remembers>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final data_remembers _item;
        final int _tmpRem_id;
        _tmpRem_id = _cursor.getInt(_cursorIndexOfRemId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpObject_id;
        _tmpObject_id = _cursor.getInt(_cursorIndexOfObjectId);
        final String _tmpDesc;
        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        final String _tmpValue_type;
        _tmpValue_type = _cursor.getString(_cursorIndexOfValueType);
        _item = new data_remembers();
        _item.setRem_id(_tmpRem_id);
        _item.setType(_tmpType);
        _item.setObject_id(_tmpObject_id);
        _item.setDesc(_tmpDesc);
        _item.setDate(_tmpDate);
        _item.setSyncstatus(_tmpSyncstatus);
        _item.setValue_type(_tmpValue_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one rel_categories_items per item that has a matching category, each holding the item
   * and a list with its category rows; the categories are loaded by a second query rather than
   * read from the joined columns.
   */
  @Override
  public List<rel_categories_items> getItems() {
    // SELECT * also returns the category columns, but only the four item columns are read below;
    // the INNER JOIN drops items whose ite_cat_id matches no category.
    final String _sql = "SELECT * FROM info_items INNER JOIN info_categories ON info_categories.cat_id = info_items.ite_cat_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // This is the only query here that passes true for the copy flag; the cursor is walked twice
    // and stays open while the category query runs.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfIteId = CursorUtil.getColumnIndexOrThrow(_cursor, "ite_id");
      final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "ite_cat_id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ite_order");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "ite_desc");
      // Maps each category id to the list that will receive its category rows; the same list
      // object is later handed to every item of that category.
      final LongSparseArray<ArrayList<info_categories>> _collectionCategories = new LongSparseArray<ArrayList<info_categories>>();
      while (_cursor.moveToNext()) {
        // Pass one only gathers distinct category ids: five items spread over two categories
        // produce two keys, each with one empty list.
        if (!(_cursor.isNull(_cursorIndexOfCatId))) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfCatId);
          ArrayList<info_categories> _tmpCategoriesCollection = _collectionCategories.get(_tmpKey);
          if (_tmpCategoriesCollection == null) {
            _tmpCategoriesCollection = new ArrayList<info_categories>();
            _collectionCategories.put(_tmpKey, _tmpCategoriesCollection);
          }
        }
      }
      // Rewinds to before the first row so the second loop below starts from row one again.
      _cursor.moveToPosition(-1);
      // Fills each list in the map from info_categories before any result objects are built.
      __fetchRelationshipinfoCategoriesAsgeinsysUiAdminPreopModelsInfoCategories(_collectionCategories);
      final List<rel_categories_items> _result = new ArrayList<rel_categories_items>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final rel_categories_items _item;
        final info_items _tmpItems;
        // An item object is built unless all four item columns are NULL, in which case items stays
        // null.
        if (! (_cursor.isNull(_cursorIndexOfIteId) && _cursor.isNull(_cursorIndexOfCatId) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfDesc))) {
          final int _tmpIte_id;
          _tmpIte_id = _cursor.getInt(_cursorIndexOfIteId);
          final int _tmpCat_id;
          _tmpCat_id = _cursor.getInt(_cursorIndexOfCatId);
          final int _tmpOrder;
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
          final String _tmpDesc;
          _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
          _tmpItems = new info_items(_tmpIte_id,_tmpCat_id,_tmpOrder,_tmpDesc);
        }  else  {
          _tmpItems = null;
        }
        final ArrayList<info_categories> _tmpCategoriesCollection_1;
        final long _tmpKey_1;
        // After the inner join ite_cat_id is not NULL, so the lookup normally finds the list
        // prepared in pass one.
        if (! (_cursor.isNull(_cursorIndexOfCatId))) {
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfCatId);
          _tmpCategoriesCollection_1 = _collectionCategories.get(_tmpKey_1);
        } else {
          _tmpCategoriesCollection_1 = null;
        }
        final ArrayList<info_categories> _tmpCategoriesCollection_2;
        if(_tmpCategoriesCollection_1 != null) {
          _tmpCategoriesCollection_2 = _tmpCategoriesCollection_1;
        } else  {
          // A fresh empty list covers a NULL key or one absent from the map, so categories is
          // never null.
          _tmpCategoriesCollection_2 = new ArrayList<info_categories>();
        }
        _item = new rel_categories_items();
        _item.items = _tmpItems;
        // Items in the same category share one list instance, so changing one item's list changes
        // it for all of them.
        _item.categories = _tmpCategoriesCollection_2;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns operations whose car id, driver id and start timestamp all match exactly; the
   * timestamp is compared as text, so a differently formatted string for the same moment does not
   * match.
   */
  @Override
  public List<data_operation> getOperationByParams(final String _timestamp_start,
      final int _car_id, final int _dri_id) {
    final String _sql = "SELECT * FROM data_operation WHERE ope_car_id = ? AND ope_dri_id = ? AND ope_timestamp_start = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bind order follows the SQL: car id, driver id, then timestamp, which differs from the
    // parameter order.
    _statement.bindLong(_argIndex, _car_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, _dri_id);
    _argIndex = 3;
    // A null timestamp binds NULL, and = NULL never holds, so the list comes back empty.
    if (_timestamp_start == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _timestamp_start);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_date");
      final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_timestamp_start");
      final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_timestamp_end");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_car_id");
      final int _cursorIndexOfDriId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_dri_id");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_syncstatus");
      final List<data_operation> _result = new ArrayList<data_operation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final data_operation _item;
        // data_operation is built empty and every column is applied through a setter.
        _item = new data_operation();
        final int _tmpOpe_id;
        _tmpOpe_id = _cursor.getInt(_cursorIndexOfOpeId);
        _item.setOpe_id(_tmpOpe_id);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpTimestamp_start;
        _tmpTimestamp_start = _cursor.getString(_cursorIndexOfTimestampStart);
        _item.setTimestamp_start(_tmpTimestamp_start);
        final String _tmpTimestamp_end;
        _tmpTimestamp_end = _cursor.getString(_cursorIndexOfTimestampEnd);
        _item.setTimestamp_end(_tmpTimestamp_end);
        final int _tmpCar_id;
        _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        _item.setCar_id(_tmpCar_id);
        final int _tmpDri_id;
        _tmpDri_id = _cursor.getInt(_cursorIndexOfDriId);
        _item.setDri_id(_tmpDri_id);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        _item.setSyncstatus(_tmpSyncstatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the operation with this ope_id, or null when there is none.
   */
  @Override
  public data_operation getOperationById(final int _ope_id) {
    final String _sql = "SELECT * FROM data_operation WHERE ope_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, _ope_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_date");
      final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_timestamp_start");
      final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_timestamp_end");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_car_id");
      final int _cursorIndexOfDriId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_dri_id");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_syncstatus");
      final data_operation _result;
      // moveToFirst is false on an empty cursor, which is how the null result is chosen.
      if(_cursor.moveToFirst()) {
        _result = new data_operation();
        final int _tmpOpe_id;
        _tmpOpe_id = _cursor.getInt(_cursorIndexOfOpeId);
        _result.setOpe_id(_tmpOpe_id);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final String _tmpTimestamp_start;
        _tmpTimestamp_start = _cursor.getString(_cursorIndexOfTimestampStart);
        _result.setTimestamp_start(_tmpTimestamp_start);
        final String _tmpTimestamp_end;
        _tmpTimestamp_end = _cursor.getString(_cursorIndexOfTimestampEnd);
        _result.setTimestamp_end(_tmpTimestamp_end);
        final int _tmpCar_id;
        _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        _result.setCar_id(_tmpCar_id);
        final int _tmpDri_id;
        _tmpDri_id = _cursor.getInt(_cursorIndexOfDriId);
        _result.setDri_id(_tmpDri_id);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        _result.setSyncstatus(_tmpSyncstatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns form rows of one operation for one checklist item; more than one row can come back if
   * the same item was stored more than once for that operation.
   */
  @Override
  public List<data_form> getItemsFilledByParams(final int _form_id, final int _ite_id) {
    final String _sql = "SELECT * FROM data_form WHERE ope_form_id = ? AND frm_ite_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, _form_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, _ite_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFrmId = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_id");
      final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_form_id");
      final int _cursorIndexOfIteId = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_ite_id");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_val");
      final int _cursorIndexOfObs = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_obs");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_timestamp");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_syncstatus");
      final List<data_form> _result = new ArrayList<data_form>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final data_form _item;
        final int _tmpForm_id;
        _tmpForm_id = _cursor.getInt(_cursorIndexOfFormId);
        final int _tmpIte_id;
        _tmpIte_id = _cursor.getInt(_cursorIndexOfIteId);
        final String _tmpVal;
        _tmpVal = _cursor.getString(_cursorIndexOfVal);
        // The constructor takes the operation id, item id and value; frm_id, observation,
        // timestamp and flag are set afterwards.
        _item = new data_form(_tmpForm_id,_tmpIte_id,_tmpVal);
        final int _tmpFrm_id;
        _tmpFrm_id = _cursor.getInt(_cursorIndexOfFrmId);
        // frm_id is read from the row and set, so later updateItemFilled calls on this object
        // target the same row.
        _item.setFrm_id(_tmpFrm_id);
        final String _tmpObs;
        _tmpObs = _cursor.getString(_cursorIndexOfObs);
        _item.setObs(_tmpObs);
        final String _tmpTimestamp;
        _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        _item.setSyncstatus(_tmpSyncstatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds one summary row per operation id, with car and driver metadata and counts of form
   * values '1', '2' and '3', newest id first.
   */
  @Override
  public List<rel_history_forms> getHistoryList() {
    // The first branch gives each operation joined to its car and driver, with zero counts; the
    // other three give one row per ope_form_id with COUNT of frm_val '1', '2' or '3' respectively
    // and zero or empty metadata and NULL status. UNION ALL keeps every such row for the outer
    // query to merge.
    final String _sql = "SELECT DATA_TABLE.ope_id, MAX(DATA_TABLE.car_id) AS car_id, MAX(DATA_TABLE.driver_id) AS driver_id, MAX(DATA_TABLE.car_name) AS car_name, MAX(DATA_TABLE.driver_name) AS driver_name, MAX(DATA_TABLE.ope_date) AS ope_date, MAX(DATA_TABLE.start_time) AS start_time, MAX(DATA_TABLE.end_time) AS end_time, SUM(DATA_TABLE.fields_ok) AS fields_ok, SUM(DATA_TABLE.fields_trouble) AS fields_trouble, SUM(DATA_TABLE.fields_not) AS fields_not, MAX(DATA_TABLE.ope_status) AS ope_status FROM ( SELECT     data_operation.ope_id AS ope_id,     info_cars.car_id AS car_id,     info_drivers.dri_id AS driver_id,     info_cars.car_key AS car_name,     info_drivers.dri_name AS driver_name,     data_operation.ope_date AS ope_date,     data_operation.ope_timestamp_start AS start_time,     data_operation.ope_timestamp_end AS end_time,      0 AS fields_ok, 0 AS fields_trouble, 0 AS fields_not,     data_operation.ope_syncstatus AS ope_status  FROM data_operation , info_cars , info_drivers  WHERE info_drivers.dri_id = data_operation.ope_dri_id   AND info_cars.car_id = data_operation.ope_car_id  UNION ALL  SELECT     data_form.ope_form_id AS ope_id,     0 AS car_id,     0 AS driver_id,     '' AS car_name,     '' AS driver_name,     '' AS ope_date,     '' AS start_time,     '' AS end_time,      COUNT(data_form.frm_id) AS fields_ok, 0 AS fields_trouble, 0 AS fields_not,     NULL AS ope_status  FROM data_form  WHERE data_form.frm_val = '1'  GROUP BY data_form.ope_form_id  UNION ALL  SELECT     data_form.ope_form_id AS ope_id,     0 AS car_id,     0 AS driver_id,     '' AS car_name,     '' AS driver_name,     '' AS ope_date,     '' AS start_time,     '' AS end_time,      0 AS fields_ok, COUNT(data_form.frm_id) AS fields_trouble, 0 AS fields_not,     NULL AS ope_status  FROM data_form  WHERE data_form.frm_val = '2'  GROUP BY data_form.ope_form_id  UNION ALL  SELECT     data_form.ope_form_id AS ope_id,     0 AS car_id,     0 AS driver_id,     '' AS car_name,     '' AS driver_name,     '' AS ope_date,     '' AS start_time,     '' AS end_time,      0 AS fields_ok, 0 AS fields_trouble, COUNT(data_form.frm_id) AS fields_not,     NULL AS ope_status  FROM data_form  WHERE data_form.frm_val = '3'  GROUP BY data_form.ope_form_id ) AS DATA_TABLE GROUP BY DATA_TABLE.ope_id ORDER BY ope_id DESC ";
    // No placeholders, so zero arguments. The outer GROUP BY merges rows by ope_id: MAX keeps the
    // real metadata over 0 and '' (any non-empty string sorts after ''), SUM adds the three counts
    // and MAX of ope_status ignores the NULLs from the form branches.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // For example an operation with three '1' rows and one '2' row gives fields_ok 3,
      // fields_trouble 1 and fields_not 0 alongside its car key and driver name.
      final int _cursorIndexOfOpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_id");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "car_id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfCarName = CursorUtil.getColumnIndexOrThrow(_cursor, "car_name");
      final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_name");
      final int _cursorIndexOfOpeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfFieldsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "fields_ok");
      final int _cursorIndexOfFieldsTrouble = CursorUtil.getColumnIndexOrThrow(_cursor, "fields_trouble");
      final int _cursorIndexOfFieldsNot = CursorUtil.getColumnIndexOrThrow(_cursor, "fields_not");
      final int _cursorIndexOfOpeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_status");
      final List<rel_history_forms> _result = new ArrayList<rel_history_forms>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final rel_history_forms _item;
        _item = new rel_history_forms();
        final int _tmpOpe_id;
        _tmpOpe_id = _cursor.getInt(_cursorIndexOfOpeId);
        _item.setOpe_id(_tmpOpe_id);
        final int _tmpCar_id;
        // When an ope_id appears only in data_form (no matching operation, car or driver),
        // metadata reads back as 0 and empty strings.
        _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        _item.setCar_id(_tmpCar_id);
        final int _tmpDriver_id;
        _tmpDriver_id = _cursor.getInt(_cursorIndexOfDriverId);
        _item.setDriver_id(_tmpDriver_id);
        final String _tmpCar_name;
        _tmpCar_name = _cursor.getString(_cursorIndexOfCarName);
        // car_name holds info_cars.car_key, as chosen by the SQL, not a separate name column.
        _item.setCar_name(_tmpCar_name);
        final String _tmpDriver_name;
        _tmpDriver_name = _cursor.getString(_cursorIndexOfDriverName);
        _item.setDriver_name(_tmpDriver_name);
        final String _tmpOpe_date;
        _tmpOpe_date = _cursor.getString(_cursorIndexOfOpeDate);
        _item.setOpe_date(_tmpOpe_date);
        final String _tmpStart_time;
        _tmpStart_time = _cursor.getString(_cursorIndexOfStartTime);
        _item.setStart_time(_tmpStart_time);
        final String _tmpEnd_time;
        _tmpEnd_time = _cursor.getString(_cursorIndexOfEndTime);
        _item.setEnd_time(_tmpEnd_time);
        final int _tmpFields_ok;
        // Each count is a SUM over integer rows and is at least 0; it stays 0 when the operation
        // has no form rows of that value.
        _tmpFields_ok = _cursor.getInt(_cursorIndexOfFieldsOk);
        _item.setFields_ok(_tmpFields_ok);
        final int _tmpFields_trouble;
        _tmpFields_trouble = _cursor.getInt(_cursorIndexOfFieldsTrouble);
        _item.setFields_trouble(_tmpFields_trouble);
        final int _tmpFields_not;
        _tmpFields_not = _cursor.getInt(_cursorIndexOfFieldsNot);
        _item.setFields_not(_tmpFields_not);
        final Boolean _tmpOpe_status;
        final Integer _tmp;
        // ope_status is NULL, and so null here, when only form rows exist for that id or when the
        // operation's own flag is NULL.
        if (_cursor.isNull(_cursorIndexOfOpeStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfOpeStatus);
        }
        if (_tmp == null) {
          _tmpOpe_status = null;
        } else {
          _tmpOpe_status = _tmp != 0;
        }
        _item.setOpe_status(_tmpOpe_status);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every form row linked to the given operation id, in whatever order SQLite yields them.
   */
  @Override
  public List<data_form> getFilledItemsByOpe_id(final int _form_id) {
    final String _sql = "SELECT * FROM data_form WHERE ope_form_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single argument is matched against ope_form_id.
    _statement.bindLong(_argIndex, _form_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFrmId = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_id");
      final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_form_id");
      final int _cursorIndexOfIteId = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_ite_id");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_val");
      final int _cursorIndexOfObs = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_obs");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_timestamp");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_syncstatus");
      final List<data_form> _result = new ArrayList<data_form>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final data_form _item;
        final int _tmpForm_id;
        _tmpForm_id = _cursor.getInt(_cursorIndexOfFormId);
        final int _tmpIte_id;
        _tmpIte_id = _cursor.getInt(_cursorIndexOfIteId);
        final String _tmpVal;
        _tmpVal = _cursor.getString(_cursorIndexOfVal);
        // Constructed like the other data_form reads: three fields through the constructor, the
        // rest through setters.
        _item = new data_form(_tmpForm_id,_tmpIte_id,_tmpVal);
        final int _tmpFrm_id;
        _tmpFrm_id = _cursor.getInt(_cursorIndexOfFrmId);
        _item.setFrm_id(_tmpFrm_id);
        final String _tmpObs;
        _tmpObs = _cursor.getString(_cursorIndexOfObs);
        _item.setObs(_tmpObs);
        final String _tmpTimestamp;
        _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        _item.setSyncstatus(_tmpSyncstatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns reminders whose flag is stored as 0; rows flagged 1 or left NULL are not returned.
   */
  @Override
  public List<data_remembers> getRemembersToSend() {
    final String _sql = "SELECT * FROM data_remembers WHERE rem_syncstatus = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRemId = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_type");
      final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_object_id");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_desc");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_date");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_syncstatus");
      final int _cursorIndexOfValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "rem_value_type");
      final List<data_remembers> _result = new ArrayList<data_remembers>(_cursor.getCount());
      // Each row is mapped like in getRemembers, so the flag in each returned object reads false.
      while(_cursor.moveToNext()) {
        final data_remembers _item;
        final int _tmpRem_id;
        _tmpRem_id = _cursor.getInt(_cursorIndexOfRemId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpObject_id;
        _tmpObject_id = _cursor.getInt(_cursorIndexOfObjectId);
        final String _tmpDesc;
        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        final String _tmpValue_type;
        _tmpValue_type = _cursor.getString(_cursorIndexOfValueType);
        _item = new data_remembers();
        _item.setRem_id(_tmpRem_id);
        _item.setType(_tmpType);
        _item.setObject_id(_tmpObject_id);
        _item.setDesc(_tmpDesc);
        _item.setDate(_tmpDate);
        _item.setSyncstatus(_tmpSyncstatus);
        _item.setValue_type(_tmpValue_type);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns operations whose ope_syncstatus is 0; NULL and 1 are left out.
   */
  @Override
  public List<data_operation> getFormsToSend() {
    final String _sql = "SELECT * FROM data_operation WHERE ope_syncstatus = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_date");
      final int _cursorIndexOfTimestampStart = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_timestamp_start");
      final int _cursorIndexOfTimestampEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_timestamp_end");
      final int _cursorIndexOfCarId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_car_id");
      final int _cursorIndexOfDriId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_dri_id");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_syncstatus");
      // An empty list comes back when nothing is pending.
      final List<data_operation> _result = new ArrayList<data_operation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final data_operation _item;
        _item = new data_operation();
        final int _tmpOpe_id;
        _tmpOpe_id = _cursor.getInt(_cursorIndexOfOpeId);
        _item.setOpe_id(_tmpOpe_id);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpTimestamp_start;
        _tmpTimestamp_start = _cursor.getString(_cursorIndexOfTimestampStart);
        _item.setTimestamp_start(_tmpTimestamp_start);
        final String _tmpTimestamp_end;
        _tmpTimestamp_end = _cursor.getString(_cursorIndexOfTimestampEnd);
        _item.setTimestamp_end(_tmpTimestamp_end);
        final int _tmpCar_id;
        _tmpCar_id = _cursor.getInt(_cursorIndexOfCarId);
        _item.setCar_id(_tmpCar_id);
        final int _tmpDri_id;
        _tmpDri_id = _cursor.getInt(_cursorIndexOfDriId);
        _item.setDri_id(_tmpDri_id);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        _item.setSyncstatus(_tmpSyncstatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns unsent form rows only when their parent operation is already marked sent, so an
   * operation's own flag must be set to 1 before its form rows show up here.
   */
  @Override
  public List<data_form> getFilledItemsToSend() {
    // Selecting data_form.* keeps data_operation's columns out of the cursor; form rows whose
    // operation row is missing are dropped by the INNER JOIN.
    final String _sql = "SELECT data_form.* FROM data_form INNER JOIN data_operation ON data_form.ope_form_id = data_operation.ope_id WHERE data_form.frm_syncstatus = 0 AND data_operation.ope_syncstatus = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFrmId = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_id");
      final int _cursorIndexOfFormId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_form_id");
      final int _cursorIndexOfIteId = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_ite_id");
      final int _cursorIndexOfVal = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_val");
      final int _cursorIndexOfObs = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_obs");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_timestamp");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "frm_syncstatus");
      final List<data_form> _result = new ArrayList<data_form>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final data_form _item;
        final int _tmpForm_id;
        _tmpForm_id = _cursor.getInt(_cursorIndexOfFormId);
        final int _tmpIte_id;
        _tmpIte_id = _cursor.getInt(_cursorIndexOfIteId);
        final String _tmpVal;
        _tmpVal = _cursor.getString(_cursorIndexOfVal);
        // Objects are built exactly as in getFilledItemsByOpe_id.
        _item = new data_form(_tmpForm_id,_tmpIte_id,_tmpVal);
        final int _tmpFrm_id;
        _tmpFrm_id = _cursor.getInt(_cursorIndexOfFrmId);
        _item.setFrm_id(_tmpFrm_id);
        final String _tmpObs;
        _tmpObs = _cursor.getString(_cursorIndexOfObs);
        _item.setObs(_tmpObs);
        final String _tmpTimestamp;
        _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        _item.setSyncstatus(_tmpSyncstatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the sign_sync row for this operation id, or null; it yields the same result as
   * getSignByParams, which omits the table qualifier.
   */
  @Override
  public sign_sync getSign(final int _ope_id) {
    final String _sql = "SELECT * FROM sign_sync WHERE sign_sync.ope_id =? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, _ope_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_id");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_syncstatus");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_date");
      final sign_sync _result;
      if(_cursor.moveToFirst()) {
        final int _tmpOpe_id;
        _tmpOpe_id = _cursor.getInt(_cursorIndexOfOpeId);
        // sign_sync takes only the operation id in its constructor; flag and date follow through
        // setters.
        _result = new sign_sync(_tmpOpe_id);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        // NULL reads as null, 0 as false, other numbers as true.
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        _result.setSyncstatus(_tmpSyncstatus);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns sign rows whose flag is stored as 0, each with its ope_id, flag and date.
   */
  @Override
  public List<sign_sync> getSignsToSend() {
    final String _sql = "SELECT * FROM sign_sync WHERE sign_syncstatus = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_id");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_syncstatus");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_date");
      final List<sign_sync> _result = new ArrayList<sign_sync>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final sign_sync _item;
        final int _tmpOpe_id;
        _tmpOpe_id = _cursor.getInt(_cursorIndexOfOpeId);
        // Each row is built exactly as in getSign.
        _item = new sign_sync(_tmpOpe_id);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        _item.setSyncstatus(_tmpSyncstatus);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one sign_sync row by ope_id with LIMIT 1; returns null when none exists.
   */
  @Override
  public sign_sync getSignByParams(final int _ope_id) {
    final String _sql = "SELECT * FROM sign_sync WHERE ope_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, _ope_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOpeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ope_id");
      final int _cursorIndexOfSyncstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_syncstatus");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sign_date");
      final sign_sync _result;
      if(_cursor.moveToFirst()) {
        final int _tmpOpe_id;
        _tmpOpe_id = _cursor.getInt(_cursorIndexOfOpeId);
        _result = new sign_sync(_tmpOpe_id);
        final Boolean _tmpSyncstatus;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSyncstatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSyncstatus);
        }
        if (_tmp == null) {
          _tmpSyncstatus = null;
        } else {
          _tmpSyncstatus = _tmp != 0;
        }
        _result.setSyncstatus(_tmpSyncstatus);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns row counts of the four info_* tables, labelled CARS, DRIVERS, CATEGORIES and ITEMS.
   */
  @Override
  public List<view_counters> getCounters() {
    // COUNT(*) with no GROUP BY yields one row even for an empty table, so four rows always come
    // back and an empty table shows total 0.
    final String _sql = "SELECT 'CARS' AS label , COUNT(*) AS total FROM info_cars UNION ALL SELECT 'DRIVERS' AS label , COUNT(*) AS total FROM info_drivers UNION ALL SELECT 'CATEGORIES' AS label , COUNT(*) AS total FROM info_categories UNION ALL SELECT 'ITEMS' AS label , COUNT(*) AS total FROM info_items ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final List<view_counters> _result = new ArrayList<view_counters>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final view_counters _item;
        _item = new view_counters();
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        _item.setLabel(_tmpLabel);
        final int _tmpTotal;
        // The total is read as an int from the COUNT column.
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fills each list in _map with the info_categories rows whose cat_id equals that list's key; it
   * returns nothing, and the caller reads the filled lists from the map it passed in.
   */
  private void __fetchRelationshipinfoCategoriesAsgeinsysUiAdminPreopModelsInfoCategories(
      final LongSparseArray<ArrayList<info_categories>> _map) {
    // An empty map means no keys to look up, so no query is run.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // When there are more keys than the bind parameter limit, they are split into chunks and
      // this method runs once per chunk; if the limit is 999, 2100 keys give calls of 999, 999 and
      // 102.
      LongSparseArray<ArrayList<info_categories>> _tmpInnerMap = new LongSparseArray<ArrayList<info_categories>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while(_mapIndex < _limit) {
        // The chunk holds the same list objects as _map, so rows added during the nested call land
        // in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched at once and replaced by a new empty one.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipinfoCategoriesAsgeinsysUiAdminPreopModelsInfoCategories(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<info_categories>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // The last partial chunk is fetched here; a key count that is an exact multiple of the limit
      // leaves nothing.
      if(_tmpIndex > 0) {
        __fetchRelationshipinfoCategoriesAsgeinsysUiAdminPreopModelsInfoCategories(_tmpInnerMap);
      }
      // Returns so the single-query path below never runs with the oversized map.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `cat_id`,`cat_order`,`cat_desc` FROM `info_categories` WHERE `cat_id` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per key, for example "?,?,?" for three keys.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the key count, matching the placeholders written above.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's own order, from index 1 upward.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // This private method is called only from getItems and from itself, after getItems has already
    // run assertNotSuspendingTransaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _itemKeyIndex means column index of the column containing the key value
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "cat_id");
      // Without a cat_id column the rows cannot be matched to keys, so the lists are left empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      // getColumnIndex returns -1 instead of throwing, and each missing column then falls back to
      // 0 or null below.
      final int _cursorIndexOfCatId = CursorUtil.getColumnIndex(_cursor, "cat_id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndex(_cursor, "cat_order");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndex(_cursor, "cat_desc");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        if (!(_cursor.isNull(_itemKeyIndex))) {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows whose key is not in the map are skipped; the IN list normally makes every
          // returned key present.
          final ArrayList<info_categories> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final int _tmpCat_id;
            if (_cursorIndexOfCatId == -1) {
              _tmpCat_id = 0;
            } else {
              _tmpCat_id = _cursor.getInt(_cursorIndexOfCatId);
            }
            final int _tmpOrder;
            if (_cursorIndexOfOrder == -1) {
              _tmpOrder = 0;
            } else {
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            }
            final String _tmpDesc;
            if (_cursorIndexOfDesc == -1) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final info_categories _item_1 = new info_categories(_tmpCat_id,_tmpOrder,_tmpDesc);
            // Each matching row appends a new object, so a cat_id that appears in two rows gives
            // that list two entries.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Only the cursor is closed here; nothing of it is returned to getItems.
      _cursor.close();
    }
  }
}
