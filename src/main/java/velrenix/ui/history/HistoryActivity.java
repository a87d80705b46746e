/*
 * Hosts a vehicle's history screen: a list tab and a map tab in a ViewPager, a bottom bar choosing
 * today, yesterday or a calendar date, and a menu switching between history records and alerts.
 * Each choice calls the presenter's getData with the mode, a date from BottomTimeFilter and a
 * filter string. Results come back through the HistoryView.View callbacks and go to the list
 * fragment at index 0 of the fragment manager. filterListMode is the shared state: 0 means
 * history, 1 means alerts. A connectivity receiver, registered only between onResume and onPause,
 * hides the bottom bar while offline.
 */
package velrenix.ui.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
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

import velrenix.R;
import velrenix.data.models.Alerts;
import velrenix.data.models.History;
import velrenix.data.models.HistoryCount;
import velrenix.ui.ChooseFilterDialog;
import velrenix.ui.TimeDateFragment;
import velrenix.util.BottomTimeFilter;
import velrenix.util.Config;
import velrenix.util.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity
        implements
        TimeDateFragment.OnTimePickedListener,
        ChooseFilterDialog.OnFilterListListener,
        HistoryView.View {


    private static final String TAG = "HistoryActivity";
    /**
     * Shared by every instance. It supplies the theme and the main-menu popup.
     */
    private static Config config = new Config();
    /**
     * Delay in milliseconds before the first data request, which onCreate posts.
     */
    private static final int HANDLER_TIME = 200;

    private TabLayout tabLayout;
    private String movil;
    private String image;
    private Context context;
    /**
     * 0 selects history records and 1 selects alerts. It is read from the "mode" extra (default 0)
     * and changed from the options menu.
     */
    private int filterListMode;
    private String filterSelect;
    private Snackbar snackbar;
    private Snackbar snackbarFilters;
    private IntentFilter connectivityIntentFilter;
    private BottomTimeFilter bottomFilter;
    private FloatingActionButton filterListOptions;
    private HistoryView.Presenter presenter;
    private ProgressBar progressBar;
    private ArrayList<History> arrayList;

    private AHBottomNavigation filterNavigation;
    /**
     * Filter string passed to getData when the bottom bar reloads. onCreate sets it to null.
     */
    private String onFilter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses it.
        setTheme(config.setThemeClient(this));
        setContentView(R.layout.history_act);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        context = this;
        filterSelect = "";
        // The "movil" extra identifies the vehicle for the presenter and becomes the toolbar
        // title. "image" is only passed on to the popup menu.
        movil = getIntent().getStringExtra("movil");
        image = getIntent().getStringExtra("image");
        filterListMode = getIntent().getIntExtra("mode", 0);
        presenter = new HistoryPresenterImpl(context, this, movil);
        onFilter = null;

        bottomFilter = new BottomTimeFilter(this.context);

        connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        progressBar = findViewById(R.id.progress);
        filterNavigation = findViewById(R.id.bottom_nav_options_filter);
        filterListOptions = findViewById(R.id.floatbtn_filter_info);

        ViewPager viewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.info_tab);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_tab);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(movil);

        // Indefinite length: it stays until the connectivity receiver dismisses it when the
        // network returns.
        snackbar = Snackbar
                .make(viewPager, R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);

        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), this));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Calling super keeps the ViewPager in step with the tabs. This subclass then adds
        // bottom-bar and map handling for each tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int tab_selected = tab.getPosition();
                // Takes the second fragment the manager holds as the map page. This depends on the
                // pager having added the list fragment first and the map fragment second.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().getFragments().get(1);
                switch (tab_selected){
                    // Back on the list tab, the bottom bar is restored and any map snackbar is
                    // dismissed.
                    case 0:
                        showOrHideListOptions(true);
                        ((HistoryMapFragment) mapFragment).dismissSnack();
                        break;
                    // On the map tab the bottom bar is hidden. The map is drawn for the current
                    // mode: history for 0, alerts for 1.
                    case 1:
                        showOrHideListOptions(false);
                        switch (filterListMode){
                            case 0:
                                ((HistoryMapFragment) mapFragment).setHistoryMap();
                                break;
                            case 1:
                                ((HistoryMapFragment) mapFragment).setAlertMap();
                                break;
                        }
                        break;
                }
            }
        });

        setTitleTab(filterListMode);

        // Insertion order fixes the positions that setFilter switches on: 0 today, 1 yesterday, 2
        // calendar.
        AHBottomNavigationItem itemToday = new AHBottomNavigationItem(R.string.filter_today, R.drawable.ic_today_24dp, R.color.md_red_50);
        AHBottomNavigationItem itemYesterday = new AHBottomNavigationItem(R.string.filter_yesterday, R.drawable.ic_yesterday_24dp, R.color.md_red_50);
        AHBottomNavigationItem itemCalendar = new AHBottomNavigationItem(R.string.filter_calendar, R.drawable.ic_date_range_black_24dp, R.color.md_red_50);

        filterNavigation.addItem(itemToday);
        filterNavigation.addItem(itemYesterday);
        filterNavigation.addItem(itemCalendar);
        filterNavigation.setBehaviorTranslationEnabled(true);
        filterNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        filterNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        filterNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Returning true marks the selection as handled. Reselecting the current item also
                // reloads, because wasSelected is ignored.
                setFilter(position);
                return true;
            }
        });

        filterListOptions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });



        // The first load, for today with an empty filter, runs HANDLER_TIME milliseconds after
        // onCreate on the thread that created the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               presenter.getData(
                        filterListMode,
                        bottomFilter.filterToday(),
                        filterSelect);
            }
        }, HANDLER_TIME);
    }

    /**
     * Reloads data for a bottom-bar position. It is called by the bar itself, by the menu's mode
     * switch, and by the list's pull-to-refresh through getFilterNavigationPosition.
     */
    private void setFilter(int position) {
        // When a filter is set, everything from its last comma onward is dropped, so "a,b,"
        // becomes "a,b". The trimmed value is stored back, so every call trims again.
        if (this.onFilter != null){
            this.onFilter = this.onFilter.substring(0, this.onFilter.lastIndexOf(","));
        }
        switch (position) {
            case 0:
                presenter.getData(
                        filterListMode,
                        bottomFilter.filterToday(),
                        this.onFilter);
                break;
            case 1:
                presenter.getData(
                        filterListMode,
                        bottomFilter.filterYesterday(),
                        this.onFilter);
                break;
            // The calendar item loads nothing here. The picked date arrives later through
            // onTimePicked.
            case 2:
                bottomFilter.filterCalendar();
                break;
        }
    }

    /**
     * Only the first (list) tab's label follows the mode. Any mode other than 0 or 1 leaves the
     * label unchanged.
     */
    private void setTitleTab(int filterListMode) {
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        switch (filterListMode){
            case 0:
                tab.setText(R.string.tab_history);
                break;
            case 1:
                tab.setText(R.string.tab_alarms);
                break;
        }
    }

    @Override
    public void onTimePicked(String date) {
        Log.d(TAG, "onTimePicked " + date);
        // Hyphens become slashes only in the calendar item's label. The presenter gets the date
        // exactly as picked, together with filterSelect rather than onFilter.
        String _date = date.replace("-", "/");
        filterNavigation.getItem(2).setTitle(_date);
        filterNavigation.refresh();

        presenter.getData(
                filterListMode,
                date,
                filterSelect);


    }

    @Override
    public void onFilterListPicked(String data) {
        Log.d(TAG, "onFilterListPicked " + data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // mutate gives this drawable its own state, so the white tint does not reach other users
        // of the same icon resource.
        Drawable mDrawable = menu.findItem(R.id.action_main_menu).getIcon();
        if (mDrawable != null) {
            mDrawable.mutate();
            mDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.main_menu_history:
                // Switching mode retitles the list tab and reloads with whichever bottom-bar
                // period is currently selected.
                filterListMode = 0;
                setTitleTab(filterListMode);
                getFilterNavigationPosition();
                break;
            case R.id.main_menu_alarms:
                filterListMode = 1;
                setTitleTab(filterListMode);
                getFilterNavigationPosition();
                break;
            default:
                // Any other menu item goes to Config's popup, which receives the vehicle and image
                // extras.
                config.showPopUpMainMenu(context, item, movil, image);
                break;
        }

        return true;
    }

    @Override
    public void setHistory(HistoryCount history) {
        // Results are delivered to the fragment at index 0, cast to HistoryListFragment. The null
        // check skips delivery when that slot is empty.
        Fragment frag = getSupportFragmentManager().getFragments().get(0);
        if (frag != null) {
            ((HistoryListFragment) frag).setHistory(history);

        }

    }

    @Override
    public void setAlerts(List<Alerts> alerts) {
        Fragment frag = getSupportFragmentManager().getFragments().get(0);
        if (frag != null) {
            ((HistoryListFragment) frag).setAlerts(alerts);

        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showToastMsg(int message) {
        Toast.makeText(context, this.getResources().getString(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSnack(String message) {
        // The message is followed by a space and the reports string, and shown briefly on the
        // bottom bar.
        Snackbar.make(filterNavigation, message + " " + this.getResources().getString(R.string.reports),
                Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showOrHideListOptions(boolean state) {
        if (state){
            filterNavigation.restoreBottomNavigation();
        }else {
            filterNavigation.hideBottomNavigation();
        }
    }

    @Override
    public void getFilterNavigationPosition() {
        setFilter(filterNavigation.getCurrentItem());
    }

    /**
     * Each connectivity broadcast re-checks the network. Offline shows the indefinite snackbar and
     * hides the bottom bar; online reverses both.
     */
    BroadcastReceiver connectivityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = NetworkHelper.getInstance().isNetworkAvailable(context);
            if (!isConnected) {
                snackbar.show();
                showOrHideListOptions(false);
            } else {
                snackbar.dismiss();
                showOrHideListOptions(true);
            }
        }
    };

    @Override
    public void onResume() {
        // This registration must stay paired with the unregister in onPause, because unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(connectivityBroadcastReceiver, connectivityIntentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(connectivityBroadcastReceiver);
        super.onPause();
    }

    /**
     * Page 0 is the list fragment, which is given this activity as its view, and page 1 is the
     * map. getCount limits positions to those two.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private HistoryView.View view;

        SectionsPagerAdapter(FragmentManager fm, HistoryView.View v) {
            super(fm);
            view = v;

        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return new HistoryListFragment(view);
                case 1:
                    return new HistoryMapFragment();
                default:
                    return null;
            }

        }



        @Override
        public int getCount() {
            return 2;
        }
    }
}
