/*
 * Turns stored reminders into the rows of one screen and forwards edits to storage. Requests go to
 * a PRemInteractor. The loaded list is matched against the screen's fixed field list from
 * PRem_fields, each row is reported to the view through onFillRemember, and the finished rows go
 * to the view. It also keeps its own filledFields, separate from the fragment's, counting
 * descriptions that have a date.
 */
package velrenix.ui.admin.preop.remembers;

import android.content.Context;
import android.view.View;

import velrenix.ui.admin.preop.models.data_remembers;
import velrenix.util.MainUiThread;

import java.util.ArrayList;
import java.util.List;

public class PRemPresenter implements PRemView.Presenter {

    private PRemView.Interactor interactor;
    private PRemView.View view;
    private View root;
    private Context context;
    private MainUiThread mainUiThread;
    private int screenIndex, car_id, driver_id;
    private PRem_fields fields;
    private ArrayList<String> filledFields;
    /**
     * Constructor de la clase
     *
     * @param context
     * @param view
     */
    public PRemPresenter(Context context, PRemView.View view, View root, int screenIndex, int car_id, int driver_id) {
        this.view = view;
        this.context = context;
        this.root = root;
        this.interactor = new PRemInteractor(this, context);
        this.mainUiThread = MainUiThread.getInstance();
        this.screenIndex = screenIndex;
        this.filledFields = new ArrayList<String>();
        this.car_id = car_id;
        this.driver_id = driver_id;
        this.fields = new PRem_fields(screenIndex);
    }

    public class Presenter{

    }

    @Override
    public void getRemembers(int car_id, int driver_id) {
        interactor.getRemembers(car_id, driver_id);
    }

    @Override
    public void onGetRemembers(List<data_remembers> list){
        ArrayList<PRem_fields.PRem_field> screen = fields.getScreen();
        ArrayList<data_remembers> formatedList = new ArrayList<data_remembers>();

        // Builds one row per screen field in the field list's order, whatever the stored list
        // holds; stored entries that match no field are dropped.
        for (int i = 0; i < screen.size(); i ++){
            data_remembers remember = new data_remembers();
            for (int r = 0; r < list.size(); r++){
                // A match needs an equal description and an equal owner and type, both ignoring
                // case; when several stored entries match, the last one's date wins.
                if ((screen.get(i).getDesc().toLowerCase().equals(list.get(r).getDesc().toLowerCase())) && (screen.get(i).getOwner().toLowerCase().equals(list.get(r).getType().toLowerCase()))){
                    remember.setDate(list.get(r).getDate());
                    remember.setSyncstatus(list.get(r).getSyncstatus());
                }
            }
            String type = screen.get(i).getOwner();
            // Owner "car" takes the car id; any other owner takes the driver id.
            int id = type.equals("car") ? car_id : driver_id;
            remember.setType(type);
            remember.setObject_id(id);
            remember.setDesc(screen.get(i).getDesc());
            // Overrides the sync flag copied from the stored entry, so every row starts unsynced.
            remember.setSyncstatus(false);
            remember.setValue_type(screen.get(i).getType());
            formatedList.add(remember);
            // Seeds the view's filled list before the rows are shown, so stored dates already
            // count toward the button check.
            this.onFillRemember(remember);
        }
        // Verifica que formularios han sido llenados según su fecha
        checkCountFilledFields(formatedList);
        view.onGetRemembers(formatedList);
    }

    @Override
    public int getScreenTitle(){
        return fields.getTitle();
    }

    @Override
    public int getScreensMaxId(){
        return fields.getScreensMaxIndex();
    }

    @Override
    public int getCountFilledFields(){
        return this.filledFields.size();
    }

    @Override
    public void setNewRemember(data_remembers remember){
        this.interactor.setNewRemember(remember);
        // Counts only grow here: a cleared field still sends its description, and
        // countFilledFields never removes one.
        this.countFilledFields(remember.getDesc());
    }

    private void countFilledFields(String fieldValue){
        Boolean isIn = filledFields.contains(fieldValue);
        if(!isIn){
            filledFields.add(fieldValue);
        }
    }

    private void checkCountFilledFields(ArrayList<data_remembers> l){
        String fieldValue;
        for (int i = 0; i < l.size(); i++){
            fieldValue = l.get(i).getDate();
            if (fieldValue!=null && !fieldValue.isEmpty()){
                countFilledFields(l.get(i).getDesc());
            }
        }
    }

    @Override
    public void onFillRemember(data_remembers remember) {
        view.onFillRemember(remember);
    }
}
