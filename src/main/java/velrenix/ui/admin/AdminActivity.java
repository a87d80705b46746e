/*
 * Applies the client theme from Config and fills the activity's content area with AdminFragment;
 * the activity has no layout of its own.
 */
package velrenix.ui.admin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import velrenix.util.Config;

/**
 * Hosts AdminFragment, a platform PreferenceFragment, so it goes through getFragmentManager().
 */
public class AdminActivity extends AppCompatActivity {

    /**
     * One Config shared by all instances, created when the class loads.
     */
    private static Config config = new Config();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(config.setThemeClient(this));

        // After recreation the platform manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AdminFragment())
                    .commit();
        }
    }
}
