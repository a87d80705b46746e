/*
 * Hosts the profile screen: it applies the client theme, wires a toolbar whose back arrow acts as
 * the back button, and puts one ProfileFragment in the content frame. While the activity is
 * resumed, a connectivity receiver shows an indefinite no-internet snackbar when the network is
 * down and dismisses it when the network returns. The receiver is registered in onResume and
 * unregistered in onPause, so it runs only while the screen is in front.
 */
package velrenix.ui.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import velrenix.R;
import velrenix.util.ActivityUtils;
import velrenix.util.Config;
import velrenix.util.NetworkHelper;

public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = "ProfileActivity";

    private Config config = new Config();
    private IntentFilter connectivityIntentFilter;
    private Snackbar snackbar;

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
        // Applied before setContentView so the layout inflates with the client theme.
        setTheme(config.setThemeClient(this));
        setContentView(R.layout.profile_act);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        snackbar = Snackbar.make(findViewById(R.id.contentFrame),R.string.no_internet_connection,Snackbar.LENGTH_INDEFINITE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The fragment manager restores the fragment after a recreation, so a new one is added
        // only when the frame is empty.
        ProfileFragment fragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        //validate if we need create new fragment
        if (fragment == null){
            //Create fragment
            fragment = new ProfileFragment().newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),fragment,R.id.contentFrame);
        }
    }

    @Override
    public void onResume() {
        // Each registration here is paired with the unregister in onPause; by this point onCreate
        // has already built the snackbar that the receiver uses.
        registerReceiver(connectivityBroadcastReceiver, connectivityIntentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(connectivityBroadcastReceiver);
        super.onPause();
    }
}
