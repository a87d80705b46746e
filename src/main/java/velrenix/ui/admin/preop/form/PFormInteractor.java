/*
 * Connects PFormView.Presenter with PreopRepository. Presenter requests go to the repository, and
 * repository results come back through the on* methods, which forward them to the presenter
 * unchanged. The form ID arrives in onNewForm and is kept for getFilledItems, newItemFilled and
 * closeForm. Those calls therefore need onNewForm to have run first, and before that the ID is 0.
 */
package velrenix.ui.admin.preop.form;

import android.content.Context;

import velrenix.ui.admin.preop.models.PreopRepository;
import velrenix.ui.admin.preop.models.data_form;
import velrenix.ui.admin.preop.models.rel_categories_items;

import java.util.List;

public class PFormInteractor implements PFormView.Interactor {

    private PFormView.Presenter presenter;
    /**
     * This is the repository's form ID, which can differ from the operation ID passed to newForm.
     */
    private int Form_id;
    private Context context;
    private PreopRepository mRepository;


    PFormInteractor(PFormView.Presenter p, Context c) {
 
        presenter = p;
        context = c;
        // The repository is given this interactor so it can call the on* methods back.
        mRepository = new PreopRepository(context, this);
    }


    @Override
    public void getItems() {

        mRepository.getItems();
    }

    @Override
    public void newForm(int ope_id, int car_id, int driver_id, String date) {

         mRepository.setNewForm( ope_id, car_id, driver_id, date);
    }

    @Override
    public void onNewForm( int frm_id, Boolean form_is_opened) {

        // New form
        Form_id = frm_id;

        // New form on presenter
        presenter.onNewForm( frm_id, form_is_opened);
    }


    @Override
    public void onGetItems(List<rel_categories_items> items) {

        presenter.onGetItems(items);
    }

    @Override
    public void getFilledItems() {

        mRepository.getFilledItems(Form_id);
    }


    @Override
    public void onGetFilledItems(List<data_form> filledItems) {

        presenter.onGetFilledItems(filledItems);
    }

    @Override
    public void newItemFilled(int frm_val, int ite_id) {

        // The value is stored as a string, so 2 becomes "2", which PFormAdapter.setFilledItems
        // parses back with Integer.valueOf.
        mRepository.setNewItemFilled( Form_id, ite_id, String.valueOf(frm_val));
    }

    @Override
    public void onNewItemFilled(Boolean fill) {

        presenter.onNewItemFilled(fill);
    }


    @Override
    public void closeForm() {

        mRepository.setFormClosed(Form_id);
    }

    @Override
    public void onCloseForm() {
        presenter.onCloseForm();
    }
}
