/*
 * Builds the admin settings screen from the admin preference XML and turns three of its entries
 * into launchers for PreopActivity, MCActivity and CommandsActivity. SessionData decides, when the
 * fragment is created, whether the MC and massive command entries are enabled.
 */
package velrenix.ui.admin;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import velrenix.R;
import velrenix.data.source.local.SessionData;
import velrenix.ui.admin.commands.CommandsActivity;
import velrenix.ui.admin.mc.MCActivity;
import velrenix.ui.admin.preop.PreopActivity;

public class AdminFragment extends PreferenceFragment {

    private final static String KEY_PREOP_APP = "admin_preop";

    private final static String KEY_MC_APP = "admin_mc";

    private final static String KEY_MASSIVE_COMMANDS = "massive_remote_commands";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findPreference, which looks up keys only in the loaded hierarchy
        // and returns null for unknown keys.
        addPreferencesFromResource(R.xml.admin);

        // check and set disable mode
        final SessionData session = new SessionData(getActivity());

        // A disabled preference cannot be clicked, so the listener set below on the same key never
        // fires while the module is off.
        if (session.getAuthModuleMassiveCommands() == false) {
            findPreference(KEY_MASSIVE_COMMANDS).setEnabled(false);
        }

        findPreference(KEY_PREOP_APP).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), PreopActivity.class));
                // Returning false reports the click as not handled; the activity is already
                // started either way.
                return false;
            }
        });

        if (session.getAuthModuleMcControl() == false) {
            findPreference(KEY_MC_APP).setEnabled(false);
        }

        findPreference(KEY_MC_APP).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), MCActivity.class));
                return false;
            }
        });

        findPreference(KEY_MASSIVE_COMMANDS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), CommandsActivity.class));
                return false;
            }
        });
    }
}
