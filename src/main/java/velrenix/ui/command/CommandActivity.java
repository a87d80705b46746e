/*
 * Hosts the remote-command screen. It applies a theme from Config, sets up a toolbar whose back
 * arrow acts like the back button, and attaches a CommandFragment built from the "movil" and
 * "model" intent extras. While the activity is in the foreground, a connectivity broadcast
 * receiver shows a no-internet snackbar when NetworkHelper reports no network and dismisses it
 * otherwise. The snackbar is created in onCreate and the receiver is registered only in onResume,
 * so the snackbar always exists before a broadcast can arrive.
 */
package velrenix.ui.command;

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

public class CommandActivity extends AppCompatActivity {

    private static final String TAG = "CommandActivity";

    private Snackbar snackbar;
    private IntentFilter connectivityIntentFilter;
    private Config config = new Config();

    // Listen for connectivity events to display information on no internet connectivity.
    BroadcastReceiver connectivityBroadcastReceiver = new BroadcastReceiver() {

        // Runs on every connectivity broadcast while registered, and relies on snackbar having
        // been built in onCreate, which always precedes onResume.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkHelper.getInstance().isNetworkAvailable(context)) {
                snackbar.show();
            } else {
                snackbar.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setTheme(config.setThemeClient(this));
        setContentView(R.layout.command_act);

        connectivityIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Both extras are passed unchanged into the fragment's arguments, so a missing extra
        // arrives there as null.
        String movil = getIntent().getStringExtra("movil");
        String model = getIntent().getStringExtra("model");

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.remote_commands));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // An indefinite duration keeps the message up until the receiver dismisses it once the
        // network is back.
        snackbar = Snackbar.make(findViewById(R.id.contentFrame),
                R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);

        // Create the fragment
        CommandFragment myFragment =
                (CommandFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // On recreation the fragment manager restores the existing fragment into contentFrame, so
        // a new one is added only the first time and no duplicate is stacked.
        if (myFragment == null) {
            myFragment = CommandFragment.newInstance(movil,model);
            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), myFragment, R.id.contentFrame);
        }
    }

    @Override
    public void onResume() {
        // Registration here is paired with unregistration in onPause, so broadcasts are handled
        // only while the activity is resumed and the receiver is never left registered.
        registerReceiver(connectivityBroadcastReceiver, connectivityIntentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterReceiver(connectivityBroadcastReceiver);
        super.onPause();
    }
}
