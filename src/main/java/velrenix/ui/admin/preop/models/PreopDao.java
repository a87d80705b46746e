/*
 * Declares the Room queries over the pre-operation tables: lookups and bulk deletes for reference
 * data, creation and update of operations, filled items, reminders and signatures, and selections
 * of rows still to send. Room binds parameters by name to the :placeholders, so argument order
 * need not match the SQL. The ToSend queries pick rows whose sync status is 0, or NULL for filled
 * items. getCounters returns one row per operation whose car exists, with the driver name or,
 * failing that, ope_dri_id, a distinct count of 'f' reminders, and a 0/1 flag for any filled item.
 * DISTINCT matters there: 2 reminders and 3 form rows join into 6 rows, yet rtuCount stays 2.
 */
package velrenix.ui.admin.preop.models;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import java.util.List;

@Dao
public interface PreopDao {

    // info_cars
    @Query("SELECT * FROM info_cars WHERE " +
            "car_key LIKE :car_key LIMIT 1")
    info_cars getCarByKey(String car_key);

    /**
     * With no wildcard in the argument, SQLite LIKE acts as an equality test that ignores ASCII
     * case. LIMIT 1 takes the first match, and the result is null when nothing matches.
     */
    @Query("SELECT * FROM info_cars WHERE " +
            "car_code LIKE :car_code LIMIT 1")
    info_cars getCarByCode(String car_code);

    @Insert
    void newCar(info_cars car);

    @Query("DELETE FROM info_cars")
    public void deleteCars();


    // info_drivers
    @Query("SELECT * FROM info_drivers WHERE " +
            "dri_nid LIKE :dri_nid LIMIT 1")
    info_drivers getDriverByKey(String dri_nid);

    /**
     * Same LIKE rule as the car lookups; returns null when no driver matches.
     */
    @Query("SELECT * FROM info_drivers WHERE " +
            "dri_code LIKE :dri_code LIMIT 1")
    info_drivers getDriverByCode(String dri_code);

    @Insert
    void newDriver(info_drivers driver);

    @Query("DELETE FROM info_drivers")
    public void deleteDrivers();


    // info_categories
    @Query("SELECT cat_id FROM info_categories order by cat_order")
    List<rel_history_forms> getHistoryList();

    @Insert
    void newCategory(info_categories category);

    @Query("DELETE FROM info_categories")
    public void deleteCategories();


    // info_items
    @Transaction
    @Query("SELECT info_categories.cat_desc, info_items.ite_desc, " +
            "info_items.ite_id, info_items.ite_order " +
            "FROM info_items inner join info_categories " +
            "on info_categories.cat_id = info_items.ite_cat_id " +
            "order by info_categories.cat_order, info_items.ite_order")
    List<rel_categories_items> getItems();

    @Insert
    void newItem(info_items item);

    @Query("DELETE FROM info_items")
    public void deleteItems();


    // data_operation
    @Transaction
    @Query("SELECT * FROM data_operation WHERE " +
            "ope_date LIKE :ope_date " +
            "AND ope_car_id = :ope_car_id " +
            "AND ope_dri_id = :ope_dri_id " +
            "ORDER BY ope_timestamp_end DESC LIMIT 1")
    List<data_operation> getOperationByParams(String ope_date, int ope_car_id, int ope_dri_id);

    /**
     * Returns null when no operation has this id.
     */
    @Query("SELECT * FROM data_operation " +
            "WHERE ope_id = :ope_id")
    data_operation getOperationById(int ope_id);

    /**
     * The caller's ope_id becomes the primary key. No conflict strategy is set, so a duplicate id
     * makes the insert throw.
     */
    @Insert
    void newForm(data_operation operation);


    // data_form
    @Query("SELECT * FROM data_form " +
            "WHERE frm_ite_id = :frm_ite_id and ope_form_id = :ope_form_id")
    List<data_form> getItemsFilledByParams(int ope_form_id, int frm_ite_id);

    /**
     * Every answer stored for one form; the list is empty when none exist.
     */
    @Query("SELECT * FROM data_form " +
            "WHERE ope_form_id = :myCurrentForm")
    List<data_form> getFilledItemsByOpe_id(int myCurrentForm);

    /**
     * Foreign keys are switched on at open, so ope_form_id must name an existing data_operation
     * row or the insert fails.
     */
    @Insert
    void newItemFilled(data_form item);

    /**
     * Room updates match rows by primary key, so an entity whose key is not stored changes
     * nothing.
     */
    @Update
    void updateForm(data_operation operation);

    @Update
    void updateItemFilled(data_form item);


    // data_remembers
    @Transaction
    @Query("SELECT * FROM data_remembers " +
            "WHERE rem_object_id = :rem_object_id and rem_syncstatus = :rem_syncstatus " +
            "ORDER BY rem_date DESC")
    List<data_remembers> getRemembers(int rem_object_id, int rem_syncstatus);

    /**
     * Newest first by rem_date, a TEXT column, so the order follows string comparison.
     */
    @Query("SELECT * FROM data_remembers " +
            "WHERE rem_object_id = :rem_object_id and rem_type = :rem_type and rem_value_type = :rem_value_type " +
            "ORDER BY rem_date DESC")
    List<data_remembers> getRemembersByParams(String rem_type, int rem_object_id, String rem_value_type);

    @Insert
    void newRemember(data_remembers remember);

    @Update
    void updateRemember(data_remembers remember);


    // Sync
    @Transaction
    @Query("SELECT * FROM data_operation WHERE ope_syncstatus = 0")
    List<data_operation> getFormsToSend();

    /**
     * Filled items with NULL sync status whose operation still has ope_syncstatus 0. These are the
     * operations getFormsToSend returns, so items go out with their unsent forms.
     */
    @Transaction
    @Query("SELECT * FROM data_form WHERE frm_syncstatus IS NULL " +
            "AND ope_form_id IN (SELECT ope_id FROM data_operation " +
            "WHERE ope_syncstatus = 0)")
    List<data_form> getFilledItemsToSend();

    @Transaction
    @Query("SELECT * FROM data_remembers WHERE rem_syncstatus = 0")
    List<data_remembers> getRemembersToSend();


    // Signature
    @Query("SELECT * from sign_sync " +
            "WHERE ope_id = :ope_id")
    sign_sync getSignByParams(int ope_id);

    /**
     * Same lookup as getSignByParams, but run inside a transaction. Returns null when the
     * operation has no signature row.
     */
    @Transaction
    @Query("SELECT * from sign_sync " +
            "WHERE ope_id = :ope_id_sign")
    sign_sync getSign(int ope_id_sign);

    @Insert
    void newSign(sign_sync signature);

    @Update
    void updateSignSync(sign_sync signature_sync);

    /**
     * Only signatures of operations already at ope_syncstatus 1 qualify, and only while
     * sign_syncstatus is 0. A signature is therefore sent after its operation.
     */
    @Transaction
    @Query("SELECT * from sign_sync WHERE ope_id IN (SELECT ope_id from data_operation WHERE ope_syncstatus = 1) " +
            "AND sign_syncstatus = 0")
    List<sign_sync> getSignsToSend();


    // Pagination
    @Transaction
    @Query("SELECT COALESCE(info_drivers.dri_name, data_operation.ope_dri_id) AS carConductor, data_operation.ope_id, " +
            "info_cars.car_data, data_operation.ope_timestamp_start, data_operation.ope_timestamp_end, " +
            "COALESCE(COUNT(DISTINCT data_remembers.rem_id), 0) AS rtuCount, " +
            "CASE WHEN COUNT(data_form.frm_id) = 0 THEN 0 ELSE 1 END AS dataAdded " +
            "FROM data_operation " +
            "LEFT JOIN info_drivers ON data_operation.ope_dri_id = info_drivers.dri_nid " +
            "JOIN info_cars ON info_cars.car_id = data_operation.ope_car_id " +
            "LEFT JOIN data_remembers ON CAST(data_operation.ope_id AS TEXT) = data_remembers.rem_object_id AND data_remembers.rem_value_type = 'f' " +
            "LEFT JOIN data_form ON data_operation.ope_id = data_form.ope_form_id " +
            "group by data_operation.ope_id, carConductor, info_cars.car_data, " +
            "data_operation.ope_timestamp_start, data_operation.ope_timestamp_end " +
            "ORDER BY data_operation.ope_timestamp_start ASC ")
    List<view_counters> getCounters();
}
