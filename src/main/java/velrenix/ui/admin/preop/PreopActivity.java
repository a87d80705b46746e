/*
 * Hosts the pre-operation screen as three swipeable pages kept in step with a tab bar: the start
 * page at position 0, the history page at 1 and the updates page at 2. The activity passes itself
 * to each page as its PreopView.View. It reaches the history page through the adapter's tab2 field
 * to refresh it on every resume, and goToHistoric switches to that page. Showing and hiding
 * progress are posted to the main thread, so callers on any thread can use them.
 */
package velrenix.ui.admin.preop;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import velrenix.R;
import velrenix.ui.admin.preop.form.PFormView;
import velrenix.ui.admin.preop.models.info_cars;
import velrenix.ui.admin.preop.models.info_drivers;
import velrenix.util.Config;
import velrenix.util.KeyboardHelper;

public class PreopActivity extends AppCompatActivity implements PreopView.View, PFormView.PreopActivity {

    private static final String TAG = "PreopActivity";
    private static final int HANDLER_TIME = 200;
    /**
     * Shared by every instance of the activity; here it is used only to pick the theme.
     */
    private static Config config = new Config();
    //init vars
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private PreopView.Presenter presenter;
    // View elements
    private Context context;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private KeyboardHelper keyboard;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView, otherwise the inflated views keep the
        // default theme.
        setTheme(config.setThemeClient(this));
        setContentView(R.layout.preop_act);

        // Lets the compat widgets load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        context = this;
        // Built with the activity as its view and context; the history fragment creates its own
        // presenter separately.
        presenter = new PreopPresenterImpl(PreopActivity.this, context);
        keyboard = new KeyboardHelper();
        mViewPager = findViewById(R.id.preop_container);
        tabLayout = findViewById(R.id.preop_control_tab);
        progressBar = findViewById(R.id.preop_home_progress);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_tab_preop);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The toolbar arrow goes through the normal back handling, so it behaves like the system
        // back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter creates all three fragments at once and hands each one the activity as its
        // PreopView.View.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), PreopActivity.this);

        mViewPager.setAdapter(mSectionsPagerAdapter);

        // tabs
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        // Because this extends ViewPagerOnTabSelectedListener, super.onTabSelected moves the pager
        // to the tapped tab, while the page-change listener above makes the tabs follow swipes.
        // Moving to position 1 or 2 hides the soft keyboard, so it does not stay open after
        // leaving the start page.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                switch (tab.getPosition()) {
                    case 0:
                        Log.d(TAG, "Position 1");
                        break;
                    case 1:
                        Log.d(TAG, "Position 2");
                        hideKeyboard();
                        break;
                    case 2:
                        Log.d(TAG, "Position 3");
                        hideKeyboard();
                        break;
                }
            }
        });

    }


    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the history each time the activity comes back to the front. Until the history
        // fragment has built its view, its presenter is null and this call does nothing.
        mSectionsPagerAdapter.tab2.getHistoryList();
    }

    /**
     * All three fragments are built once in the constructor, and getItem always hands back those
     * same instances; after a re-creation the fragment manager restores the pages instead, and
     * instantiateItem points tab2 at the restored history page. The activity reaches the history
     * page through the tab2 field, so positions 0 to 2 must stay in step with getCount and the tab
     * order.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        PreopStartFragment tab1;
        PreopHistoryFragment tab2;
        PreopUpdates tab3;
        private PreopView.View view;

        public SectionsPagerAdapter(FragmentManager fm, PreopView.View rView) {
            super(fm);
            this.view = rView;
            this.tab1 = new PreopStartFragment(this.view);
            this.tab2 = new PreopHistoryFragment(this.view);
            this.tab3 = new PreopUpdates(this.view);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return this.tab1;
                case 1:
                    return this.tab2;
                case 2:
                    return this.tab3;
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a re-creation the fragment manager hands back the restored page, not tab2.
            Object fragment = super.instantiateItem(container, position);
            // The cast holds only while position 1 stays the history page.
            if (position == 1) tab2 = (PreopHistoryFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

    }

    @Override
    public void showProgress() {
        // Views may only be touched on the main thread; runOnUiThread runs the change at once when
        // already there and posts it otherwise.
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    void hideKeyboard() {
        // Failures are only logged, so a keyboard that cannot be hidden never interrupts a tab
        // change.
        try {
            keyboard.Hide(PreopActivity.this, mViewPager);
        } catch (Exception e) {
            Log.d("KEYBOARD", e.getMessage());
        }
    }

    public void goToHistoric() {
        // Index 1 must match the history page's position. Selecting the tab fires the listener set
        // in onCreate, which moves the pager and hides the keyboard.
        tabLayout.getTabAt(1).select();
    }

    @Override
    public void onGetDriverResponse(info_drivers drivers, String typeService) {
    }

    @Override
    public void onGetStartForm(String carCode, String driverCode) {

    }

    @Override
    public void onGetCarResponse(info_cars cars, String typeService) {

    }

    @Override
    public void onGetCarsError(String search_type) {

    }

    @Override
    public void onGetDriverError(String search_type) {

    }
}
