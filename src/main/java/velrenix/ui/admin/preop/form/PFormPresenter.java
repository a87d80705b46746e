/*
 * Drives the pre-operation form screen by sending view requests to a PFormInteractor and passing
 * each interactor callback to the view. Opening a form starts with newForm. onNewForm then records
 * the form id and whether the form is new, and loads the item list. onGetItems also loads the
 * already-filled items, but only for a form that existed before. The car, driver and date given at
 * construction are reused on every newForm call.
 */
package velrenix.ui.admin.preop.form;

import android.content.Context;

import velrenix.ui.admin.preop.models.data_form;
import velrenix.ui.admin.preop.models.rel_categories_items;

import java.util.List;

public class PFormPresenter implements PFormView.Presenter {

    private PFormView.View view;
    private PFormView.Interactor interactor;
    private Context context;

    private int car_id;
    private int driver_id;
    private String form_date;
    private int form_id;
    /**
     * Set only in onNewForm. onGetItems unboxes it, so items must arrive after onNewForm has run.
     */
    private Boolean isNew;

    public PFormPresenter(Context context, PFormView.View view, int car_id, int driver_id, String form_date) {
        this.view = view;
        this.context = context;
        this.interactor = new PFormInteractor(this, context);
        this.car_id = car_id;
        this.driver_id = driver_id;
        this.form_date = form_date;
    }


    @Override
    public void newForm(int ope_id) {
        interactor.newForm(ope_id, car_id, driver_id, form_date);
    }

    @Override
    public void onNewForm(int form_id, Boolean newForm) {
        this.form_id = form_id;
        this.isNew = newForm;
        interactor.getItems();
        view.onNewForm(form_id);
    }

    @Override
    public void onGetItems(List<rel_categories_items> _itemList) {
        view.onGetItems(_itemList);

        // Saved answers are fetched only for an existing form, so a new form shows its items with
        // no values.
        if(!isNew){
            interactor.getFilledItems();
        }
    }

    @Override
    public void onGetFilledItems(List<data_form> _filledItemsList) {
        view.onGetFilledItems(_filledItemsList);
    }

    @Override
    public void newItemFilled(int frm_val, int item_id) {
        interactor.newItemFilled(frm_val, item_id);
    }

    @Override
    public void onNewItemFilled(Boolean saveOk) {
        view.onNewItemFilled(saveOk);
    }

    @Override
    public void closeForm() {
        interactor.closeForm();
    }

    @Override
    public void onCloseForm() {
        view.onCloseForm();
    }
}
