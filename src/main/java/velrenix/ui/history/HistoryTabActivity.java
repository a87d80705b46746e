/*
 * Shows the movil's history or alert records for one day in two tabs, a list and a map. The bottom
 * navigation picks today, yesterday or a calendar date; setDate then calls getHistory or getAlerts
 * according to filterListMode. The reply comes back through onApiResponse, which posts the parsed
 * data to the UI thread for setHistory. setHistory rebuilds arrayList and hands it to the list
 * tab; the map tab reads the same list when it is selected. Event filters (onFilter), the hour
 * range (time_stamps) and the mode are kept in fields. getFilterNavigationPosition applies a
 * change to any of them by re-running the currently selected date filter.
 */
package velrenix.ui.history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import velrenix.OnTabCommunication;
import velrenix.R;
import velrenix.data.models.Filters;
import velrenix.data.models.History;
import velrenix.providers.RGApiClientProvider;
import velrenix.ui.ChooseFilterDialog;
import velrenix.ui.TimeDateFragment;
import velrenix.ui.TimestampDialog;
import velrenix.util.Config;
import velrenix.util.MainUiThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTabActivity extends AppCompatActivity implements
        TimeDateFragment.OnTimePickedListener, RGApiClientProvider.OnApiResponseListener,
        ChooseFilterDialog.OnFilterListListener, OnTabCommunication {

    private static final String TAG = "HistoryTabActivity";

    private Context context;
    private FloatingActionButton filterListOptions, filter_hour;
    private AHBottomNavigation filterNavigation;

    private TabLayout tabLayout;
    private TabLayout.Tab tab;
    private AHBottomNavigationItem itemCalendar;
    private Snackbar snackbarFilters;
    /**
     * Static, so every instance of this activity shares one Config for the theme and the shared
     * popup menu.
     */
    private static Config config = new Config();
    /**
     * Stays null until the first non-empty result triggers getFilterList; it is then filled from
     * the "evento" names. onFilterListPicked indexes into it by position.
     */
    private ArrayList<Filters> filterListApi;
    private String filterSelect;
    private String movil, image, model;
    private RGApiClientProvider api;
    /**
     * Null means no event filter. Otherwise it holds the picked names, each followed by a comma
     * (for example "A,B,"); getHistory and getAlerts drop the last comma before sending.
     */
    private String onFilter;
    /**
     * Holds the latest parsed result. The list tab and the map tab both show this one list.
     */
    private ArrayList<History> arrayList;
    private ProgressDialog progressDialog;
    private MainUiThread mainUiThread;
    /**
     * 0 queries history and 1 queries alerts. It starts from the "mode" extra and changes through
     * the options menu.
     */
    private int filterListMode;
    /**
     * Two parts split on a comma, a start and an end, joined to the date by getHistory. It stays
     * null until the hour dialog returns.
     */
    private String time_stamps;

    /**
     * Wires the views, tabs and filters, then starts the first query for today after a short
     * delay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(config.setThemeClient(this));
        setContentView(R.layout.history_act);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        context = this;
        mainUiThread = MainUiThread.getInstance();

        Intent intent = getIntent();
        movil = intent.getStringExtra("movil");
        image = intent.getStringExtra("image");
        model = intent.getStringExtra("model");
        filterListMode = intent.getIntExtra("mode", 0);
        filterSelect = "";
        api = new RGApiClientProvider(this);
        onFilter = null;

        filterNavigation = findViewById(R.id.bottom_nav_options_filter);
        filterListOptions = findViewById(R.id.floatbtn_filter_info);
        filter_hour = findViewById(R.id.floatbtn_filter_hour);

        ViewPager viewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.info_tab);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);
        Toolbar toolbar = findViewById(R.id.toolbar_tab);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(movil);

        viewPager.setAdapter(sectionsPagerAdapter);
        // The two listeners keep the pager and the tab strip in step: swiping selects a tab, and
        // selecting a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);

                int tabSelect = tab.getPosition();
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                // Relies on the fragment manager listing the pager's fragments in tab order, so
                // index 1 is the map tab.
                SupportMapFragment mapFragment = (SupportMapFragment) fragments.get(1);
                switch (tabSelect) {
                    case 0:
                        showOrHideListOptions(true); //Show FloatButton Filters
                        ((TabMapFragment) mapFragment).dismissSnack();
                        break;

                    case 1:
                        // Creates an empty list if nothing has loaded yet, so the map always gets
                        // a non-null list even before any response.
                        if (arrayList == null)
                            arrayList = new ArrayList<>();

                        ((TabMapFragment) mapFragment).setMap(arrayList);
                        showOrHideListOptions(false);  //Hide FloatButton Filters
                        break;
                }
            }
        });

        // Names the first tab after the starting mode and enables or disables the hour button to
        // match.
        setTitleTab(filterListMode);

        //Bottom Navigation
        AHBottomNavigationItem itemToday = new AHBottomNavigationItem(R.string.filter_today,
                R.drawable.ic_today_24dp, R.color.md_red_50);
        AHBottomNavigationItem itemYesterday = new AHBottomNavigationItem(R.string.filter_yesterday,
                R.drawable.ic_yesterday_24dp, R.color.md_red_50);
        itemCalendar = new AHBottomNavigationItem(R.string.filter_calendar,
                R.drawable.ic_date_range_black_24dp, R.color.md_red_50);

        // The order in which items are added gives the positions 0, 1 and 2, which setFilter maps
        // to today, yesterday and calendar.
        filterNavigation.addItem(itemToday);
        filterNavigation.addItem(itemYesterday);
        filterNavigation.addItem(itemCalendar);
        filterNavigation.setBehaviorTranslationEnabled(true);
        filterNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        filterNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        filterNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                setFilter(position);
                return true;
            }
        });

        // Opens the event picker only after the filter list has loaded with at least one entry.
        filterListOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterListApi != null && filterListApi.size() > 0) {
                    ChooseFilterDialog dialog =
                            ChooseFilterDialog.newInstance(filterListApi,
                                    getResources().getString(R.string.popup_menu_events));
                    dialog.show(getSupportFragmentManager(), "filterList");
                } else {
                    Toast.makeText(context, R.string.no_filters, Toast.LENGTH_SHORT).show();
                }
            }
        });

        filter_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An hour range can only be picked while a result list is shown. The picked value
                // is stored and the current date filter runs again, so getHistory adds the range.
                if (arrayList != null && arrayList.size() > 0) {
                    TimestampDialog timestampDialog = new TimestampDialog(new TimestampDialog.OnTimestamp() {
                        @Override
                        public void onTimestampPick(String time) {
                            Log.d(TAG, "onTimestampPick " + time);
                            time_stamps = time;
                            getFilterNavigationPosition();
                        }
                    });
                    timestampDialog.show(getSupportFragmentManager(), "TimeStamp");
                } else {
                    Toast.makeText(context, R.string.no_filters, Toast.LENGTH_SHORT).show();
                }
            }
        });

        /*INIT DATA FROM TODAY*/
        Handler firstLoadHandler = new Handler();
        // The first query runs 500 ms after creation. setHistory later looks up the tab fragments
        // by index, so they must already be attached when the response arrives.
        firstLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                filterToday();
            }
        }, 500);
    }

    /**
     * Positions outside 0 to 2 do nothing.
     */
    public void setFilter(int position) {
        switch (position) {
            case 0:
                filterToday();
                break;

            case 1:
                filterYesterday();
                break;

            case 2:
                filterCalendar();
                break;
        }
    }

    /**
     * Shows the progress dialog, then queries history or alerts for a "yyyy-MM-dd" date. Any mode
     * other than 0 or 1 leaves the dialog open.
     */
    public void setDate(String date) {
        showProgressLoadContent();
        switch (filterListMode) {
            case 0:
                getHistory(date);
                break;

            case 1:
                getAlerts(date);
                break;
        }
    }

    public void getFilterList() {
        api.getFilterList(movil);
    }

    /**
     * Adds the event filter and the optional hour range to the history request.
     */
    public void getHistory(String date) {
        if (onFilter != null) {
            Log.d(TAG, "GETHISTORY ONFILTER " + onFilter);
            // Strip the trailing separator left by the filter selection
            if (onFilter.endsWith(","))
                onFilter = onFilter.substring(0, onFilter.lastIndexOf(","));
        }

        String from = null;
        if (time_stamps != null) {
            // With time_stamps "s,e" and date D this builds "DTs,DTe". The result is a start and
            // an end that share the same day.
            from = date + "T" + time_stamps.split(",")[0] + "," + date + "T" + time_stamps.split(",")[1];
        }

        api.getHistory(movil, date, onFilter, from);
    }

    /**
     * Trims the filter in the same way as getHistory but sends no hour range. That is why
     * setTitleTab disables the hour button in alerts mode.
     */
    public void getAlerts(String date) {
        api.getAlerts(movil, date, onFilter != null && onFilter.endsWith(",") ? onFilter.substring(0, onFilter.lastIndexOf(",")) : onFilter);
    }

    /**
     * Resets the calendar item's title, since a date picked earlier would otherwise still show on
     * it.
     */
    public void filterToday() {
        Date date = new Date();
        String dateTimeFormatted = new SimpleDateFormat("yyyy-MM-dd").format(date);
        itemCalendar.setTitle(R.string.filter_calendar);
        filterNavigation.refresh();
        setDate(dateTimeFormatted);
    }

    public void filterYesterday() {
        // Subtracts a fixed 86,400,000 ms, which is 24 × 60 × 60 × 1000. This fits in an int
        // because the value is below 2^31.
        long yourmilliseconds = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
        Date resultdate = new Date(yourmilliseconds);
        String dateTimeFormatted = new SimpleDateFormat("yyyy-MM-dd").format(resultdate);
        itemCalendar.setTitle(R.string.filter_calendar);
        filterNavigation.refresh();
        setDate(dateTimeFormatted);
    }

    /**
     * Uses the framework fragment manager. The picked date returns through onTimePicked.
     */
    public void filterCalendar() {
        TimeDateFragment dateFragment = new TimeDateFragment();
        dateFragment.show(getFragmentManager(), "");
    }

    /**
     * Runs on the UI thread with the "data" array text and the server's "total". It rebuilds
     * arrayList, updates the list tab, closes the progress dialog and shows the count.
     */
    public void setHistory(String resp, int count) {
        arrayList = new ArrayList<>();
        int mail, sound;
        int orientation = 0;
        int tabPos = tabLayout.getSelectedTabPosition();
        // Picks the fragment for the tab that is currently selected. Only tab 0 receives the list
        // here.
        Fragment fragment = getSupportFragmentManager().getFragments().get(tabPos);

        Log.d(TAG, "setHistory " + resp);
        if (resp != null && !resp.equals("[]")) {
            // The filter list is fetched once, after the first non-empty result.
            if (filterListApi == null)
                getFilterList();
            try {
                JSONArray jsonArray = new JSONArray(resp);
                String checker = jsonArray.toString();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    mail = 0;
                    sound = 0;
                    // The check is on the text of the whole array. So mail and sound are read from
                    // each object whenever any object mentions both keys; otherwise both stay 0.
                    if (checker.contains("mail") && checker.contains("sound")) {
                        mail = obj.getInt("mail");
                        sound = obj.getInt("sound");
                    }

                    if (checker.contains("orientation")) {
                        // An object without orientation gets 0 instead of ending the loop.
                        try {
                            orientation = obj.getInt("orientation");
                        } catch (Exception e) {
                            orientation = 0;
                        }
                    }

                    History history = new History(obj.getString("movil"), obj.getString("date"),
                            obj.getString("time"), obj.getString("event"), obj.getString("speed"),
                            obj.getString("location"), obj.getDouble("lat"),
                            obj.getDouble("lon"), mail, sound, orientation);
                    arrayList.add(history);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (arrayList != null)
                arrayList.clear();
        }

        // While the map tab is shown, the list tab is not updated here; the map picks up arrayList
        // the next time it is selected.
        if (fragment != null && (arrayList != null && tabPos == 0)) {
            ((TabHistoryFragment) fragment)
                    .setList(arrayList);
        }

        cancelProgress();
        // The count shown is the "total" passed in, not the size of arrayList.
        Snackbar.make(filterNavigation, count + " " + getResources().getString(R.string.reports), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Only tab 0's label changes with the mode; the map tab keeps its label.
     */
    public void setTitleTab(int mode) {
        tab = tabLayout.getTabAt(0);
        switch (mode) {
            case 0:
                tab.setText(R.string.tab_history);
                filter_hour.setEnabled(true);
                filter_hour.setAlpha(1f);
                break;

            case 1:
                tab.setText(R.string.tab_alarms);
                filter_hour.setEnabled(false);
                filter_hour.setAlpha(0.5f);
                break;
        }
    }

    /**
     * Re-runs the selected date filter so that changes to mode, events or hours take effect.
     */
    public void getFilterNavigationPosition() {
        setFilter(filterNavigation.getCurrentItem());
    }

    /**
     * Posted to the main thread because it can be called from response callbacks. Each call
     * creates a new dialog, and only the latest is kept in progressDialog.
     */
    public void showProgressLoadContent() {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                progressDialog = ProgressDialog.show(context, "",
                        getResources().getString(R.string.dialog_progress), true, false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(true);
                progressDialog.show();
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog also cancels the pending request, so no result
                        // replaces the current list.
                        api.cancelRequest(context);
                    }
                });
            }
        });
    }

    /**
     * Posted so that it runs after any pending showProgressLoadContent post, and so dismisses the
     * dialog that post created.
     */
    public void cancelProgress() {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The filter buttons and the bottom navigation apply only to the list tab, so the map tab
     * hides them.
     */
    public void showOrHideListOptions(boolean show) {
        if (show) {
            filterNavigation.restoreBottomNavigation();
            filterListOptions.show();
            filter_hour.show();
        } else {
            filterNavigation.hideBottomNavigation();
            filterListOptions.hide();
            filter_hour.hide();
        }
    }

    /**
     * Switches on the request id: 0 is the filter list, 1 is alerts and 6 is history. A null
     * response is ignored and the progress dialog stays open.
     */
    @Override
    public void onApiResponse(final String response, int callId) {
        if (response != null) {
            switch (callId) {
                case 0: // filter list
                    Log.d(TAG, "onApiResponse getFilterList " + response);
                    try {
                        // The filter list expects an object with "total" and a "data" array. Each
                        // "evento" becomes an unchecked Filters entry, and the list is replaced on
                        // every response.
                        JSONObject jsonObject = new JSONObject(response);
                        Integer.parseInt(jsonObject.getString("total"));
                        String data = String.valueOf(jsonObject.getJSONArray("data"));

                        if (!response.equals("[]") && !response.isEmpty()) {
                            filterListApi = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);

                                Filters filter = new Filters(obj.getString("evento"), false);
                                filterListApi.add(filter);
                            }
                        } else {
                            filterListApi.clear();
                            filterListOptions.setEnabled(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;


                case 1: // alerts
                    Log.d(TAG, "onApiResponse getAlerts  " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Alerts and history use the same reply shape and are both shown through
                        // setHistory. The data is posted because setHistory touches views.
                        final Integer total = Integer.parseInt(jsonObject.getString("total"));
                        final String data = String.valueOf(jsonObject.getJSONArray("data"));

                        mainUiThread.post(new Runnable() {
                            @Override
                            public void run() {
                                setHistory(data, total);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply closes the progress dialog and shows the error toast.
                        onApiFailure();
                    }
                    break;

                case 6: // history
                    Log.d(TAG, "onApiResponse getHistory  " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final Integer total = Integer.parseInt(jsonObject.getString("total"));
                        final String data = String.valueOf(jsonObject.getJSONArray("data"));

                        mainUiThread.post(new Runnable() {
                            @Override
                            public void run() {
                                setHistory(data, total);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onApiFailure();
                    }

                    break;
            }
        }
    }

    @Override
    public void onApiFailure() {
        // cancelProgress posts again, so the dismissal runs after the toast is shown.
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                cancelProgress();
                Toast.makeText(context, R.string.api_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFilterListPicked(String filters) {
        Log.d(TAG, "onFilterListPicked " + filters);
        String filterSelect_txt;

        if (filters != null && !filters.equals("[]")) {
            try {
                JSONArray jsonArray = new JSONArray(filters);
                filterSelect = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The cast expects whole-number entries.
                    int index = (int) jsonArray.get(i);
                    Log.d(TAG, "filter...." + filterListApi.get(index).getName());

                    // The pick holds every ticked item, so filterSelect is rebuilt from it.
                    filterSelect += filterListApi.get(index).getName() + ",";
                }
                filterSelect_txt = filterSelect.substring(0, filterSelect.lastIndexOf(","));
                Log.d(TAG, "Filters from dialog " + filterSelect);

                Handler handler = new Handler();
                final String finalFilterSelect_txt = filterSelect_txt;
                // The snackbar with the active filters appears 2000 ms later. It stays until its
                // clear action unchecks every filter and re-runs the query.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        snackbarFilters = Snackbar.make(tabLayout, finalFilterSelect_txt, Snackbar.LENGTH_INDEFINITE);
                        snackbarFilters.setAction(R.string.clear_filters_snackbar, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                for (Filters filter : filterListApi)
                                    filter.setChecked(false);

                                filterSelect = "";
                                onFilter = null;
                                getFilterNavigationPosition();
                            }
                        });
                        snackbarFilters.show();
                    }
                }, 2000);


                // The query runs right away with the new filter, before the snackbar appears.
                onFilter = filterSelect;
                getFilterNavigationPosition();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (filters != null && filters.equals("[]")) {

            // An empty pick unchecks every entry so the dialog opens clear next time.
            for (Filters filter : filterListApi)
                filter.setChecked(false);

            filterSelect = "";
            onFilter = null;
            getFilterNavigationPosition();

        }

    }

    @Override
    public void onTimePicked(String time) {
        Log.d(TAG, "onTimePicked " + time);
        itemCalendar.setTitle(time.replace("-", "/"));
        filterNavigation.refresh();
        setDate(time);
    }

    @Override
    public void onRefreshHistory() {
        getFilterNavigationPosition();
    }

    @Override
    public void onloadMore() {

    }


    /**
     * Builds the two pages: position 0 is the list tab and position 1 is the map tab, which the
     * tab listener casts to TabMapFragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        Fragment one, two, three;
        private Context context;

        SectionsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TabHistoryFragment(context);

                case 1:
                    return new TabMapFragment();

            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // mutate gives this icon its own state, so the white tint does not change other places
        // that share the drawable.
        Drawable drawable = menu.findItem(R.id.action_main_menu).getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu_history:
                filterListMode = 0;
                setTitleTab(0);
                getFilterNavigationPosition();
                break;

            case R.id.main_menu_alarms:
                filterListMode = 1;
                setTitleTab(1);
                getFilterNavigationPosition();
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                // Any other menu item is passed to the shared popup menu along with this unit's
                // movil, image and model.
                config.showPopUpMainMenu(context, item, movil, image, model);
        }
        return true;
    }

}
