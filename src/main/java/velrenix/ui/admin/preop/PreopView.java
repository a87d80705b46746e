/*
 * Contracts for the preop screens. View serves the start form, HistoryView the history list and
 * sending, and UpdatesView the counters and downloads. Presenter sits between these views and an
 * Interactor: it takes requests from the views (get..., send..., set...) and takes results back
 * through its on... methods.
 */
package velrenix.ui.admin.preop;

import velrenix.ui.admin.preop.models.info_cars;
import velrenix.ui.admin.preop.models.info_drivers;
import velrenix.ui.admin.preop.models.rel_history_forms;
import velrenix.ui.admin.preop.models.view_counters;

import java.util.List;

public interface PreopView {
    /**
     * Implemented by PreopStartFragment and by its host activity, which onAttach casts to this
     * type and uses for progress.
     */
    interface View {
        void showProgress();

        void hideProgress();

        void onGetStartForm(String carCode, String driverCode);

        /**
         * search_type is matched against "by_key" and "by_code" by PreopStartFragment. Any other
         * value still records the car or driver and updates the icons, but fills no partner field.
         */
        void onGetCarResponse(info_cars response, String search_type);

        void onGetDriverResponse(info_drivers response, String search_type);

        void onGetCarsError(String search_type);

        void onGetDriverError(String search_type);
    }

    /**
     * Receives the history list and one callback for each of the three send requests on Presenter.
     */
    interface HistoryView {

        void onGetHistoryList(List<rel_history_forms> hisotyForms);

        void onSendForms();

        void onSendFilledItems();

        void onSendRemembers();
    }

    /**
     * Implemented by PreopUpdates; hideProgress also ends a pending download there.
     */
    interface UpdatesView {
        void onGetUpdates();

        void onGetCounter(String lastCheck, List<view_counters> counters);

        void showProgress();

        void hideProgress();
    }

    interface Presenter {
        void onGetHistoryList(List<rel_history_forms> listForms);

        void onGetStartForm(String carCode, String driverCode);

        void onGetCarResponse(info_cars info_car, String search_type);

        void onGetDriverResponse(info_drivers info_driver, String search_type);

        void onGetUpdates();

        void getCarsFromApi();

        void getDriversFromApi();

        void getCategoriesFromApi();

        void getItemsFromApi();

        void onGetCarsError(String search_type);

        void onGetDriverError(String search_type);

        void getCarsByKey(String key);

        void getCarsByCode(String code);

        void getDriverByCode(String code);

        void getDriverByKey(String key);

        void onApiError();

        void getHistoryList();

        void sendForms();

        void onSendForms();

        void onSendFilledItems();

        void onSendRemembers();

        void sendFilledItems();

        void sendRemembers();

        void getCounters();

        /**
         * There are two onGetCounter overloads: this one takes only the last check time, and the
         * one below also takes the counters list that UpdatesView needs.
         */
        void onGetCounter(String lastCheck);

        void getStartForm();

        void setStartForm(String car, String driver);

        void checkCounters();

        void getUpdates();

        void onGetCounter(String s, List<view_counters> countersList);
    }

    /**
     * Data side called by the presenter. Here onGetCounter takes only the list, and the last check
     * time travels through the presenter's overloads.
     */
    interface Interactor {
        void getCarsFromApi();

        void getDriversFromApi();

        void getCategoriesFromApi();

        void getCategoriesItemsApi();

        void sendForms();

        void sendFilledItems();

        void sendRemembers();

        void sendSigns();

        void onGetHistoryList(List<rel_history_forms> listForms);

        void getHistoryList();

        void getCarsByKey(String key);

        void getCarsByCode(String code);

        void getDriverByKey(String key);

        void getDriverByCode(String code);

        void getCounters();

        void onGetCounter(List<view_counters> countersList);

        void getStartForm();

        void setStartForm(String car, String driver);

        void checkCounters();

    }

}
