/*
 * Coordinates three kinds of screen with the interactor: a form view, a history view and an
 * updates view. Each constructor stores one of view, historyView and updatesView, leaving the
 * other two null, and creates its own interactor with this presenter as the callback target.
 * Requests flow down to the interactor, and its callbacks come back here to be forwarded to
 * whichever screen was supplied.
 */
package velrenix.ui.admin.preop;

import android.content.Context;

import velrenix.ui.admin.preop.models.info_cars;
import velrenix.ui.admin.preop.models.info_drivers;
import velrenix.ui.admin.preop.models.rel_history_forms;
import velrenix.ui.admin.preop.models.view_counters;
import velrenix.util.MainUiThread;

import java.util.List;

/**
 * Only onGetHistoryList, onGetUpdates and the progress helpers check their screen for null. The
 * other forwarding callbacks need the matching constructor to have been used.
 */
public class PreopPresenterImpl implements PreopView.Presenter
{
    private PreopView.Interactor    interactor;
    private PreopView.View          view;
    private PreopView.HistoryView   historyView;
    private PreopView.UpdatesView   updatesView;
    private Context context;
    private MainUiThread mainUiThread;

    //----------------------------CONSTRUCTOR-----------------------------------------------------------------------------
    public PreopPresenterImpl(PreopView.View view, Context context){
        this.interactor     = new PreopInteractorImpl( this, context);
        this.mainUiThread   = MainUiThread.getInstance();
        this.context        = context;
        this.view           = view;
    }

    public PreopPresenterImpl(PreopView.HistoryView historyView, Context context){
        this.interactor     = new PreopInteractorImpl( this, context);
        this.mainUiThread   = MainUiThread.getInstance();
        this.context        = context;
        this.historyView    = historyView;
    }

    public PreopPresenterImpl(PreopView.UpdatesView UpdatesView, Context context){
        this.interactor     = new PreopInteractorImpl( this, context);
        this.mainUiThread   = MainUiThread.getInstance();
        this.context        = context;
        this.updatesView    = UpdatesView;
    }

    //----------------------------API-----------------------------------------------------------------------------

    @Override
    public void onApiError() {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Progress is hidden on the calling thread, not through mainUiThread.
        hideProgress();
    }

    @Override
    public void    getCarsFromApi(){ showProgress(); interactor.getCarsFromApi(); }

    @Override
    public void    getDriversFromApi(){ interactor.getDriversFromApi(); }

    @Override
    public void    getCategoriesFromApi(){ interactor.getCategoriesFromApi(); }

    @Override
    public void    getItemsFromApi(){ interactor.getCategoriesItemsApi(); }

    @Override
    public void    getCarsByCode(String code) { interactor.getCarsByCode(code); }

    @Override
    public void    getCarsByKey(String key) { interactor.getCarsByKey(key); }

    @Override
    public void    onGetCarResponse(info_cars car, String mode) { view.onGetCarResponse(car, mode);}

    @Override
    public void    onGetCarsError(String mode) { view.onGetCarsError(mode); }

    @Override
    public void    getDriverByCode(String code) { interactor.getDriverByCode(code);  }

    @Override
    public void    getDriverByKey(String key){  interactor.getDriverByKey(key); }

    @Override
    public void    onGetDriverResponse(info_drivers driver, String mode) { view.onGetDriverResponse(driver, mode);}

    @Override
    public void    onGetDriverError(String mode) {  view.onGetDriverError(mode); }


    //--------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void    getHistoryList() { interactor.getHistoryList(); }

    @Override
    public void    onGetHistoryList(List<rel_history_forms> list_history) {
        if(historyView != null){
            historyView.onGetHistoryList(list_history);
        }
    }

    //--------------------------------SEND FILES-------------------------------------------------------------------------------------

    @Override
    public void sendRemembers(){ interactor.sendRemembers(); }

    @Override
    public void sendForms() {
        interactor.sendForms();
        // Posting forms also posts pending signs, with the forms requested first.
        interactor.sendSigns();
    }

    @Override
    public void sendFilledItems() { interactor.sendFilledItems(); }

    @Override
    public void onSendRemembers() {historyView.onSendRemembers();}

    @Override
    public void onSendForms() { historyView.onSendForms(); }

    @Override
    public void onSendFilledItems() { historyView.onSendFilledItems(); }

    //--------------------------------UPDATES---------------------------------------------------------------------------------------

    @Override
    public void getUpdates() {
        // Issues the four fetches back to back without waiting; the interactor handles each reply
        // on its own.
        getCarsFromApi();
        getDriversFromApi();
        getCategoriesFromApi();
        getItemsFromApi();
    }

    @Override
    public void onGetUpdates() {
        // Progress is hidden whether or not an updates screen is attached.
        hideProgress();
        if(updatesView != null){
            updatesView.onGetUpdates();
        }
    }

    //--------------------------------DATA CHECK---------------------------------------------------------------------------------------
    @Override
    public void getCounters() {
        interactor.getCounters();
    }

    @Override
    public void onGetCounter(String last_check, List<view_counters> list_counters) {
        updatesView.onGetCounter(last_check,list_counters);
    }

    @Override
    public void checkCounters() {
        interactor.checkCounters();
    }

    @Override
    public void onGetCounter(String last_check) {
        // Empty text means no car refresh has been stored, for example on first launch, so a full
        // update starts. Any non-empty text does nothing.
        if(last_check.length() == 0){
            getUpdates();
        }
    }
    //--------------------------------FORM STUFF---------------------------------------------------------------------------------------
    @Override
    public void setStartForm(String car, String driver) {
        interactor.setStartForm(car, driver);
    }

    @Override
    public void getStartForm() {
        interactor.getStartForm();
    }

    @Override
    public void onGetStartForm(String car, String driver){
        view.onGetStartForm(car,driver);
    }

    //********************************UI METHODS
    public void hideProgress() {
        try{
        if(view == null){
            if (updatesView != null) {
                updatesView.hideProgress();
            }
        }else {
            view.hideProgress();
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showProgress() {
        try {
            if (view == null) {
                if (updatesView != null) {
                    updatesView.showProgress();
                }
            } else {
                view.showProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
