/*
 * Collects a car, a driver and a date, then opens PRemActivity with the car id, driver id and date
 * and closes the host activity. Car and driver can each be found from either of two fields; every
 * edit asks the presenter for a match, and its response or error callback fills the partner field,
 * shows check or error icons, and sets or clears current_car or current_driver. checkIfCanStart
 * runs after each callback and enables the start button only while both are set. The isSearching
 * flag is shared by the watchers and the callbacks, so the callbacks' own setText calls do not
 * start new lookups.
 */
package velrenix.ui.admin.preop;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import velrenix.R;
import velrenix.ui.admin.preop.models.info_cars;
import velrenix.ui.admin.preop.models.info_drivers;
import velrenix.ui.admin.preop.remembers.PRemActivity;
import velrenix.util.KeyboardHelper;

import java.util.Calendar;

public class PreopStartFragment extends Fragment implements PreopView.View, View.OnClickListener {
    private static final String TAG = "PreopStartFragment";
    private View rootView;
    /**
     * Host that shows and hides progress; the progress calls from the presenter are forwarded to
     * it. It is set by the one-argument constructor or, failing that, in onAttach.
     */
    private PreopView.View view;
    TextInputEditText preop_car, preop_car_code, preop_driver, preop_driver_code, preop_date, preop_driver_name;
    TextInputLayout cntPreop_driver;
    Button preop_start;
    private KeyboardHelper keyboard;
    Drawable preop_start_style;
    /**
     * Read once, when the fragment instance is built. The default date and the picker's starting
     * date both come from it, so they do not move if the screen stays open past midnight.
     */
    public final Calendar c = Calendar.getInstance();
    /**
     * Calendar.MONTH is zero-based, so March reads 2 and is stored here as 3.
     */
    final int CURRENT_MONTH = c.get(Calendar.MONTH) + 1;
    final int CURRENT_DAY = c.get(Calendar.DAY_OF_MONTH);
    final int CURRENT_YEAR = c.get(Calendar.YEAR);
    private PreopView.Presenter presenter;
    Drawable errorIcon, checkIcon;
    boolean isSearching;
    private Context context;
    /**
     * Non-null only after a successful car lookup; a car error sets it back to null. The start
     * button needs both this and current_driver.
     */
    private info_cars current_car;
    private info_drivers current_driver;

    public PreopStartFragment() {
    }

    public PreopStartFragment(PreopView.View view) {
        this.view = view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the framework without the host: the host activity is the PreopView.View.
        if (view == null) view = (PreopView.View) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // A new presenter is built on each view creation, with this fragment as the view that
        // receives the lookup callbacks.
        presenter = new PreopPresenterImpl(PreopStartFragment.this, getContext());
        keyboard = new KeyboardHelper();

        rootView = inflater.inflate(R.layout.preop_start_auth, container, false);
        preop_date = rootView.findViewById(R.id.field_date);
        preop_driver = rootView.findViewById(R.id.field_driver_code);
        cntPreop_driver = rootView.findViewById(R.id.txtl_driver_code);
        preop_driver_code = rootView.findViewById(R.id.field_driver_code_own);
        preop_driver_name = rootView.findViewById(R.id.field_driver_name);
        preop_car = rootView.findViewById(R.id.field_car_code);
        preop_car_code = rootView.findViewById(R.id.field_car_code_own);

        checkIcon = getResources().getDrawable(R.drawable.ic_check_circle_green_24dp);
        // setError with an icon expects the drawable's bounds to be set already, so both icons get
        // their intrinsic size here.
        checkIcon.setBounds(0, 0, checkIcon.getIntrinsicWidth(), checkIcon.getIntrinsicHeight());
        errorIcon = getResources().getDrawable(R.drawable.ic_error_red_24dp);
        errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight());

        preop_start = (Button) rootView.findViewById(R.id.btnPreopAuthStart);
        // Kept so checkIfCanStart can restore the normal background after it paints the button
        // gray.
        preop_start_style = preop_start.getBackground();
        // No car or driver is set yet, so the button starts disabled and gray with the
        // fill-the-fields text.
        checkIfCanStart();
        isSearching = false;

        // Shows today's date as the default, for example month 3 and day 5 become "/03/05" after
        // the year.
        preop_date.setText(getFormattedDate(CURRENT_YEAR, CURRENT_MONTH, CURRENT_DAY));
        preop_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PRemActivity.class);
                // The button is enabled only while both current_car and current_driver are
                // non-null, so these reads rely on checkIfCanStart having run.
                int car_id = current_car.getCar_id();
                int dri_id = current_driver.getDri_id();
                String date = preop_date.getText().toString();
                intent.putExtra("car", car_id);
                intent.putExtra("driver", dri_id);
                intent.putExtra("date", date);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Saves the text typed in the car and driver key fields, so getStartForm can
                // restore it on a later visit.
                presenter.setStartForm(preop_car.getText().toString(), preop_driver.getText().toString());
                getActivity().startActivity(intent);
                // The host activity is closed after PRemActivity starts, so pressing back does not
                // return to this form.
                getActivity().finish();
            }
        });

        preop_car.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a lookup; the answers come back in order, so the last one
                // wins. The response and error callbacks raise the flag around their own setText
                // calls, so those do not start another lookup.
                if (!isSearching) {
                    presenter.getCarsByKey(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same pattern as the car key field, but the lookup searches by code; the callback then
        // reports the search type as by_code.
        preop_car_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isSearching) {
                    presenter.getCarsByCode(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Driver key field; a match fills the driver code and name fields.
        preop_driver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!isSearching) {
                    presenter.getDriverByKey(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        preop_driver_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!isSearching) {
                    presenter.getDriverByCode(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        preop_date.setOnClickListener(this);
        // Asks for the saved car and driver entry; the answer comes back through onGetStartForm.
        presenter.getStartForm();
        presenter.checkCounters();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 are only logged; no state changes here.
        if (requestCode == 2) {
            Log.d("PrTag", "---------------------_>Llamada desde Prem");
        }
        if (requestCode == 3) {
            Log.d("PrTag", "---------------------_>Llamada desde Pform");
        }
    }

    /**
     * Always disables first, then re-enables only when both a car and a driver are set. This makes
     * it safe to call after any success or error, in any order. Focus moves to the button and the
     * keyboard is hidden; a failure to hide the keyboard is only logged.
     */
    public void checkIfCanStart() {
        preop_start.setEnabled(false);
        preop_start.setBackgroundColor(Color.GRAY);
        preop_start.setText(R.string.fill_the_fields);
        if (current_car != null && current_driver != null) {
            preop_start.setBackground(preop_start_style);
            preop_start.setText(R.string.btn_start);
            preop_start.setEnabled(true);
            preop_start.requestFocus();
            try {
                keyboard.Hide(context, rootView);
            } catch (Exception ex) {
                Log.d("KEYBOARD", ex.getMessage());
            }
        }
    }

    /**
     * Fills the partner of the field that was searched. That setText fires the partner's watcher
     * while isSearching is true, so no second lookup starts. isSearching must therefore be
     * cleared only after the setText calls.
     */
    @Override
    public void onGetCarResponse(info_cars response, String search_type) {
        isSearching = true;
        switch (search_type) {
            case "by_key":
                preop_car_code.setText(response.getCode());
                break;
            case "by_code":
                preop_car.setText(response.getKey());
                break;
        }

        // With null text, setError clears any error left from an earlier failed lookup; the check
        // mark is shown through the left compound drawable on the next lines.
        preop_car.setError(null, checkIcon);
        preop_car_code.setError(null, checkIcon);
        preop_car.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        preop_car_code.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        // After a car is found, focus moves on to the driver field.
        preop_driver.requestFocus();
        current_car = response;
        isSearching = false;
        checkIfCanStart();
    }

    @Override
    public void onGetCarsError(String search_type) {
        // The flag is raised before the partner field is cleared, so the empty text does not start
        // a lookup for "".
        isSearching = true;
        switch (search_type) {
            case "by_key":
                preop_car_code.setText("");
                // The field that was searched gets the not-found message, and the partner gets an
                // empty message with the same icon, so both are marked.
                preop_car.setError(getResources().getString(R.string.resource_not_found), errorIcon);
                preop_car_code.setError("", errorIcon);
                break;
            case "by_code":
                preop_car.setText("");
                preop_car_code.setError(getResources().getString(R.string.resource_not_found), errorIcon);
                preop_car.setError("", errorIcon);
                break;
        }

        preop_car.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        preop_car_code.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Clearing the car disables the start button again, even if a driver is still set.
        current_car = null;
        isSearching = false;
        checkIfCanStart();
    }

    @Override
    public void onGetDriverResponse(info_drivers response, String search_type) {
        isSearching = true;
        switch (search_type) {
            case "by_key":
                // A key search fills the code field, and a code search fills the key field with
                // getNid. The name field is filled in both cases.
                preop_driver_code.setText(response.getCode());
                break;
            case "by_code":
                preop_driver.setText(response.getNid());
                break;
        }

        preop_driver_name.setText(response.getName());
        preop_driver.setError(null, checkIcon);
        preop_driver_code.setError(null, checkIcon);
        preop_driver_name.setError(null, checkIcon);
        preop_driver.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        preop_driver_code.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        preop_driver_name.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        // After a driver is found, focus moves to the start button.
        preop_start.requestFocus();
        current_driver = response;
        isSearching = false;
        checkIfCanStart();
    }

    @Override
    public void onGetDriverError(String search_type) {
        isSearching = true;
        switch (search_type) {
            case "by_key":
                preop_driver_code.setText("");
                preop_driver.setError(getResources().getString(R.string.resource_not_found), errorIcon);
                preop_driver_code.setError("", errorIcon);
                break;
            case "by_code":
                preop_driver.setText("");
                preop_driver_code.setError(getResources().getString(R.string.resource_not_found), errorIcon);
                preop_driver.setError("", errorIcon);
                break;
        }

        preop_driver.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        preop_driver_code.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        preop_driver_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The name field has no lookup of its own, so it is cleared on any driver error together
        // with the partner field.
        preop_driver_name.setText("");
        preop_driver_name.setError("", errorIcon);
        current_driver = null;
        isSearching = false;
        checkIfCanStart();
    }

    @Override
    public void showProgress() {
        view.showProgress();
    }

    @Override
    public void hideProgress() {
        view.hideProgress();
    }

    @Override
    public void onGetStartForm(String carCode, String driverCode) {
        // Restores only the driver field, and only when the saved car code is not empty; the car
        // fields are not refilled. isSearching is false here, so this setText starts a driver
        // lookup by key.
        if (carCode.length() > 0) {
            preop_driver.setText(driverCode);
        }
    }



    /**
     * Always opens on the date the fragment was created, not on the date in the field. The chosen
     * date replaces the field text.
     */
    private void showDatePickerDialog(TextInputEditText textControl) {
        // DatePickerDialog expects a zero-based month
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The listener gets a zero-based month, so December arrives as 11 and is written
                // as 12.
                textControl.setText(getFormattedDate(year, month + 1, day));
            }
        }, CURRENT_YEAR, CURRENT_MONTH - 1, CURRENT_DAY);
        datePickerDialog.show();
    }

    /**
     * Pads the day and month to two digits but leaves the year as given, so month 11 and day 20
     * give "/11/20" after the year.
     */
    private String getFormattedDate(int year, int month, int day) {
        String temp_day = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
        String temp_month = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
        return year + "/" + temp_month + "/" + temp_day;
    }

    @Override
    public void onClick(View view) {
        // Only the date field registers this fragment as its click listener; other ids are
        // ignored.
        if (view.getId() == R.id.field_date) {
            showDatePickerDialog(preop_date);
        }
    }

}
