/*
 * Hosts a two-tab pager with a device list on tab 0 and an authorization list on tab 1, and passes
 * API responses to the fragment on the visible tab. Selecting a tab, pulling to refresh, or
 * resuming after a first load shows a blocking progress dialog and starts the matching request.
 * onApiResponse closes the dialog and branches on the numeric mode. List modes are parsed with
 * Gson, handed to the fragment when its tab is current, and show or hide the search action. Result
 * modes read a "cod" field and either reload the list or show a failure toast, while search text
 * goes to the current fragment's filter.
 */
package velrenix.ui.admin.mc;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import velrenix.OnTabCommunication;
import velrenix.R;
import velrenix.data.models.MCAuthObject;
import velrenix.data.models.MCDeviceObject;
import velrenix.providers.RGApiClientProvider;
import velrenix.util.Config;
import velrenix.util.SuggestionProvider;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the response listener for its RGApiClientProvider and as the OnTabCommunication target
 * that its fragments get by casting the host activity in onAttach.
 */
public class MCActivity extends AppCompatActivity implements RGApiClientProvider.OnApiResponseListener, OnTabCommunication {
    private static final String TAG = "MCActivity";
    private static Config config = new Config();
    private MCPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private Context context;
    private ProgressDialog progressDialog;
    private RGApiClientProvider api;
    private SearchView searchView;
    private MenuItem searchIcon;
    /**
     * Counts list responses of modes 10 and 11; only whether it is above zero is read, by
     * onResume.
     */
    private int listsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so the chosen theme applies to the inflated layout.
        setTheme(config.setThemeClient(this));
        setContentView(R.layout.mc_control_act);
        context = this;
        api = new RGApiClientProvider(context);
        listsLoaded = 0;

        // Runs after context is assigned because handleIntent builds SearchRecentSuggestions with
        // it.
        handleIntent(getIntent());

        //toolbar
        Toolbar myToolbarTab = (Toolbar) findViewById(R.id.toolbar_tab_mc);
        setSupportActionBar(myToolbarTab);
        myToolbarTab.setNavigationIcon(R.drawable.ic_arrow_back);
        myToolbarTab.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // pager view
        mViewPager = (ViewPager) findViewById(R.id.container);

        // tabs
        TabLayout tabLayout = (TabLayout) findViewById(R.id.mc_control_tab);

        // adapter fragment tab view
        mSectionsPagerAdapter = new MCPagerAdapter(getSupportFragmentManager(), context);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Pager swipes move the tab indicator, and the tab listener below moves the pager, keeping
        // the two in step.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Each tab selection refetches its list; positions 0 and 1 match the fragments
                // returned by MCPagerAdapter.getItem.
                switch (tab.getPosition()) {
                    case 0:
                        getMcManager();
                        break;
                    case 1:
                        getMcAuth();
                        break;
                }
            }
        });

        // Starts the first device-list load for the starting tab, posted 200 ms later on a Handler
        // bound to this thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getMcManager();
            }
        }, 200);
    }

    /**
     * The dialog shown here is closed by cancelProgress in onApiResponse or onApiFailure.
     */
    private void getMcManager() {
        showProgressLoadContent();
        api.getMcManager();
    }

    private void getMcAuth() {
        showProgressLoadContent();
        api.getMcAuth();
    }

    public void showProgressLoadContent() {
        // Indeterminate and not cancelable, so the user cannot dismiss it; only cancelProgress
        // closes it. A dialog still open from an earlier load is closed first, as this one
        // replaces it.
        cancelProgress();
        progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.dialog_progress), true, false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    /**
     * Does nothing before the first dialog has been shown.
     */
    public void cancelProgress() {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Only ACTION_SEARCH intents are handled; the query is stored as a recent suggestion, and any
     * other action is ignored.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context, SuggestionProvider.AUTHORITY, SuggestionProvider.MODE);
            suggestions.saveRecentQuery(query, null);
        }
    }

    /**
     * The page is read when the response arrives, so a list that comes back after the user
     * switched tabs is counted in listsLoaded but handed to no fragment. Visibility and reload
     * work is posted with runOnUiThread so it runs on the UI thread whichever thread delivers the
     * response.
     */
    @Override
    public void onApiResponse(String response, int mode) {
        Log.d(TAG, "onApiResponse MODE (" + mode + ")  " + response);
        cancelProgress();
        Gson gson = new GsonBuilder().create();
        int current_page = mViewPager.getCurrentItem();
        // getItem returns the adapter's cached instance for the page, which is the fragment on
        // screen, so the cast below reaches the live view.
        Fragment frag = mSectionsPagerAdapter.getItem(current_page);
        // 10: device list, 11: auth list, 20: set change result, 14: set auth result
        if (mode == 11 || mode == 10) {
            listsLoaded++;
            if (mode == 10) {
                // The JSON array is parsed into an array and wrapped by Arrays.asList as a
                // fixed-size list.
                final List<MCDeviceObject> mc_manager = Arrays.asList(gson.fromJson(response, MCDeviceObject[].class));
                if (current_page == 0) {
                    ((MCDeviceFragment) frag).setMcManager(mc_manager);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty list shows both the search view and its menu item, and an
                        // empty one hides both; before onCreateOptionsMenu has run, searchView is
                        // null and nothing changes.
                        if (searchView != null) {
                            if (mc_manager.size() > 0) {
                                searchView.setVisibility(View.VISIBLE);
                                searchIcon.setVisible(true);
                            }
                        }
                        if (searchView != null && mc_manager.size() == 0) {
                            searchView.setVisibility(View.GONE);
                            searchIcon.setVisible(false);
                        }
                    }
                });
            }
            if (mode == 11) {
                final List<MCAuthObject> aut_mc = Arrays.asList(gson.fromJson(response, MCAuthObject[].class));
                if (current_page == 1) {
                    ((MCAuthFragment) frag).setAutMc(aut_mc);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (searchView != null) {
                            if (aut_mc.size() > 0) {
                                searchView.setVisibility(View.VISIBLE);
                                searchIcon.setVisible(true);
                            }
                        }
                        if (searchView != null && aut_mc.size() == 0) {
                            searchView.setVisibility(View.GONE);
                            searchIcon.setVisible(false);
                        }
                    }
                });
            }
        } else if (mode == 20) {
            try {
                // Code 5001 reloads the device list, but only while tab 0 is showing; 5000 shows
                // the failure toast; any other code does nothing.
                String res = new JSONObject(response).getString("cod");
                if (res.equals("5001")){
                    if (current_page == 0) {
                        MCActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                getMcManager();
                            }
                        });
                    }
                }else if (res.equals("5000")){
                    runOnUiThread(new Runnable(){
                        public void run(){
                            Toast.makeText(MCActivity.this.context, R.string.mc_set_auth_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (JSONException e) {
                // A response that is not a JSON object or has no cod is only printed; the progress
                // dialog was already closed above.
                e.printStackTrace();
            }
        }else if (mode == 14) {
            try {
                // Same handling for the authorization result: 6001 reloads the list only while tab
                // 1 is showing, and 6000 shows the same failure toast.
                String res = new JSONObject(response).getString("cod");
                if (res.equals("6001")){
                    if (current_page == 1) {
                        MCActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                getMcAuth();
                            }
                        });
                    }
                }else if (res.equals("6000")){
                    runOnUiThread(new Runnable(){
                        public void run(){
                            Toast.makeText(MCActivity.this.context, R.string.mc_set_auth_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onApiFailure() {
        // Closes the dialog and stops the pull-to-refresh spinner found under swiperefresh_info in
        // the current page's view.
        runOnUiThread(new Runnable() {
            public void run() {
                cancelProgress();
                View page = mSectionsPagerAdapter.getItem(mViewPager.getCurrentItem()).getView();
                ((SwipeRefreshLayout) page.findViewById(R.id.swiperefresh_info)).setRefreshing(false);
            }
        });
    }

    @Override
    public void onloadMore() {

    }

    /**
     * Called by a fragment's pull-to-refresh and by onResume; reloads only the list of the tab
     * that is showing.
     */
    @Override
    public void onRefreshHistory() {
        int current_page = mViewPager.getCurrentItem();
        if (current_page == 0) {
            getMcManager();
        } else if (current_page == 1) {
            getMcAuth();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // setVisible returns the item itself, so searchIcon holds the search item, hidden until a
        // non-empty list arrives.
        searchIcon = menu.findItem(R.id.action_search).setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Links the SearchView to this activity's searchable configuration, which the suggestions
        // saved in handleIntent belong to.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The field starts expanded but the view stays gone until onApiResponse receives a
        // non-empty list.
        searchView.setIconified(false);
        searchView.setVisibility(View.GONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                int current_page = mViewPager.getCurrentItem();
                Fragment frag = mSectionsPagerAdapter.getItem(current_page);
                if (current_page == 0) {
                    ((MCDeviceFragment) frag).queryMCList(query);
                } else if (current_page == 1) {
                    ((MCAuthFragment) frag).queryAuthList(query);
                }
                // Returning false lets SearchView also run its default submit action after the
                // list has been filtered.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, so clearing the text brings back the full list.
                int current_page = mViewPager.getCurrentItem();
                Fragment frag = mSectionsPagerAdapter.getItem(current_page);
                if (current_page == 0) {
                    ((MCDeviceFragment) frag).queryMCList(newText);
                } else if (current_page == 1) {
                    ((MCAuthFragment) frag).queryAuthList(newText);
                }
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listsLoaded is 0 on the first resume after onCreate, so the delayed load there is not doubled.
        // This reloads the list of the tab that is showing.
        if (listsLoaded > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefreshHistory();
                }
            }, 200);
        }
    }

    /**
     * Builds the two tab fragments and keeps references to them, so the activity can call into the
     * same instances the pager shows.
     */
    public class MCPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        Fragment one;
        Fragment two;

        MCPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Keeps the instance the pager shows, which after a re-creation is the one the fragment
         * manager restored rather than one built by getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                one = fragment;
            } else if (position == 1) {
                two = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two tabs: 0 for devices and 1 for authorizations.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Fragments are created lazily once and then reused, so the activity can cast
                    // and call the same instance; instantiateItem puts a restored one in its place.
                    if (one == null) {
                        one = new MCDeviceFragment(context);
                    }
                    return one;
                case 1:
                    if (two == null) {
                        two = new MCAuthFragment(context);
                    }
                    return two;
                default:
                    // Not reached through the pager, since getCount limits positions to 0 and 1.
                    return null;
            }
        }
    }
}
