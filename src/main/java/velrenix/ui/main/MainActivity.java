/*
 * Main screen that lists vehicles (MovilObject) loaded through a MainView.Presenter, and
 * implements MainView.View so the presenter can drive progress, title, header, list and error
 * display. The bottom tabs choose a date filter: all (empty date), today, yesterday, or a calendar
 * whose picked date comes back through onTimePicked. Each load ends in presenter.getMovil with
 * that date string. Every successful load installs a new MainAdapter, which the toolbar SearchView
 * then filters. Between onResume and onPause a connectivity receiver shows an indefinite snackbar
 * and hides the filter bar while the device is offline.
 */
package velrenix.ui.main;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import velrenix.R;
import velrenix.data.models.MovilObject;
import velrenix.ui.TimeDateFragment;
import velrenix.ui.admin.AdminActivity;
import velrenix.ui.login.LoginActivity;
import velrenix.ui.profile.ProfileActivity;
import velrenix.util.BottomTimeFilter;
import velrenix.util.Config;
import velrenix.util.FirebaseToken;
import velrenix.util.NetworkHelper;
import velrenix.util.SuggestionProvider;

import java.util.List;

public class MainActivity extends AppCompatActivity
        implements TimeDateFragment.OnTimePickedListener, MainView.View {

    /* CONSTANTS AND VARS */
    private static final String TAG = "MainActivity";
    /**
     * Passed to setDistanceToTriggerSync, so the user must pull down this many pixels before
     * onRefresh fires.
     */
    private static final int REFRESH_TRIGGER_DISTANCE = 300;
    private static final int HANDLER_TIME = 200;
    private MainView.Presenter presenter;
    /**
     * Static and shared by every instance; in this class it is used only to pick the theme in
     * onCreate.
     */
    private static Config config = new Config();
    private Context context;
    private SearchView searchView;
    private IntentFilter connectivityIntentFilter;
    private Snackbar snackbar;
    private View header;
    private ImageView imageLogo;
    private TextView textSlogan;
    private TextView footerVersion;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private DrawerLayout NavDrawerLayout;
    private RecyclerView myRecyclerView;
    private BottomTimeFilter bottomFilter;
    private AHBottomNavigation filterNavigation;
    private MainAdapter myAdapter;
    private MenuItem searchIcon;
    private FirebaseToken firebaseToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView so the inflated views take the chosen theme.
        setTheme(config.setThemeClient(this));
        setContentView(R.layout.main_act);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        context = this;
        // The order matters. context must be set before the presenter and handleIntent use it, and
        // the presenter must exist before initVars calls presenter.getTitle.
        presenter = new MainPresenterImpl(context, this);
        bottomFilter = new BottomTimeFilter(context);
        handleIntent(getIntent());
        initVars();
        // initListeners uses refreshLayout, NavDrawerLayout and filterNavigation, so it only works
        // after initVars has looked them up.
        initListeners();
        // Needs footerVersion, which initVars assigns.
        setVersionCode();
        // The first list load, header image and colour, and permission dialog wait HANDLER_TIME
        // (200 ms), so they run after onCreate has returned and the views are set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getVehicleList("");
                presenter.getHeaderImage();
                presenter.getHeaderColor();
                requestPermissions();
            }
        }, HANDLER_TIME);

        initNotificationChannels();
        // Assigned synchronously, so it is already set when the delayed runnable's permission
        // listener and the logout option call into it.
        firebaseToken = new FirebaseToken(context);
        firebaseToken.getToken();
    }

    /**
     * Positions follow the order the tabs are added in initListeners: 0 all, 1 today, 2 yesterday,
     * 3 calendar. Any other position does nothing.
     */
    private void setFilter(int position) {
        switch (position) {
            case 0:
                getVehicleList("");
                break;
            case 1:
                setDate(bottomFilter.filterToday());
                break;
            case 2:
                setDate(bottomFilter.filterYesterday());
                break;
            case 3:
                // This case loads nothing itself; the list for a chosen day is loaded later from
                // onTimePicked.
                bottomFilter.filterCalendar();
        }
    }

    private void setDate(String dateSelected) {
        getVehicleList(dateSelected);
    }

    /**
     * The all tab passes an empty string here; today, yesterday and the calendar pass a date
     * string.
     */
    private void getVehicleList(String dateSelected) {
        presenter.getMovil(dateSelected);
    }

    private void initVars() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        progressBar = findViewById(R.id.progress);
        filterNavigation = findViewById(R.id.bottom_nav_main_filter);
        refreshLayout = findViewById(R.id.swipeRefresh);
        NavDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView mainNavigationView = findViewById(R.id.navView);
        myRecyclerView = findViewById(R.id.rv_list);
        // Tells RecyclerView that its own size does not change with the adapter's content, which
        // saves layout passes.
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setLayoutManager(linearLayoutManager);
        footerVersion = findViewById(R.id.footer_version);
        // The slogan and logo views live inside the drawer's first header view, not in the
        // activity layout, so they are looked up through it.
        header = mainNavigationView.getHeaderView(0);
        textSlogan = header.findViewById(R.id.tv_slogan);
        imageLogo = header.findViewById(R.id.imgHeaderIco);
        refreshLayout.setDistanceToTriggerSync(REFRESH_TRIGGER_DISTANCE);
        // Called last because setTitle writes to the support action bar and textSlogan, both
        // prepared above.
        presenter.getTitle();
    }


    private void setVersionCode() {
        String versionCodeStr;
        try {
            PackageInfo pInfo = getPackageManager().
                    getPackageInfo(getPackageName(), 0);
            // For example, a versionName of "1.4" shows as "V. 1.4". If the package lookup fails,
            // the footer keeps its layout text.
            versionCodeStr = "V. " + pInfo.versionName;
            footerVersion.setText(versionCodeStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the presenter shows loading through
                // showProgress instead. Without a network the pull does nothing. Otherwise the
                // current tab is re-applied, so on the calendar tab filterCalendar runs again
                // rather than reloading the picked day.
                refreshLayout.setRefreshing(false);
                if (NetworkHelper.getInstance().isNetworkAvailable(context))
                    setFilter(filterNavigation.getCurrentItem());
            }
        });

        /* ONLINE/OFFLINE BROADCAST RECEIVER */
        connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Created once and kept for the activity's life. LENGTH_INDEFINITE keeps it on screen
        // until the connectivity receiver dismisses it.
        snackbar = Snackbar.make(NavDrawerLayout, R.string.no_internet_connection,
                Snackbar.LENGTH_INDEFINITE);

        NavigationView mainNavigationView = findViewById(R.id.navView);
        mainNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        showOption(menuItem);
                        // The drawer is closed after every selection, including ones that do not
                        // match any case in showOption.
                        NavDrawerLayout.closeDrawers();
                        return true;
                    }
                });



        /* BOTTOM NAV */
        AHBottomNavigationItem itemAll = new AHBottomNavigationItem(R.string.filter_todo, R.drawable.ic_todo_list_24dp, R.color.md_red_50);
        AHBottomNavigationItem itemToday = new AHBottomNavigationItem(R.string.filter_today, R.drawable.ic_today_24dp, R.color.md_red_50);
        AHBottomNavigationItem itemYesterday = new AHBottomNavigationItem(R.string.filter_yesterday, R.drawable.ic_yesterday_24dp, R.color.md_red_50);
        AHBottomNavigationItem itemCalendar = new AHBottomNavigationItem(R.string.filter_calendar, R.drawable.ic_date_range_black_24dp, R.color.md_red_50);

        // Add items
        filterNavigation.addItem(itemAll);
        filterNavigation.addItem(itemToday);
        filterNavigation.addItem(itemYesterday);
        filterNavigation.addItem(itemCalendar);

        // Bottom navigation behavior
        filterNavigation.setBehaviorTranslationEnabled(true);

        // Background color
        filterNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));

        // Titles setting
        filterNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        // setFilter also runs when wasSelected is true, so tapping the current tab again reloads
        // it. Returning true keeps the tab selected.
        filterNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                setFilter(position);
                return true;
            }
        });
    }

    /**
     * Each navigating option first cancels any pending presenter request. Logout also clears the
     * saved-account flag and deletes the Firebase token, then finishes this activity so Back does
     * not return to it.
     */
    private void showOption(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_admin:
                presenter.cancelRequest();
                startActivity(new Intent(context, AdminActivity.class));
                break;

            case R.id.menu_opcion_3:
                presenter.cancelRequest();
                startActivity(new Intent(context, ProfileActivity.class));
                break;

            case R.id.menu_opcion_5:
                presenter.cancelRequest();
                presenter.setSaveAccount(false);
                firebaseToken.deleteToken();
                startActivity(new Intent(context, LoginActivity.class));
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // The search item starts hidden; enabledSearch makes it visible once the presenter allows
        // it.
        searchIcon = menu.findItem(R.id.action_search).setVisible(false);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // The view is expanded but set to GONE, so it appears ready to type in when enabledSearch
        // shows it.
        searchView.setIconified(false);
        searchView.setVisibility(View.GONE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and each keystroke filter the current adapter in place. Returning
                // false on submit lets SearchView run its default action, which sends the
                // ACTION_SEARCH intent that handleIntent records.
                myAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                myAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Delivers search intents sent while this activity is already running
        handleIntent(intent);
    }

    /**
     * Only saves the query as a recent suggestion; the list itself is filtered by the query
     * listener. Intents with any other action, such as the launcher's, are ignored.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            SearchRecentSuggestions suggestions =
                    new SearchRecentSuggestions(context,
                            SuggestionProvider.AUTHORITY,
                            SuggestionProvider.MODE);
            suggestions.saveRecentQuery(query, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home (menu) icon toggles the drawer open or closed.
                if (NavDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    NavDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    NavDrawerLayout.openDrawer(GravityCompat.START);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimePicked(String dateSelected) {
        // Each "-" becomes "/" in the calendar tab's title, and refresh redraws the bar. setDate
        // still receives the unchanged string.
        filterNavigation.getItem(3).setTitle(dateSelected.replace("-", "/"));
        filterNavigation.refresh();
        setDate(dateSelected);
    }

    /**
     * Asks for all four permissions in one dialog. The result is only logged, and the token is
     * fetched again whatever was granted or denied.
     */
    public void requestPermissions() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                Log.d(TAG, "report " + report.getGrantedPermissionResponses());
                Log.d(TAG, "report " + report.areAllPermissionsGranted());
                firebaseToken.getToken();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // The system dialog is asked for again, so onPermissionsChecked still runs.
                permissionToken.continuePermissionRequest();
            }
        }).check();

    }

    /* VIEW METHODS */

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
        Toast.makeText(context, getResources().getString(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSnack(String message) {
        // The message is put in front of the vehicles string; for example, "12" shows as "12 "
        // followed by the R.string.vehicles text.
        Snackbar.make(filterNavigation, message +" "+ getResources().getString(R.string.vehicles), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void setHeaderImage(String url) {
        // If loading the URL fails, Glide falls back to the local ic_st2 drawable.
        Glide.with(this).load(url).error(Glide.with(this).load(R.drawable.ic_st2)).into(imageLogo);
    }

    @Override
    public void setHeaderColor(int color) {
        // color is a color resource id, not an ARGB value, so it is resolved through
        // getResources().getColor first.
        header.setBackgroundColor(getResources().getColor(color));
    }

    @Override
    public void showOrHideListOptions(boolean enabled) {
        if (enabled) {
            filterNavigation.restoreBottomNavigation();
        } else {
            filterNavigation.hideBottomNavigation();
        }
    }

    @Override
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
        textSlogan.setText(title);
    }

    @Override
    public void onApiSuccess(List<MovilObject> movils) {
        // A new adapter replaces the old one on each success, so any text filter applied earlier
        // is dropped; later searches filter this instance.
        myAdapter = new MainAdapter(context, movils);
        myRecyclerView.setAdapter(myAdapter);
    }

    @Override
    public void onApiError() {
        Toast.makeText(context, getResources().getString(R.string.api_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void enabledSearch() {
        // searchView is null until onCreateOptionsMenu has run, and in that case the call does
        // nothing. searchIcon is set in that same method, so it is non-null whenever searchView
        // is.
        if (searchView != null) {
            searchView.setVisibility(View.VISIBLE);
            searchIcon.setVisible(true);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {

        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver runs right after registering
        // and the offline state is re-shown on every resume.
        registerReceiver(connectivityBroadcastReceiver, connectivityIntentFilter);

        super.onResume();
    }

    @Override
    public void onPause() {

        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityBroadcastReceiver);

        super.onPause();
    }

    BroadcastReceiver connectivityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Offline shows the indefinite snackbar and hides the filter bar; coming back online
            // reverses both.
            if (!NetworkHelper.getInstance().isNetworkAvailable(context)) {
                snackbar.show();
                showOrHideListOptions(false);
            } else {
                snackbar.dismiss();
                showOrHideListOptions(true);
            }
        }
    };

    public void initNotificationChannels() {
        // Notification channels exist only from API 26 (O), so older devices skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = getSystemService(NotificationManager.class);

        //gen default channel
        NotificationChannel channel = new NotificationChannel("rg.alerts", "RG Alerts", NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Show all RG devices alerts");
        // This runs on every onCreate. Re-creating an existing channel id only updates its name
        // and description; it keeps the user's settings.
        notificationManager.createNotificationChannel(channel);
    }
}
