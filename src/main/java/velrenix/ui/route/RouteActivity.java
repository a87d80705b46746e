/*
 * Hosts the directions screen: it applies the client theme, reads movil, image and model from the
 * launching intent, titles the toolbar and puts a RouteFragment built from movil in the content
 * frame. The options menu shows one icon tinted white, and any item selection opens the shared
 * Config popup menu with the three intent values. As on the profile screen, a connectivity
 * receiver registered in onResume and unregistered in onPause shows an indefinite no-internet
 * snackbar while the network is down.
 */
package velrenix.ui.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import velrenix.R;
import velrenix.util.ActivityUtils;
import velrenix.util.Config;
import velrenix.util.NetworkHelper;

public class RouteActivity extends AppCompatActivity  {

    private static final String TAG = "Directions";
    private String movil;
    private String image;
    private String model;
    /**
     * Static, so one Config instance is shared by every RouteActivity.
     */
    private static Config config = new Config();
    private Snackbar snackbar;
    private IntentFilter connectivityIntentFilter;

    BroadcastReceiver connectivityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkHelper.getInstance().isNetworkAvailable(context)){
                snackbar.show();
            }else {
                snackbar.dismiss();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(config.setThemeClient(this));

        setContentView(R.layout.route_act);

        // The extras are null when the launching intent omits them. movil goes to the fragment,
        // and all three values go to the popup menu.
        movil = getIntent().getStringExtra("movil");
        image = getIntent().getStringExtra("image");
        model = getIntent().getStringExtra("model");

        connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        String title = RouteActivity.this.getResources().getString(R.string.popup_menu_directions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // Enables the up arrow; the navigation listener set below sends its clicks to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        snackbar = Snackbar.make(findViewById(R.id.contentFrame),R.string.no_internet_connection,Snackbar.LENGTH_INDEFINITE);



        // A restored fragment is reused, so a new one is created from movil only when the frame is
        // empty.
        RouteFragment fragment = (RouteFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        //validate if we need create new fragment
        if (fragment == null){
            //Create fragment
            fragment = RouteFragment.newInstance(movil);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),fragment,R.id.contentFrame);

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The drawable is mutated before tinting so the white filter applies to this icon only and
        // not to other users of the same resource.
        final Drawable top = (menu.findItem(R.id.action_main_menu)).getIcon();
        if (top != null) {
            top.mutate();
            top.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, whatever its id, opens the same popup, and returning true marks the
        // selection as handled.
        config.showPopUpMainMenu(this.getApplicationContext(),item,movil,image,model);
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered after super.onPause; this must match the registration in onResume, because
        // unregistering a receiver that is not registered throws.
        unregisterReceiver(connectivityBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(connectivityBroadcastReceiver, connectivityIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
