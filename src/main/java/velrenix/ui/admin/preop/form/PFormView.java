/*
 * Defines the three contracts of the form screen. The View receives results. The Presenter takes
 * view requests and relays results. The Interactor does the work and reports back. Requests and
 * callbacks come in pairs (newForm/onNewForm, getItems/onGetItems,
 * getFilledItems/onGetFilledItems, newItemFilled/onNewItemFilled, closeForm/onCloseForm), so each
 * request finishes through its matching on-method.
 */
package velrenix.ui.admin.preop.form;

import velrenix.ui.admin.preop.models.data_form;
import velrenix.ui.admin.preop.models.rel_categories_items;

import java.util.List;

public interface PFormView {

    interface PreopActivity {
    }

    interface View {
        void onNewForm(int _myForm_id);
        void onGetItems(List<rel_categories_items> _itemList);
        void onGetFilledItems(List<data_form> _filledItemsList);
        void onNewItemFilled(Boolean saveOk);
        void onCloseForm();
    }

    interface Presenter {
        void newForm(int ope_id);
        /**
         * The Boolean tells whether the id belongs to a newly created form or an existing one.
         * PFormPresenter uses it to decide whether to load filled items.
         */
        void onNewForm(int _myForm_id, Boolean newForm);
        void onGetItems(List<rel_categories_items> _itemList);
        void onGetFilledItems(List<data_form> _filledItemsList);
        void newItemFilled(int frm_val, int item_id);
        void onNewItemFilled(Boolean saveOk);
        void closeForm();
        void onCloseForm();
    }

    interface Interactor {
        void newForm(int ope_id, int car_id, int driver_id, String form_date);
        void onNewForm(int _myForm_id, Boolean newForm);
        void getItems();
        void onGetItems(List<rel_categories_items> _itemList);
        void getFilledItems();
        void onGetFilledItems(List<data_form> _filledItemsList);
        void newItemFilled(int frm_val, int item_id);
        void onNewItemFilled(Boolean saveOk);
        void closeForm();
        void onCloseForm();
    }

}
