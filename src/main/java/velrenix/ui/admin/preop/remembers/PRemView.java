/*
 * Contract between the reminder screen's three layers: requests run from View to Presenter to
 * Interactor, and loaded reminders return through onGetRemembers in the opposite order.
 * onFillRemember carries each row's fill state up to the view, and setNewRemember carries new
 * records down to storage.
 */
package velrenix.ui.admin.preop.remembers;

import velrenix.ui.admin.preop.models.data_remembers;

import java.util.List;

public interface PRemView {
    interface View {
        void onGetRemembers(List<data_remembers> remembers);
        void onFillRemember(data_remembers remember);
    }

    interface Presenter {
        void getRemembers(int car_id, int driver_id);
        void onGetRemembers(List<data_remembers> remembers);
        int getScreenTitle();
        int getCountFilledFields();
        int getScreensMaxId();
        void onFillRemember(data_remembers remember);
        void setNewRemember(data_remembers newRemember);
    }

    interface Interactor {
        void getRemembers(int car_id, int driver_id);
        void onGetRemembers(List<data_remembers> obj);
        void setNewRemember(data_remembers newRemember);
    }
}
