/*
 * Bridges the preoperational presenter with a remote API client and a local repository. Fetch
 * requests go out through the API client, and OnResponse looks at the first object of each JSON
 * array reply to decide whether it holds cars, drivers, categories or items. It then clears that
 * local table and refills it, or, for a reply carrying a process key, marks one local record as
 * synchronized. The onSend callbacks take lists of pending rows and post one API call per row.
 * Three small app-private files hold the last car, the last driver and the time of the last car
 * refresh.
 */
package velrenix.ui.admin.preop;

import android.content.Context;
import android.util.Log;

import velrenix.data.RepositoryRgImpl;
import velrenix.data.source.remote.ApiPresenter;
import velrenix.ui.admin.preop.models.PreopDao;
import velrenix.ui.admin.preop.models.PreopRepository;
import velrenix.ui.admin.preop.models.data_form;
import velrenix.ui.admin.preop.models.data_operation;
import velrenix.ui.admin.preop.models.data_remembers;
import velrenix.ui.admin.preop.models.info_cars;
import velrenix.ui.admin.preop.models.info_categories;
import velrenix.ui.admin.preop.models.info_drivers;
import velrenix.ui.admin.preop.models.info_items;
import velrenix.ui.admin.preop.models.rel_history_forms;
import velrenix.ui.admin.preop.models.sign_sync;
import velrenix.ui.admin.preop.models.view_counters;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the API client and the repository are created with this object as their callback target.
 */
public class PreopInteractorImpl
        implements PreopView.Interactor, ApiPresenter {

    private PreopDao preop_db;
    private PreopRepository mRepository;
    private Context context;

    //Api
    private RepositoryRgImpl api;

    //Presenter
    private PreopView.Presenter presenter;
    private int mode;

    //Files
    private static final String TAG = "LocationInteractor";
    /**
     * Names of app-private files; each holds a single string that is replaced whole on every
     * write.
     */
    private static final String PREOP_LAST_CHECK = "PREOP_LAST_CHECK";
    private static final String PREOP_LAST_CAR = "PREOP_LAST_CAR";
    private static final String PREOP_LAST_DRIVER = "PREOP_LAST_DRIVER";
    private static final int TIME_TO_REQUEST = 10000;


    /**
     * The DAO is read from the repository, so that step must follow the repository's creation.
     */
    PreopInteractorImpl(PreopView.Presenter presenter, Context context) {
        this.presenter      = presenter;
        this.api            = new RepositoryRgImpl(context, this);
        this.context        = context;
        this.mRepository    = new PreopRepository( context, this);
        this.preop_db       = mRepository.getPreopDao();
    }

    @Override
    public void OnResponse(String response, int total_items, int mode) {
            // A response with zero or fewer items is dropped without parsing; the presenter only
            // hides the progress, as after an error.
            if ( total_items > 0){

                try {
                    // Only the first object classifies the whole array; the matching setter then
                    // reads every element with the same keys.
                    JSONArray newArray = new JSONArray(response);
                    JSONObject jsonObject = newArray.getJSONObject(0);

                    // These are independent ifs, so a first object carrying more than one marker
                    // key, such as both car_type and dri_name, would clear and refill both tables
                    // from the same array.
                    if(jsonObject.has("car_type")){
                        //---------------------------------------------CARS-----------------------------------------------------------------
                        mRepository.deleteCars();
                        setNewCars(newArray);
                    }
                    if(jsonObject.has("dri_name")){
                        //--------------------------------------------DRIVERS---------------------------------------------------------------
                        mRepository.deleteDrivers();
                        setNewDrivers(newArray);
                    }
                    if(jsonObject.has("cat_desc")){
                        //-------------------------------------------CATEGORIES-------------------------------------------------------------
                        mRepository.deleteCategories();
                        setNewCategories(newArray);
                    }
                    if(jsonObject.has("ite_desc")){
                        //--------------------------------------------ITEMS-----------------------------------------------------------------
                        mRepository.deleteItems();
                        setNewItems(newArray);
                    }

                    //------------------------------------SENT FLAGS-------------------------------------------------------------
                    Iterator<String> iter = jsonObject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                    }


                    // A process reply acknowledges one sent record, and its name maps to a status
                    // code. For example, "sign" gives 3, which marks that operation's sign as
                    // synchronized by ope_id. An unknown name gives -1, which matches no case, so
                    // nothing is changed.
                    if(jsonObject.has("process")){

                        int status = 0;//DEFAULT
                        switch (jsonObject.getString("process")){
                            case "remembers":
                                status = 2;
                                break;
                            case "sign":
                                status = 3;
                                break;
                            case "filled_items":
                                status = 1;
                                break;
                            case "operations":
                                status = 0;
                                break;
                            default:
                                status = -1;
                                break;
                        }

                        switch (status){
                            case 1:
                                // Filled items are keyed by the pair of operation id and item id.
                                mRepository.setFilledItemSynchronizedStatus(jsonObject.getInt("ope_id"), jsonObject.getInt("ite_id"),true);
                                break;
                            case 2:
                                // object_id is read as text and converted with Integer.valueOf, so
                                // it must hold a decimal integer.
                                mRepository.setRememberSynchronizedStatus(jsonObject.getString("owner"),
                                        Integer.valueOf(jsonObject.getString("object_id")),
                                        jsonObject.getString("desc"),
                                        true);
                                break;
                            case 0:
                                mRepository.setFormSynchronizedStatus(jsonObject.getInt("id"),true);
                                break;
                            case 3:
                                mRepository.setSignSynchronizedStatus(jsonObject.getInt("ope_id"),true);
                                break;
                        }
                    }


                } catch (JSONException e) {
                    // Parse failures are logged and reported to the presenter as an error.
                    e.printStackTrace();
                    presenter.onApiError();
                }
            } else {
                presenter.onApiError();
            }
    }



    @Override
    public void OnError() {
        // Routes the failure to the same presenter path as a reply with no items.
        Log.d("ERROR_TAG","\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7ERROR\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
        presenter.onApiError();
    }

    /**
     * Each of these only starts a request; its reply arrives later through OnResponse or OnError.
     */
    @Override
    public void   getCarsFromApi(){ api.getPreopCars(); }
    @Override
    public void   getDriversFromApi(){ api.getPreopDrivers(); }
    @Override
    public void   getCategoriesFromApi (){ api.getPreopCategories(); }
    @Override
    public void   getCategoriesItemsApi(){ api.getPreopItems(); }

    /**
     * Passes the car lookup result through with the caller's mode tag unchanged.
     */
    public void onGetCar(info_cars car, String mode) {
        presenter.onGetCarResponse(car,mode);
    }
    public void onGetCarsError(String mode) {
        presenter.onGetCarsError(mode);
    }
    @Override
    public void    getCarsByCode(String code) { mRepository.getCarByCode(code); }
    @Override
    public void    getCarsByKey(String key) { mRepository.getCarByKey(key); }
    @Override
    public void    getDriverByCode(String code) { mRepository.getDriverByCode(code); }
    @Override
    public void    getDriverByKey(String key){ mRepository.getDriverByKey(key); }
    @Override
    public void    getHistoryList() { mRepository.getHistoryList(); }
    @Override
    public void    onGetHistoryList(List<rel_history_forms> list_history) { presenter.onGetHistoryList(list_history); }
    @Override
    public void    sendRemembers(){ mRepository.getRemembersToSend(); }
    @Override
    public void    sendForms(){ mRepository.getFormsToSend(); }
    @Override
    public void    sendFilledItems(){ mRepository.getFilledItemsToSend(); }
    @Override
    public void    sendSigns() { mRepository.getSignsToSend(); }

    @Override
    public void getCounters() { mRepository.getCounters(); }

    /**
     * Pairs the repository's counters with the stored last-check text, which is empty if no car
     * refresh has been saved yet.
     */
    @Override
    public void onGetCounter(List<view_counters> list_counters) {
        String lastCheck = getPreopLastCheck();
        presenter.onGetCounter(lastCheck, list_counters);
    }

    /**
     * Sends only the last-check text; the presenter uses an empty value to start a full update.
     */
    @Override
    public void checkCounters() {
        String lastCheck = getPreopLastCheck();
        presenter.onGetCounter(lastCheck);
    }


    /**
     * The driver file is written before the car file, so if the driver write throws, the car file
     * keeps its previous contents. Exceptions are only logged, and the caller gets no failure
     * signal.
     */
    @Override
    public void setStartForm(String car, String driver) {
        //DRIVER
        try {
            // MODE_PRIVATE replaces any earlier contents rather than appending.
            FileOutputStream fOutDriver = context.openFileOutput(PREOP_LAST_DRIVER, context.MODE_PRIVATE);
            // getBytes uses the platform default charset, matching the String decoding in
            // getStartForm.
            fOutDriver.write(driver.getBytes());
            fOutDriver.close();

            FileOutputStream fOutCar = context.openFileOutput(PREOP_LAST_CAR, context.MODE_PRIVATE);
            fOutCar.write(car.getBytes());
            fOutCar.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getStartForm() {
        // The presenter is called only when both files open and read. Before setStartForm has ever
        // run, openFileInput throws FileNotFoundException and nothing is reported.
        try {

            //DRIVER
            FileInputStream fInDriver = context.openFileInput(PREOP_LAST_DRIVER);
            StringBuffer lastDriver = new StringBuffer("");
            byte[] reDriver = new byte[1024];
            int readDriver;
            // Reads in 1024-byte chunks and decodes each chunk on its own. For example, a
            // 2500-byte file takes three reads of 1024, 1024 and 452 bytes.
            while ((readDriver = fInDriver.read(reDriver)) != -1) {
                lastDriver.append(new String(reDriver, 0, readDriver));
            }
            fInDriver.close();
            String driver_response = lastDriver.toString();

            //CAR
            FileInputStream fInCar = context.openFileInput(PREOP_LAST_CAR);
            StringBuffer lastCar = new StringBuffer("");
            byte[] reCar = new byte[1024];
            int readCar;
            while ((readCar = fInCar.read(reCar)) != -1) {
                lastCar.append(new String(reCar, 0, readCar));
            }
            fInCar.close();
            String car_response = lastCar.toString();

            // Argument order is car then driver, the reverse of the reading order.
            presenter.onGetStartForm(car_response, driver_response);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //-------------------------------------------------SEND------------------------------------------------------------------------------------------------------------------------------------------------

    public void onSendRemember(List<data_remembers> list_remember) {
        // One API call per row, issued in list order. The presenter is told as soon as the loop
        // has issued the calls.
        for (data_remembers rem : list_remember){
            api.sendPreopRemembers(rem.getType(),rem.getObject_id(),rem.getDesc(),rem.getDate());
        }
        presenter.onSendRemembers();
    }

    public void onSendForm(List<data_operation> list_form) {
        for (data_operation ope : list_form){
            api.sendPreopForms(ope.getOpe_id(),ope.getDate(),ope.getTimestamp_start(),ope.getTimestamp_end(),ope.getCar_id(),ope.getDri_id());
        }
        presenter.onSendForms();
    }

    public void onSendSigns(List<sign_sync> list_signs) {
        // Signs are posted with no presenter notification afterwards.
        for (sign_sync sing : list_signs){
            api.sendPreopSigns(sing.getOpe_id(),sing.getDate());
        }
    }

    public void onSendFilledItem(List<data_form> list_form) {
        for (data_form frm : list_form){
            api.sendPreopFilledItems(frm.getFrm_id(),frm.getOpe_id(),frm.getIte_id(),frm.getFrm_val(),frm.getObs(),frm.getTimestamp());
        }
        presenter.onSendFilledItems();
    }


    //-------------------------------------------------RELATIONS------------------------------------------------------------------------------------------------------------------------------------------------

    public void onGetDriver(info_drivers driver, String mode) {
        presenter.onGetDriverResponse(driver,mode);
    }

    public void onGetDriversError(String mode) {
        presenter.onGetDriverError(mode);
    }


    //------------------------------------------------NEW DATA--------------------------------------------------------------------------------------------------------------------------------------------------------
    private void setNewCars(JSONArray newArray){
        try {
            // Only a car refresh stamps the last-check time, and only once every row is parsed.
            info_cars newCar;
            for (int i = 0; newArray.length() > i; i++) {
                JSONObject jsonObject = newArray.getJSONObject(i);

                //VARIABLES
                Integer car_id = jsonObject.getInt("car_id");
                String car_key = jsonObject.getString("car_key");
                String car_code = "";
                // Any value whose text is null in any letter case, such as "NULL", is stored as an
                // empty string; car_key gets no such treatment.
                if (!jsonObject.getString("car_code").toLowerCase().equals("null")) {
                    car_code = jsonObject.getString("car_code");
                }
                String car_type = "";
                if (!jsonObject.getString("car_type").toLowerCase().equals("null")) {
                    car_type = jsonObject.getString("car_type");
                }
                newCar = new info_cars(car_id,car_key,car_code,car_type);
                mRepository.newCar(newCar);
            }
            setPreopLastCheck();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setNewDrivers(JSONArray array){
        try {
            for (int i = 0; array.length() > i; i++) {
                info_drivers dri;
                JSONObject jsonObject = array.getJSONObject(i);
                //ID AND NID
                Integer id = (Integer) jsonObject.get("dri_id");
                String nid = jsonObject.getString("dri_nid");
                String dri_code = "";
                if (!jsonObject.getString("dri_code").toLowerCase().equals("null")) {
                    dri_code = jsonObject.getString("dri_code");
                }
                // dri_name is stored as given, without the null-text check applied to dri_code.
                String dri_name = jsonObject.getString("dri_name");
                dri = new info_drivers(id, nid, dri_code, dri_name);
                mRepository.newDriver(dri);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setNewCategories(JSONArray array){
        try {
            for (int i = 0; array.length() > i; i++) {
                info_categories cat;
                JSONObject jsonObject = array.getJSONObject(i);
                //VARIABLES
                int cat_id = jsonObject.getInt("cat_id");
                int cat_order = jsonObject.getInt("cat_order");
                String cat_name = "";
                // As with cars, a cat_desc of "Null" or "null" becomes an empty name.
                if (!jsonObject.getString("cat_desc").toLowerCase().equals("null")) {
                    cat_name = jsonObject.getString("cat_desc");
                }
                cat = new info_categories(cat_id,cat_order,cat_name);

                mRepository.newCategory(cat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setNewItems(JSONArray array){
        try {
            for (int i = 0; array.length() > i; i++) {
                info_items ite;
                JSONObject jsonObject = array.getJSONObject(i);
                //VARIABLES
                int ite_id = jsonObject.getInt("ite_id");
                int ite_cat_id = jsonObject.getInt("ite_cat_id");
                int ite_order = jsonObject.getInt("ite_order");
                String ite_desc = "";
                if (!jsonObject.getString("ite_desc").toLowerCase().equals("null")) {
                    ite_desc = jsonObject.getString("ite_desc");
                }
                ite = new info_items(ite_id,ite_cat_id,ite_order,ite_desc);
                mRepository.newItem(ite);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the presenter hears of the update even when an item
        // fails to parse. That is how the item reply ends the update's progress display.
        presenter.onGetUpdates();
    }
    //-----------------------------------------------DATA CHECK------------------------------------------------------------------------------------------------------------------------------------------------------
    private Boolean setPreopLastCheck() {
        //Files
        Boolean success = true;
        Date currentTime = new Date();
        // The stamp is year/month/day, 24-hour time and a numeric zone offset, formatted with the
        // default locale.
        String currentDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z").format(currentTime);
        try {
            FileOutputStream fOut =context.openFileOutput(PREOP_LAST_CHECK, context.MODE_PRIVATE);
            fOut.write(currentDate.getBytes());
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Returns an empty string when the file does not exist yet, which the presenter treats as
     * needing a full update.
     */
    private String getPreopLastCheck() {
        String preopLastCheck = "";
        //Files
        try {
            FileInputStream fIn = context.openFileInput(PREOP_LAST_CHECK);
            StringBuffer lastCheck = new StringBuffer("");
            byte[] re = new byte[1024];
            int read;
            while ((read = fIn.read(re)) != -1) {
                lastCheck.append(new String(re, 0, read));
            }
            fIn.close();
            preopLastCheck = lastCheck.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return preopLastCheck;
    }
}
