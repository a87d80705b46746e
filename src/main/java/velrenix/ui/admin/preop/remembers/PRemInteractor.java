/*
 * Sits between the presenter and PreopRepository: it loads reminders for a car and driver, passes
 * the loaded list back up to the presenter, and saves new reminder records.
 */
package velrenix.ui.admin.preop.remembers;

import android.content.Context;

import velrenix.ui.admin.preop.models.PreopRepository;
import velrenix.ui.admin.preop.models.data_remembers;

import java.util.List;

public class PRemInteractor implements PRemView.Interactor {

    private PRemView.Presenter presenter;
    private Context context;
    private PreopRepository mRepository;

    PRemInteractor(PRemView.Presenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
        // The repository is given this interactor, and onGetRemembers is how the loaded list
        // reaches the presenter.
        mRepository = new PreopRepository(context, this);
    }



    @Override
    public void getRemembers(int car, int driver) {
        mRepository.getRemembers(car, driver);
    }

    @Override
    public void onGetRemembers(List<data_remembers> list) {
        presenter.onGetRemembers(list);
    }

    @Override
    public void setNewRemember(data_remembers remember) {
        mRepository.setNewRemember(remember);
    }


}
