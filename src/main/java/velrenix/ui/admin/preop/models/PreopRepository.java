/*
 * Wraps every read and write of the pre-operation database in an AsyncTask, so PreopDao calls run
 * on a background thread and any results return through interactor callbacks on the main thread.
 * Each public method builds a new task over the shared DAO and starts it at once; no method waits
 * for or returns a result. Forms, filled items and remembers are written as upserts: the task
 * first queries by a natural key, then updates the matching row or inserts a new one. Each of the
 * four constructors binds exactly one of four interactor types, and a method only gets a working
 * callback when its task uses the interactor that constructor bound; any other interactor field
 * stays null.
 */
package velrenix.ui.admin.preop.models;

import android.content.Context;
import android.os.AsyncTask;

import velrenix.ui.admin.preop.PreopInteractorImpl;
import velrenix.ui.admin.preop.Sign.SignInteractor;
import velrenix.ui.admin.preop.form.PFormInteractor;
import velrenix.ui.admin.preop.remembers.PRemInteractor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * En esta clase se colocarán todas las funcionalidades referentes a la base de
 * datos.
 *
 */
public class PreopRepository {

    /**
     * Obtained from PreopDatabase in every constructor and handed to each task, so all tasks share
     * this one DAO.
     */
    private PreopDao mPreopDao;
    /**
     * Set only by the PreopInteractorImpl constructor; it receives car and driver lookups,
     * history, counters, the four to-send lists, and is also passed to the form, filled-item and
     * remember sync-status tasks.
     */
    private PreopInteractorImpl interactor;
    /**
     * Set only by the PRemInteractor constructor; only getRemembers passes it on.
     */
    private PRemInteractor rem_interactor;
    /**
     * Set only by the PFormInteractor constructor; getItems, setNewForm, setNewItemFilled,
     * setFormClosed and getFilledItems pass it to their tasks.
     */
    private PFormInteractor form_interactor;
    /**
     * Set only by the SignInteractor constructor; only newSign passes it on.
     */
    private SignInteractor sign_interactor;
    private Context context;

    /**
     * Este método nos retorna un ID único basado en un timestamp
     *
     * @return Un id único
     */
    static private int getUniqueId() {
        // The millisecond clock value is cast to int, which keeps its low 32 bits, and then made
        // non-negative. For example, a clock value of 4294967396 ms (2^32 + 100) truncates to 100,
        // which gives the id 100.
        return Math.abs((int) new Date().getTime());
    }

    private String getCurrentTimeStamp() {
        Date date = new Date();
        // The pattern gives year/month/day, a 24-hour time and a numeric zone offset such as
        // -0500. It uses the default locale and time zone, and a new formatter is built on every
        // call.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ssZ");
        return dateFormat.format(date);
    }

    public PreopRepository(Context application, PreopInteractorImpl interactor) {
        // The four constructors differ only in which interactor field they fill.
        PreopDatabase db = PreopDatabase.getDatabase(application);
        mPreopDao = db.PreopDao();
        this.interactor = interactor;
        this.context = application;
    }

    public PreopRepository(Context application, PRemInteractor interactor) {
        PreopDatabase db = PreopDatabase.getDatabase(application);
        mPreopDao = db.PreopDao();
        this.rem_interactor = interactor;
        this.context = application;
    }

    public PreopRepository(Context application, PFormInteractor interactor) {
        PreopDatabase db = PreopDatabase.getDatabase(application);
        mPreopDao = db.PreopDao();
        this.form_interactor = interactor;
        this.context = application;
    }

    public PreopRepository(Context application, SignInteractor interactor) {
        PreopDatabase db = PreopDatabase.getDatabase(application);
        mPreopDao = db.PreopDao();
        this.sign_interactor = interactor;
        this.context = application;
    }

    /**
     * Metodo para insertar un nuevo carro a la base de datos. Wrapper de la
     * tarea asincrona.
     */
    public void newCar(info_cars car) {
        // AsyncTask instances run only once, so every call creates a new task. The method returns
        // before the row is written, and no callback reports when the insert has finished.
        new newCarAsyncTask(mPreopDao).execute(car);
    }

    /**
     * Metodo para insertar un nuevo conductor
     */
    public void newDriver(info_drivers drivers) {
        new newDriverAsyncTask(mPreopDao).execute(drivers);
    }

    /**
     * Metodo para insertar un nueva categoria
     */
    public void newCategory(info_categories category) {
        new newCategoryAsyncTask(mPreopDao).execute(category);
    }

    /**
     * Metodo para insertar un nuevo item. (Item de los formularios)
     */
    public void newItem(info_items item) {
        new newItemAsyncTask(mPreopDao).execute(item);
    }

    /**
     * Método para eliminar todos las filas de la tabla de cars.
     */
    public void deleteCars() {
        // Like the insert wrappers, the delete methods give no completion callback, so callers
        // cannot tell from here when the table is empty.
        new deleteCarAsyncTask(mPreopDao).execute();
    }

    /**
     * Método para eliminar todas las filas de la tabla de drivers.
     */
    public void deleteDrivers() {
        new deleteDriverAsyncTask(mPreopDao).execute();
    }

    /**
     * Método para eliminar todas las filas de la tabla de categories.
     */
    public void deleteCategories() {
        new deleteCategoriesAsyncTask(mPreopDao).execute();
    }

    /**
     * Método para eliminar todas las filas de la tabla de items.
     */
    public void deleteItems() {
        new deleteItemsAsyncTask(mPreopDao).execute();
    }

    /**
     * Para poder tener acceso al Dao en cualquier momento.
     */
    public PreopDao getPreopDao() {
        return mPreopDao;
    }

    /**
     * Methodo para obtener un carro por Codigo
     */
    public void getCarByCode(String code) {
        new getCarByCodeAsyncTask(mPreopDao, interactor).execute(code);
    }

    /**
     * Follows the same path as getCarByCode but queries by key. The task tags its callback with
     * "by_key" so the interactor can tell which lookup answered.
     */
    public void getCarByKey(String key) {
        new getCarByKeyAsyncTask(mPreopDao, interactor).execute(key);
    }

    /**
     * Driver lookups mirror the car lookups. A null row is reported through onGetDriversError with
     * the "by_code" or "by_key" tag.
     */
    public void getDriverByCode(String code) {
        new getDriverByCodeAsyncTask(mPreopDao, interactor).execute(code);
    }

    public void getDriverByKey(String key) {
        new getDriverByKeyAsyncTask(mPreopDao, interactor).execute(key);
    }

    /**
     * Only a repository built with a PRemInteractor can deliver this result. With any other
     * constructor, rem_interactor is null when the task finishes.
     */
    public void getRemembers(int car_id, int driver_id) {
        new getRemembers(mPreopDao, rem_interactor).execute(car_id, driver_id);
    }

    /**
     * Needs the PFormInteractor constructor, because form_interactor receives the category/item
     * list.
     */
    public void getItems() {
        new getItemsAsyncTask(mPreopDao, form_interactor).execute();
    }

    /**
     * Upserts on type, object id and description, so saving the same remember twice updates the
     * existing row instead of adding a second one.
     */
    public void setNewRemember(data_remembers remember) {
        new newRememberAsyncTask(mPreopDao).execute(remember);
    }

    /**
     * The given ope_id is used only to look up an existing form. If none exists, the task replaces
     * it with a clock-based id, and the callback reports the id that was actually kept.
     */
    public void setNewForm(int ope_id, int car_id, int drive_id, String mDate) {
        // The start timestamp is taken on the calling thread, before the task is queued.
        String timestamp = getCurrentTimeStamp();
        data_operation operation = new data_operation();
        operation.setOpe_id(ope_id);
        operation.setTimestamp_start(timestamp);
        operation.setCar_id(car_id);
        operation.setDri_id(drive_id);
        operation.setDate(mDate);
        new newFormAsyncTask(mPreopDao, form_interactor).execute(operation);
    }

    /**
     * The frm_id generated here survives only if no row exists yet for this ope_id and ite_id.
     * Otherwise the task overwrites it with the stored row's frm_id, so the update hits that row.
     */
    public void setNewItemFilled(int ope_id, int ite_id, String value) {
        String timestamp = getCurrentTimeStamp();
        data_form item_filled = new data_form(ope_id, ite_id, value);
        item_filled.setTimestamp(timestamp);
        item_filled.setFrm_id(getUniqueId());
        new newItemFilledAsyncTask(mPreopDao, form_interactor).execute(item_filled);
    }

    public void setFormClosed(int ope_id) {
        String timestamp = getCurrentTimeStamp();
        // The id travels as a String because the close task's parameter type is String, which it
        // shares with the end timestamp; the task parses it back.
        String ope = String.valueOf(ope_id);
        new closeFormAsyncTask(mPreopDao, form_interactor).execute(ope, timestamp);
    }

    public void getHistoryList() {
        new getHistoryListAsyncTask(mPreopDao, interactor).execute();
    }

    public void getFilledItems(int ope_id) {
        new getFilledItemsAsyncTask(mPreopDao, form_interactor).execute(ope_id);
    }

    /**
     * The four to-send getters each deliver their list to a different PreopInteractorImpl
     * callback: onSendForm, onSendSigns, onSendFilledItem and onSendRemember.
     */
    public void getFormsToSend() {
        new getFormsToSendAsyncTask(mPreopDao, interactor).execute();
    }

    public void getSignsToSend() {
        new getSignsToSendAsyncTask(mPreopDao, interactor).execute();
    }

    public void getFilledItemsToSend() {
        new getFilledItemsToSendAsyncTask(mPreopDao, interactor).execute();
    }

    public void getRemembersToSend() {
        new getRemembersToSendAsyncTask(mPreopDao, interactor).execute();
    }

    /**
     * The Integer is unboxed when the task is constructed, so a null ope_id throws
     * NullPointerException on the caller's thread.
     */
    public void setFormSynchronizedStatus(Integer ope_id, boolean newValue) {
        new setFormSynchronizedStatusAsyncTask(mPreopDao, interactor, ope_id, newValue).execute();
    }

    public void setFilledItemSynchronizedStatus(Integer ope_id, Integer ite_id, boolean newValue) {
        new setFilledItemSynchronizedStatusAsyncTask(mPreopDao, interactor, ope_id, ite_id, newValue).execute();
    }

    /**
     * The owner is matched against the same field that newRemember's lookup fills from getType(),
     * so it must carry the remember's type value.
     */
    public void setRememberSynchronizedStatus(String owner, Integer ite_id, String desc, boolean newValue) {
        new setRememberSynchronizedStatusAsyncTask(mPreopDao, interactor, owner, ite_id, desc, newValue).execute();
    }

    /**
     * If a sign already exists for ope_id, it is marked unsynchronized again. Otherwise the
     * SignInteractor gets onSignNotFound with the id and date, and saveSign is the method that
     * inserts a sign.
     */
    public void newSign(int ope_id, String myDate) {
        new newSignAsyncTask(mPreopDao, sign_interactor, ope_id, myDate).execute(ope_id);
    }

    public void saveSign(int ope_id, String date) {
        // Inserts without checking for an existing sign; the existence check happens only in
        // newSign.
        new saveSignAsyncTask(mPreopDao, date).execute(ope_id);
    }

    /**
     * Expects a sign row to exist for ope_id, because the task dereferences the lookup result
     * directly.
     */
    public void setSignSynchronizedStatus(int ope_id, boolean newValue) {
        new setSignSynchronizedStatusAsyncTask(mPreopDao, ope_id, newValue).execute();
    }

    public void getCounters(){
        new getCountersAsyncTask(mPreopDao, interactor).execute();
    }

    private static class setSignSynchronizedStatusAsyncTask extends AsyncTask<Void, Void, Void> {
        private PreopDao mAsyncTaskDao;
        private PreopInteractorImpl interactor;
        private int ope_id;
        private Boolean newValue;

        setSignSynchronizedStatusAsyncTask(PreopDao dao, int ope_id, Boolean newValue) {
            this.interactor = interactor;
            this.mAsyncTaskDao = dao;
            this.ope_id = ope_id;
            this.newValue = newValue;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // A missing sign makes getSignByParams' result null, and setSyncstatus then throws on
            // the background thread.
            sign_sync mySign = mAsyncTaskDao.getSignByParams(this.ope_id);
            mySign.setSyncstatus(this.newValue);
            mAsyncTaskDao.updateSignSync(mySign);
            return null;
        }
    }

    private static class saveSignAsyncTask extends AsyncTask<Integer, Void, Void> {
        private PreopDao mAsyncTaskDao;
        private String myDate;

        saveSignAsyncTask(PreopDao dao, String date) {
            this.mAsyncTaskDao = dao;
            this.myDate = date;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            // The new sign carries only the operation id and the date string given to saveSign.
            sign_sync mySign = new sign_sync(params[0]);
            mySign.setDate(myDate);
            mAsyncTaskDao.newSign(mySign);
            return null;
        }
    }

    private static class newSignAsyncTask extends AsyncTask<Integer, Void, sign_sync> {

        private PreopDao mAsyncTaskDao;
        private SignInteractor theInteractor;
        private int my_ope_id;
        private String my_ope_date;

        newSignAsyncTask(PreopDao dao, SignInteractor signInteractor, int ope_id, String myDate) {
            this.mAsyncTaskDao = dao;
            this.theInteractor = signInteractor;
            this.my_ope_id = ope_id;
            this.my_ope_date = myDate;
        }

        @Override
        protected sign_sync doInBackground(final Integer... params) {
            // Both params[0] and my_ope_id hold the same ope_id, because newSign passes it to the
            // constructor and to execute.
            return mAsyncTaskDao.getSign(params[0]);
        }

        @Override
        protected void onPostExecute(sign_sync result) {
            if (result != null) {
                // The follow-up task is started from onPostExecute on the main thread, so the
                // lookup and the status update run one after the other, never together.
                new setSignSynchronizedStatusAsyncTask(mAsyncTaskDao, this.my_ope_id, false).execute();
            } else {
                theInteractor.onSignNotFound(this.my_ope_id, this.my_ope_date);
            }
        }
    }

    private static class setRememberSynchronizedStatusAsyncTask extends AsyncTask<Void, Void, Void> {
        private PreopDao mAsyncTaskDao;
        private PreopInteractorImpl interactor;
        private int ite_id;
        private String desc;
        private String owner;
        private Boolean newValue;

        setRememberSynchronizedStatusAsyncTask(PreopDao dao, PreopInteractorImpl interactor, String owner, int ite_id, String desc, Boolean newValue) {
            this.interactor = interactor;
            this.mAsyncTaskDao = dao;
            this.owner = owner;
            this.ite_id = ite_id;
            this.desc = desc;
            this.newValue = newValue;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // The owner, item id and description key may match several rows; only the first one
            // returned is updated.
            List<data_remembers> rem_list = mAsyncTaskDao.getRemembersByParams(this.owner, this.ite_id, this.desc);
            // An empty result makes get(0) throw IndexOutOfBoundsException, so a matching remember
            // must already exist.
            data_remembers myRemember = rem_list.get(0);
            myRemember.setSyncstatus(this.newValue);
            mAsyncTaskDao.updateRemember(myRemember);
            return null;
        }
    }

    private static class setFilledItemSynchronizedStatusAsyncTask extends AsyncTask<Void, Void, Void> {
        private PreopDao mAsyncTaskDao;
        private PreopInteractorImpl interactor;
        private int ope_id;
        private int ite_id;
        private Boolean newValue;

        setFilledItemSynchronizedStatusAsyncTask(PreopDao dao, PreopInteractorImpl interactor, int ope_id, int ite_id, Boolean newValue) {
            this.interactor = interactor;
            this.mAsyncTaskDao = dao;
            this.ope_id = ope_id;
            this.ite_id = ite_id;
            this.newValue = newValue;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Same first-match rule as for remembers: the pair (ope_id, ite_id) must match at
            // least one filled item, or get(0) throws.
            List<data_form> filled_item_list = mAsyncTaskDao.getItemsFilledByParams(this.ope_id, this.ite_id);
            data_form myItem = filled_item_list.get(0);
            myItem.setSyncstatus(this.newValue);
            mAsyncTaskDao.updateItemFilled(myItem);
            return null;
        }
    }

    private static class setFormSynchronizedStatusAsyncTask extends AsyncTask<Void, Void, Void> {
        private PreopDao mAsyncTaskDao;
        private PreopInteractorImpl interactor;
        private int ope_id;
        private Boolean newValue;

        setFormSynchronizedStatusAsyncTask(PreopDao dao, PreopInteractorImpl interactor, int ope_id, Boolean newValue) {
            this.interactor = interactor;
            this.mAsyncTaskDao = dao;
            this.ope_id = ope_id;
            this.newValue = newValue;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // A null operation for this id throws on setSyncstatus, so the form must already be
            // stored.
            data_operation operation = mAsyncTaskDao.getOperationById(this.ope_id);
            operation.setSyncstatus(this.newValue);
            mAsyncTaskDao.updateForm(operation);
            return null;
        }
    }

    private static class getRemembersToSendAsyncTask extends AsyncTask<Void, Void, List<data_remembers>> {
        private PreopInteractorImpl interactor;
        private PreopDao mAsyncTaskDao;

        getRemembersToSendAsyncTask(PreopDao postDao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = postDao;
        }

        @Override
        protected List<data_remembers> doInBackground(Void... params) {
            // The DAO query decides which rows count as to-send. This task only forwards the list,
            // unfiltered, to onSendRemember on the main thread.
            return mAsyncTaskDao.getRemembersToSend();
        }

        @Override
        protected void onPostExecute(List<data_remembers> result) {
            interactor.onSendRemember(result);
        }
    }

    private static class getFilledItemsToSendAsyncTask extends AsyncTask<Void, Void, List<data_form>> {
        private PreopInteractorImpl interactor;
        private PreopDao mAsyncTaskDao;

        getFilledItemsToSendAsyncTask(PreopDao postDao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = postDao;
        }

        @Override
        protected List<data_form> doInBackground(Void... params) {
            // Forwarded unchanged to onSendFilledItem.
            return mAsyncTaskDao.getFilledItemsToSend();
        }

        @Override
        protected void onPostExecute(List<data_form> result) {
            interactor.onSendFilledItem(result);
        }
    }

    private static class getSignsToSendAsyncTask extends AsyncTask<Void, Void, List<sign_sync>> {
        private PreopInteractorImpl interactor;
        private PreopDao mAsyncTaskDao;

        getSignsToSendAsyncTask(PreopDao postDao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = postDao;
        }

        @Override
        protected List<sign_sync> doInBackground(Void... params) {
            // Forwarded unchanged to onSendSigns.
            return mAsyncTaskDao.getSignsToSend();
        }

        @Override
        protected void onPostExecute(List<sign_sync> result) {
            interactor.onSendSigns(result);
        }
    }

    private static class getFormsToSendAsyncTask extends AsyncTask<Void, Void, List<data_operation>> {
        private PreopInteractorImpl interactor;
        private PreopDao mAsyncTaskDao;

        getFormsToSendAsyncTask(PreopDao postDao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = postDao;
        }

        @Override
        protected List<data_operation> doInBackground(Void... params) {
            // Forwarded unchanged to onSendForm.
            return mAsyncTaskDao.getFormsToSend();
        }

        @Override
        protected void onPostExecute(List<data_operation> result) {
            interactor.onSendForm(result);
        }
    }

    private static class getFilledItemsAsyncTask extends AsyncTask<Integer, Void, List<data_form>> {
        private PFormInteractor interactor;
        private PreopDao mAsyncTaskDao;

        getFilledItemsAsyncTask(PreopDao postDao, PFormInteractor interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = postDao;
        }

        @Override
        protected List<data_form> doInBackground(final Integer... params) {
            // params[0] is the ope_id that getFilledItems passed to execute.
            return mAsyncTaskDao.getFilledItemsByOpe_id(params[0]);
        }

        @Override
        protected void onPostExecute(List<data_form> result) {
            // An empty list produces no callback at all, so the interactor hears nothing when the
            // form has no filled items yet.
            if (result.size() > 0) {
                interactor.onGetFilledItems(result);
            }
        }
    }

    private static class getHistoryListAsyncTask extends AsyncTask<Void, Void, List<rel_history_forms>> {
        private PreopInteractorImpl interactor;
        private PreopDao mAsyncTaskDao;

        getHistoryListAsyncTask(PreopDao postDao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = postDao;
        }

        @Override
        protected List<rel_history_forms> doInBackground(final Void... params) {
            // The joined history rows go to onGetHistoryList even when the list is empty.
            return mAsyncTaskDao.getHistoryList();
        }

        @Override
        protected void onPostExecute(List<rel_history_forms> result) {
            interactor.onGetHistoryList(result);
        }
    }

    private static class closeFormAsyncTask extends AsyncTask<String, Void, Boolean> {
        private PreopDao mAsyncTaskDao;
        private PFormInteractor interactor;

        closeFormAsyncTask(PreopDao postDao, PFormInteractor interactor) {
            this.mAsyncTaskDao = postDao;
            this.interactor = interactor;
        }

        @Override
        protected Boolean doInBackground(final String... params) {
            // params[0] is the ope_id as text and params[1] the end timestamp, in the order
            // setFormClosed passes them.
            data_operation operation = mAsyncTaskDao.getOperationById(Integer.
                    parseInt(params[0]));
            // Closing also clears the sync flag, so the form is again marked unsynchronized after
            // its end time is set.
            operation.setSyncstatus(false);
            operation.setTimestamp_end(params[1]);
            mAsyncTaskDao.updateForm(operation);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The Boolean result is always true and is not passed on; onCloseForm takes no
            // arguments.
            interactor.onCloseForm();
        }
    }

    private static class newItemFilledAsyncTask extends AsyncTask<data_form, Void, Boolean> {
        /**
         * Starts true and becomes false only on the update path. A task runs once, so the field
         * never carries over between calls.
         */
        private Boolean wasNew = true;
        private PreopDao mAsyncTaskDao;
        private PFormInteractor interactor;

        newItemFilledAsyncTask(PreopDao preopDao, PFormInteractor interactor) {
            this.mAsyncTaskDao = preopDao;
            this.interactor = interactor;
        }

        @Override
        protected Boolean doInBackground(final data_form... params) {
            // Looks up rows keyed by the form and item ids; zero rows means this item has not been
            // filled for this form yet.
            List<data_form> result = mAsyncTaskDao.getItemsFilledByParams(params[0].getOpe_id(), params[0].getIte_id());
            if (result.size() == 0) {
                mAsyncTaskDao.newItemFilled(params[0]);
            } else {
                // Copying the stored frm_id onto the incoming object makes updateItemFilled target
                // the existing row instead of the fresh id.
                params[0].setFrm_id(result.get(0).getFrm_id());
                mAsyncTaskDao.updateItemFilled(params[0]);
                this.wasNew = false;
            }
            return this.wasNew;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            interactor.onNewItemFilled(result);
        }
    }

    private static class newFormAsyncTask extends AsyncTask<data_operation, Void, Integer> {
        private PreopDao mAsyncTaskDao;
        private PFormInteractor interactor;
        private Boolean isNew;

        newFormAsyncTask(PreopDao preopDao, PFormInteractor interactor) {
            this.mAsyncTaskDao = preopDao;
            this.interactor = interactor;
            this.isNew = true;
        }

        @Override
        protected Integer doInBackground(final data_operation... params) {
            // If a form with this id already exists, the stored row is not written again. Only the
            // id and start time are copied back onto the request object, so the new car, driver
            // and date values are discarded.
            data_operation oldData = mAsyncTaskDao.getOperationById(params[0].getOpe_id());
            if (oldData != null) {
                params[0].setOpe_id(oldData.getOpe_id());
                params[0].setTimestamp_start(oldData.getTimestamp_start());
                this.isNew = false;
            } else {
                // A new form always gets a clock-based id here, so an id supplied by the caller
                // never reaches the table.
                params[0].setOpe_id(getUniqueId());
                mAsyncTaskDao.newForm(params[0]);
            }
            // For an existing form this is the stored id; for a new one it is the generated id.
            // onNewForm receives it together with isNew.
            return params[0].getOpe_id();
        }

        @Override
        protected void onPostExecute(Integer result) {
            interactor.onNewForm(result, this.isNew);
        }
    }

    private static class newRememberAsyncTask extends AsyncTask<data_remembers, Void, Void> {
        private PreopDao mAsyncTaskDao;

        newRememberAsyncTask(PreopDao preopDao) {
            this.mAsyncTaskDao = preopDao;
        }

        @Override
        protected Void doInBackground(final data_remembers... params) {
            // The type, object id and description together act as the key. On a match, the stored
            // rem_id is reused so the update replaces that row.
            List<data_remembers> result = mAsyncTaskDao.getRemembersByParams(params[0].getType(), params[0].getObject_id(), params[0].getDesc());
            if (result.size() == 0) {
                mAsyncTaskDao.newRemember(params[0]);
            } else {
                params[0].setRem_id(result.get(0).getRem_id());
                mAsyncTaskDao.updateRemember(params[0]);
            }
            return null;
        }
    }

    private static class getItemsAsyncTask extends AsyncTask<Void, Void, List<rel_categories_items>> {
        private PFormInteractor interactor;
        private PreopDao mAsyncTaskDao;

        getItemsAsyncTask(PreopDao postDao, PFormInteractor interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = postDao;
        }

        @Override
        protected List<rel_categories_items> doInBackground(final Void... params) {
            // Categories joined with their items go to onGetItems, with no filtering applied.
            return mAsyncTaskDao.getItems();
        }

        @Override
        protected void onPostExecute(List<rel_categories_items> myItems) {
            interactor.onGetItems(myItems);
        }
    }

    private static class getRemembers extends AsyncTask<Integer, Void, List<data_remembers>> {
        private PRemInteractor interactor;
        private PreopDao mAsyncTaskDao;

        getRemembers(PreopDao postDao, PRemInteractor interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = postDao;
        }

        @Override
        protected List<data_remembers> doInBackground(final Integer... params) {
            // params[0] is the car id and params[1] the driver id. getRemembers always passes both,
            // in that order.
            return mAsyncTaskDao.getRemembers(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(List<data_remembers> result) {
            interactor.onGetRemembers(result);
        }
    }

    private static class getDriverByKeyAsyncTask extends AsyncTask<String, Void, info_drivers> {
        private PreopDao mAsyncTaskDao;
        private PreopInteractorImpl interactor;
        /**
         * Passed to both callbacks so a single interactor can tell the key lookup from the code
         * lookup.
         */
        private String Tag = "by_key";

        getDriverByKeyAsyncTask(PreopDao dao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = dao;
        }

        @Override
        protected info_drivers doInBackground(final String... params) {
            return mAsyncTaskDao.getDriverByKey(params[0]);
        }

        @Override
        protected void onPostExecute(info_drivers result) {
            // A null row means no driver matched the key, which is reported through the error
            // callback instead of onGetDriver.
            if (result != null) {
                interactor.onGetDriver(result, this.Tag);
            } else {
                interactor.onGetDriversError(this.Tag);
            }
        }
    }

    private static class getDriverByCodeAsyncTask extends AsyncTask<String, Void, info_drivers> {
        private PreopDao mAsyncTaskDao;
        private PreopInteractorImpl interactor;
        private String Tag = "by_code";

        getDriverByCodeAsyncTask(PreopDao dao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = dao;
        }

        @Override
        protected info_drivers doInBackground(final String... params) {
            return mAsyncTaskDao.getDriverByCode(params[0]);
        }

        @Override
        protected void onPostExecute(info_drivers result) {
            // Same null check as the key lookup, tagged "by_code".
            if (result != null) {
                interactor.onGetDriver(result, this.Tag);
            } else {
                interactor.onGetDriversError(this.Tag);
            }
        }
    }

    private static class getCarByKeyAsyncTask extends AsyncTask<String, Void, info_cars> {
        private PreopDao mAsyncTaskDao;
        private PreopInteractorImpl interactor;
        private String Tag = "by_key";

        getCarByKeyAsyncTask(PreopDao dao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = dao;
        }

        @Override
        protected info_cars doInBackground(final String... params) {
            return mAsyncTaskDao.getCarByKey(params[0]);
        }

        @Override
        protected void onPostExecute(info_cars result) {
            // No car with this key gives onGetCarsError("by_key").
            if (result != null) {
                interactor.onGetCar(result, this.Tag);
            } else {
                interactor.onGetCarsError(this.Tag);
            }
        }
    }

    private static class getCarByCodeAsyncTask extends AsyncTask<String, Void, info_cars> {
        private PreopDao mAsyncTaskDao;
        private PreopInteractorImpl interactor;
        private String Tag = "by_code";

        getCarByCodeAsyncTask(PreopDao dao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            mAsyncTaskDao = dao;
        }

        @Override
        protected info_cars doInBackground(final String... params) {
            return mAsyncTaskDao.getCarByCode(params[0]);
        }

        @Override
        protected void onPostExecute(info_cars result) {
            // No car with this code gives onGetCarsError("by_code").
            if (result != null) {
                interactor.onGetCar(result, this.Tag);
            } else {
                interactor.onGetCarsError(this.Tag);
            }
        }
    }

    private static class newItemAsyncTask extends AsyncTask<info_items, Void, Void> {

        private PreopDao mAsyncTaskDao;

        newItemAsyncTask(PreopDao preopDao) {
            mAsyncTaskDao = preopDao;
        }

        @Override
        protected Void doInBackground(final info_items... params) {
            // Only params[0] is inserted; extra arguments passed to execute are ignored. The same
            // holds for the category, driver and car insert tasks.
            mAsyncTaskDao.newItem(params[0]);
            return null;
        }
    }

    private static class newCategoryAsyncTask extends AsyncTask<info_categories, Void, Void> {

        private PreopDao mAsyncTaskDao;

        newCategoryAsyncTask(PreopDao preopDao) {
            mAsyncTaskDao = preopDao;
        }

        @Override
        protected Void doInBackground(final info_categories... params) {
            mAsyncTaskDao.newCategory(params[0]);
            return null;
        }
    }

    private static class newDriverAsyncTask extends AsyncTask<info_drivers, Void, Void> {

        private PreopDao mAsyncTaskDao;

        newDriverAsyncTask(PreopDao preopDao) {
            mAsyncTaskDao = preopDao;
        }

        @Override
        protected Void doInBackground(final info_drivers... params) {
            mAsyncTaskDao.newDriver(params[0]);
            return null;
        }
    }

    private static class newCarAsyncTask extends AsyncTask<info_cars, Void, Void> {

        private PreopDao mAsyncTaskDao;

        newCarAsyncTask(PreopDao preopDao) {
            mAsyncTaskDao = preopDao;
        }

        @Override
        protected Void doInBackground(final info_cars... params) {
            mAsyncTaskDao.newCar(params[0]);
            return null;
        }
    }

    private static class deleteDriverAsyncTask extends AsyncTask<Void, Void, Void> {

        private PreopDao mAsyncTaskDao;

        deleteDriverAsyncTask(PreopDao preopDao) {
            mAsyncTaskDao = preopDao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Clears the whole drivers table; the other delete tasks likewise each clear one whole
            // table.
            mAsyncTaskDao.deleteDrivers();
            return null;
        }
    }

    private static class deleteCarAsyncTask extends AsyncTask<Void, Void, Void> {

        private PreopDao mAsyncTaskDao;

        deleteCarAsyncTask(PreopDao preopDao) {
            mAsyncTaskDao = preopDao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteCars();
            return null;
        }
    }

    private static class deleteCategoriesAsyncTask extends AsyncTask<Void, Void, Void> {

        private PreopDao mAsyncTaskDao;

        deleteCategoriesAsyncTask(PreopDao preopDao) {
            mAsyncTaskDao = preopDao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteCategories();
            return null;
        }
    }

    private static class deleteItemsAsyncTask extends AsyncTask<Void, Void, Void> {

        private PreopDao mAsyncTaskDao;

        deleteItemsAsyncTask(PreopDao preopDao) {
            mAsyncTaskDao = preopDao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mAsyncTaskDao.deleteItems();
            return null;
        }
    }

    private static class getCountersAsyncTask extends AsyncTask<Void, Void, List<view_counters>>{

        private PreopDao mAsyncTaskDao;
        private PreopInteractorImpl interactor;

        getCountersAsyncTask(PreopDao mAsyncTaskDao, PreopInteractorImpl interactor) {
            this.interactor = interactor;
            this.mAsyncTaskDao = mAsyncTaskDao;
        }

        @Override
        protected List<view_counters> doInBackground(Void... voids) {
            // The counter rows go to onGetCounter on the main thread exactly as the DAO returns
            // them.
            return mAsyncTaskDao.getCounters();
        }

        @Override
        protected void onPostExecute(List<view_counters> result){
            interactor.onGetCounter(result);
        }
    }
}
