/*
 * Shows one editable row per reminder and turns each edit into a new reminder record. Date rows
 * open a date picker instead of the keyboard, and number rows get a numeric keyboard. Every text
 * change builds a fresh data_remembers and passes it to the presenter twice: onFillRemember
 * updates the fragment's filled rows, and setNewRemember stores the record. The car and driver ids
 * and the form date come from the fragment and stay fixed for the adapter's life.
 */
package velrenix.ui.admin.preop.remembers;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import velrenix.R;
import velrenix.ui.admin.preop.models.data_remembers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PRemAdapter  extends
        RecyclerView.Adapter<PRemAdapter.PRemViewHolder> implements Filterable {

    /**
     * Overwritten on each bind, so it holds the last bound row; each watcher keeps its own copy
     * instead.
     */
    private data_remembers remember;
    private List<data_remembers> rememberList;
    private PRemView.Presenter presenter;
    private int car_id, driver_id;
    private String form_date;
    private Context context;

    /**
     * Sampled once when the adapter is created, so every date picker opens on that day.
     */
    public final Calendar c = Calendar.getInstance();
    /**
     * Calendar.MONTH counts from 0, so adding 1 stores the month as 1 to 12; showDatePickerDialog
     * subtracts it again.
     */
    final int CURRENT_MONTH = c.get(Calendar.MONTH) + 1;
    final int CURRENT_DAY = c.get(Calendar.DAY_OF_MONTH);
    final int CURRENT_YEAR = c.get(Calendar.YEAR);

    PRemAdapter(Context context, List<data_remembers> rememberlist, PRemView.Presenter presenter, int car, int driver, String form_date) {
        this.rememberList = rememberlist;
        this.presenter = presenter;
        this.car_id = car;
        this.driver_id = driver;
        this.form_date = form_date;
        this.context = context;
    }

    @NonNull
    @Override
    public PRemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preop_start_remember_row, parent, false);

        return new PRemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull PRemViewHolder holder, int position) {
        remember = rememberList.get(position);
        String desc, date;

        desc = remember.getDesc();
        date = remember.getDate();
        // A recycled holder still has the watcher of the row it showed before.
        holder.remember_field.removeTextChangedListener(holder.watcher);

        if (remember.getValue_type().toLowerCase().equals("number")) {
            holder.remember_field.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (remember.getValue_type().toLowerCase().equals("date")) {
            holder.remember_field.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
            // Not focusable, so a tap never raises the keyboard and the picker is the only way to
            // fill the field.
            holder.remember_field.setFocusable(false);
            holder.remember_field.setClickable(true);
            holder.remember_field.setMaxLines(1);
            holder.remember_field.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePickerDialog(holder.remember_field);
                }
            });
        } else {
            // A recycled holder may come from a date row: typing comes back.
            holder.remember_field.setFocusableInTouchMode(true);
            holder.remember_field.setOnClickListener(null);
        }
        // Shows the stored date, or an empty field when none exists; this runs while no watcher is
        // attached, so filling the row doesn't count as an edit.
        if (date!=null){
            holder.remember_field.setText(date);
        } else {
            holder.remember_field.setText("");
        }
        // Attached after setText so only user edits or picker choices reach the presenter; kept on
        // the holder so the next bind can detach it.
        holder.remember_field.addTextChangedListener(holder.watcher = new TextWatcher() {

            // Captures the row bound now; reading the shared remember field later would give
            // whichever row was bound last.
            private data_remembers currentRemember = remember;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String type, value_type, desc;
                int id;
                type = currentRemember.getType().toLowerCase();
                id = type.equals("car") ? car_id : driver_id;
                value_type = currentRemember.getValue_type().toLowerCase();
                desc = currentRemember.getDesc();
                // Non-date values get the form date appended, so a number row "Kilometraje Actual"
                // with form date D is sent as "Kilometraje Actual D"; date rows keep the plain
                // description.
                if (!value_type.equals("date")){
                    desc = desc.concat(" "+ form_date);
                }

                data_remembers newRemember = new data_remembers();
                // The id comes from the clock: epoch milliseconds cast to int keep only their low
                // 32 bits, so the id can be negative.
                newRemember.setRem_id((int) new Date().getTime());
                newRemember.setType(type);
                newRemember.setObject_id(id);
                newRemember.setDesc(desc);
                newRemember.setDate(s.toString());
                newRemember.setSyncstatus(false);
                newRemember.setValue_type(value_type);
                // Each keystroke yields a separate record; an emptied field sends an empty date,
                // which removes the row from the fragment's filled list.
                presenter.onFillRemember(newRemember);
                presenter.setNewRemember(newRemember);

            }
        });

        holder.remember_layout.setHint(desc);
    }

    @Override
    public int getItemCount() {
        return rememberList.size();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class PRemViewHolder extends RecyclerView.ViewHolder {

        TextInputEditText remember_field;
        TextInputLayout remember_layout;
        TextWatcher watcher;

        public PRemViewHolder(@NonNull View itemView) {
            super(itemView);

            this.remember_field = itemView.findViewById(R.id.field_pr_remember);
            this.remember_layout = itemView.findViewById(R.id.txtl_pr_remember);

        }
    }

    private void showDatePickerDialog(final TextInputEditText textControl) {
        // The dialog expects a zero-based month
        DatePickerDialog pickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                textControl.setText(getFormattedDate(year, month+1, day));
            }
        }, CURRENT_YEAR, CURRENT_MONTH - 1, CURRENT_DAY);

        pickerDialog.show();
    }

    /**
     * Zero-pads day and month to two digits and joins them as year/month/day; month 3 and day 7
     * give year/03/07.
     */
    private String getFormattedDate(int year, int month, int day){
        String strDay = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
        String strMonth = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
        return String.valueOf(year) + "/" + strMonth + "/" + strDay;
    }
}
