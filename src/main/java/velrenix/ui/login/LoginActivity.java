/*
 * Hosts the login screen: it inflates the layout, prepares a connectivity intent filter and an
 * indefinite "no internet" snackbar, and adds a login fragment to the content frame unless the
 * fragment manager already holds one. The connectivity receiver is registered in onResume and
 * unregistered in onPause, so the snackbar reacts to network changes only while the activity is in
 * the foreground.
 */
package velrenix.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import velrenix.R;
import velrenix.util.ActivityUtils;
import velrenix.util.NetworkHelper;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    private Snackbar snackbar;
    private IntentFilter connectivityIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);

        connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Built once and anchored to the content frame; LENGTH_INDEFINITE keeps it on screen until
        // the receiver dismisses it after connectivity returns.
        snackbar = Snackbar.make(findViewById(R.id.contentFrame), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);

        LoginFragment loginFragment =
                (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // After a configuration change the fragment manager restores the existing fragment, so
        // adding unconditionally would stack a second login fragment in the same container.
        if (loginFragment == null) {
            // Create the fragment
            loginFragment = new LoginFragment().newInstance();
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), loginFragment, R.id.contentFrame);
        }
    }

    /**
     * Each broadcast re-queries NetworkHelper instead of reading the intent extras, so the
     * snackbar follows the current state whatever change fired the broadcast.
     */
    BroadcastReceiver connectivityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!NetworkHelper.getInstance().isNetworkAvailable(context)){
                snackbar.show();
            } else {
                snackbar.dismiss();
            }
        }
    };

    private void updateStatus() {
        LoginFragment mainFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        mainFragment.checkSessionVariables();
    }

    @Override
    public void onResume() {
        // Must stay paired with the unregister in onPause; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(connectivityBroadcastReceiver, connectivityIntentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(connectivityBroadcastReceiver);
        super.onPause();
    }
}
