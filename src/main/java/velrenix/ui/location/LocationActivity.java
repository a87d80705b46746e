/*
 * Shows the location screen for one vehicle, identified by the "movil" intent extra, by hosting a
 * LocationFragment that is given that id and a polling mode. While the activity is resumed, a
 * connectivity receiver shows a persistent snackbar when the network is lost and dismisses it when
 * the network returns. The options menu disables items the session is not permitted to use. Every
 * menu selection is passed to the shared Config popup together with the vehicle's movil, image and
 * model extras.
 */
package velrenix.ui.location;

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
import velrenix.data.source.local.SessionData;
import velrenix.util.ActivityUtils;
import velrenix.util.Config;
import velrenix.util.NetworkHelper;

public class LocationActivity extends AppCompatActivity {

    private static final String TAG = "LocationActivity";
    /**
     * One static Config is shared by all instances; it supplies the theme in onCreate and the
     * popup menu in onOptionsItemSelected.
     */
    private static Config config = new Config(); //Obtain Configuration
    private String movil;
    private String image;
    private String model;
    //check Internet Connectivity
    BroadcastReceiver connectivityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Runs on each CONNECTIVITY_ACTION broadcast; the snackbar already exists here because
            // it is created in onCreate and the receiver is registered only later, in onResume.
            if (!NetworkHelper.getInstance().isNetworkAvailable(context))
                snackbar.show();
            else
                snackbar.dismiss();
        }
    };
    /**
     * Built once in onCreate and reused each time onResume registers the receiver.
     */
    private IntentFilter connectivityIntentFilter;
    /**
     * Created with LENGTH_INDEFINITE, so it stays visible until the receiver dismisses it.
     */
    private Snackbar snackbar; // alert no internet connection
    private SessionData sessionData;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The theme is applied before setContentView so the layout is inflated with it.
        setTheme(config.setThemeClient(this));
        setContentView(R.layout.location_act);
        connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // These three extras are kept for the popup menu, and model also becomes the toolbar
        // title; an absent extra gives null.
        movil = getIntent().getStringExtra("movil");
        image= getIntent().getStringExtra("image");
        model = getIntent().getStringExtra("model");
        sessionData= new SessionData(getApplicationContext());

        // An absent "mode" extra defaults to 0; the value is passed to the fragment as text, so
        // mode 1 becomes "1".
        String modeStr = String.valueOf(getIntent().getIntExtra("mode", 0));


        // The snackbar is anchored to contentFrame, the same container that holds the fragment.
        snackbar = Snackbar.make(this.findViewById(R.id.contentFrame), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(model);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so the action bar is non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // After recreation, such as a rotation, the fragment manager restores the existing
        // fragment, so a new one is added only when none is found; this keeps a duplicate from
        // being stacked in contentFrame.
        LocationFragment locationFragment =
                (LocationFragment)getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (locationFragment == null) {
            // Create the fragment
            locationFragment = LocationFragment.newInstance(movil,modeStr); //mode 0|1
            ActivityUtils.addFragmentToActivity (
                    getSupportFragmentManager(), locationFragment, R.id.contentFrame);
        }
    }

    /**
     * Main Menu with options like: Directions, History, Alarms.
     * Options are disabled depending on the user Permissions
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // mutate() gives this icon its own state, so the white filter does not tint other uses of
        // the same drawable; the permission checks below run only when the icon exists.
        Drawable drawable = menu.findItem(R.id.action_main_menu).getIcon();
        if(drawable !=null) {
            drawable.mutate();
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            // Items the session lacks permission for are disabled but still shown.
            if(!sessionData.getAuthModuleCommand()) menu.findItem(R.id.main_menu_commands).setEnabled(false);
            if(!sessionData.getAuthModuleGetMovil()) menu.findItem(R.id.main_menu_directions).setEnabled(false);
            if(!sessionData.getAuthModuleHistory()) menu.findItem(R.id.main_menu_history).setEnabled(false);
            if(!sessionData.getAuthModuleAlarms()) menu.findItem(R.id.main_menu_alarms).setEnabled(false);
        }
        return true;
    }


    /**
     * Handle every menu click through the popup main menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks every item as handled here, whichever item was chosen.
        config.showPopUpMainMenu(getApplicationContext(),item,movil, image, model);
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the
        // activity is in the foreground.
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
